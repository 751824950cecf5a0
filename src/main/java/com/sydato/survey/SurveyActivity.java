package com.sydato.survey;

import androidx.appcompat.app.AppCompatActivity;

/**
 * A survey (a guide module's screen, opened with GuideParams extras and the link's "id"; its
 * feature fills it)
 */
public class SurveyActivity extends AppCompatActivity {
}
