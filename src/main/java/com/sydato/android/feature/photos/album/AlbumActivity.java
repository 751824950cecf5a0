package com.sydato.android.feature.photos.album;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The photos of one album (extras from Album.toExtras; "photoId" for a single photo); the photos
 * feature fills the screen.
 */
public class AlbumActivity extends AppCompatActivity {
}
