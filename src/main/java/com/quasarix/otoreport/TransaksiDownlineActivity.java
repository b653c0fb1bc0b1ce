/*
 * Displays the "title" extra it receives and nothing more, as TitleActivity does.
 */
package com.quasarix.otoreport;

public class TransaksiDownlineActivity extends TitleActivity {
}
