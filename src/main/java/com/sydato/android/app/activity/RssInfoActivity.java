/*
 * Shows one RSS item's HTML description as styled text in a plain TextView, titled with the
 * actionbarTitle extra.
 */
package com.sydato.android.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One RSS item: its title and description from the extras RssFragment puts.
 */
public class RssInfoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getIntent().getStringExtra("actionbarTitle"));
        TextView text = new TextView(this);
        String description = getIntent().getStringExtra("description");
        // A missing description shows as empty text instead of being passed to Html.fromHtml.
        text.setText(description == null ? "" : Html.fromHtml(description));
        setContentView(text);
    }
}
