package com.sydato.android.app.activity.menuitem_card;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The menu item cards home (a guide module's screen, opened with GuideParams extras and the link's
 * "id"; its feature fills it)
 */
public class MenuItemCardHomeActivity extends AppCompatActivity {
}
