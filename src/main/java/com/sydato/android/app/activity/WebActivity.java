package com.sydato.android.app.activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A web page of the guide, with "prodIdent" (a guide module's screen, opened with GuideParams
 * extras and the link's "id"; its feature fills it)
 */
public class WebActivity extends AppCompatActivity {
}
