/*
 * Home tab one's tiles open it with flowmenu "4"; the screen itself shows only the title.
 */
package com.quasarix.otoreport;

public class PilihKategoriActivity extends TitleActivity {
}
