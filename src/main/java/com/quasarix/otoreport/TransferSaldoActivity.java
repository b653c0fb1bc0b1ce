/*
 * Inherits TitleActivity as is, showing only the title sent in the intent.
 */
package com.quasarix.otoreport;

public class TransferSaldoActivity extends TitleActivity {
}
