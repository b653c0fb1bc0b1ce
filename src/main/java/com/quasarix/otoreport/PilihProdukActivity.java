/*
 * Tiles open it with flowmenu "2"; being a TitleActivity, it displays only the "title" extra.
 */
package com.quasarix.otoreport;

public class PilihProdukActivity extends TitleActivity {
}
