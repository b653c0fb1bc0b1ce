/*
 * A TitleActivity with nothing added, showing the "title" extra it was started with.
 */
package com.quasarix.otoreport;

public class ListDownlineActivity extends TitleActivity {
}
