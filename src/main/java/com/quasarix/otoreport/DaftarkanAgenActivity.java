/*
 * Shows just the title it is sent; all of its behaviour comes from TitleActivity.
 */
package com.quasarix.otoreport;

public class DaftarkanAgenActivity extends TitleActivity {
}
