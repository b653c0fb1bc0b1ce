/*
 * Two tiles on home tab two open it, each with a different title to show.
 */
package com.quasarix.otoreport;

public class CsoActivity extends TitleActivity {
}
