/*
 * Two tab-two tiles open it, one with a title and one without.
 */
package com.quasarix.otoreport;

public class TiketDepositActivity extends TitleActivity {
}
