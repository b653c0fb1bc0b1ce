/*
 * Inherits TitleActivity unchanged, so it shows only the "title" extra it is sent.
 */
package com.quasarix.otoreport;

public class CekSaldoActivity extends TitleActivity {
}
