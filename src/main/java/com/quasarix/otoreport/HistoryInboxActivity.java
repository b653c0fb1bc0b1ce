/*
 * Inherits TitleActivity unchanged, so its screen displays only the intent's "title" extra.
 */
package com.quasarix.otoreport;

public class HistoryInboxActivity extends TitleActivity {
}
