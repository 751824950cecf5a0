/*
 * Checks the content-type mapping in both directions: from model objects to the strings sent to
 * the server, and from those strings back to the ContentType enum.
 */
package com.sydato.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sydato.models.feed.card.Post;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NaturalKeyTest {

    @Test
    public void mapsObjectsAndWireStringsToContentTypes() {
        // A Post maps to the compound string, not to a bare name.
        assertEquals("comment.comment", NaturalKey.getContentTypeStringForObject(new Post()));
        // Album photos are liked as plain photos.
        assertEquals("photo", NaturalKey.getContentTypeStringForObject(new AlbumPhoto()));
        assertEquals(NaturalKey.ContentType.ALBUM_PHOTO, NaturalKey.getContentTypeFromString("photo.photo"));
        // Only the exact string matches, so the capitalised "Photo" gives null.
        assertNull(NaturalKey.getContentTypeFromString("Photo"));
        // A model with no content type, such as User, gives null rather than an error.
        assertNull(NaturalKey.getContentTypeStringForObject(new User()));
    }
}
