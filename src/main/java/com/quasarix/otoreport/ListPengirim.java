/*
 * Opened by one tile on tab two, it displays only the "title" extra, as TitleActivity does.
 */
package com.quasarix.otoreport;

public class ListPengirim extends TitleActivity {
}
