/*
 * A plain TitleActivity: its screen is only the "title" extra it gets.
 */
package com.quasarix.otoreport;

public class VerifikasiAkunActivity extends TitleActivity {
}
