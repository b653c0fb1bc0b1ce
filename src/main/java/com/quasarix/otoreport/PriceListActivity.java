/*
 * Shows the "title" extra it is sent and nothing else, like every TitleActivity.
 */
package com.quasarix.otoreport;

public class PriceListActivity extends TitleActivity {
}
