/*
 * Opened with no title extra, so this TitleActivity's screen shows empty text.
 */
package com.quasarix.otoreport;

public class TukarKomisiActivity extends TitleActivity {
}
