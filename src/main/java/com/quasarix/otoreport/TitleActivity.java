/*
 * Builds the whole screen as one TextView holding the intent's "title" extra; every subclass
 * inherits this unchanged.
 */
package com.quasarix.otoreport;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * A screen that the home tabs open and that this part of the program gives no content: it shows
 * the "title" it is sent.
 */
public class TitleActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        // With no "title" extra the text is null and the screen shows nothing.
        title.setText(getIntent().getStringExtra("title"));
        setContentView(title);
    }
}
