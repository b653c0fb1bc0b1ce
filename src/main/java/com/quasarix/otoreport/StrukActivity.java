/*
 * A TitleActivity with no additions, so it shows only the "title" extra.
 */
package com.quasarix.otoreport;

public class StrukActivity extends TitleActivity {
}
