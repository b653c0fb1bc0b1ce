/*
 * Opened without a "title" extra, so the inherited TextView stays empty.
 */
package com.quasarix.otoreport;

public class TukarPoinActivity extends TitleActivity {
}
