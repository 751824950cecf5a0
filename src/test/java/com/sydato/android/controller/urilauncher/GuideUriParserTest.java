/*
 * Parses a space-scoped module link with GuideUriParser into the space uid, the guide id, each
 * module segment with its numeric id, and the query map. A link naming only the guide yields an
 * empty segment array.
 */
package com.sydato.android.controller.urilauncher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideUriParserTest {

    @Test
    public void moduleLinkKeepsTheIdsOfItsSegmentsAndItsQuery() {
        Context context = RuntimeEnvironment.getApplication();

        // The trailing slash before the query adds no segment.
        GuideUri uri = new GuideUriParser("gb://space/abc/guide/5/album/3/photo/12/?dataSource=x", context).parse();

        assertEquals("abc", uri.spaceUid);
        assertEquals(5, uri.guideId);
        assertArrayEquals(new GuideUri.Segment[]{new GuideUri.Segment("album", 3), new GuideUri.Segment("photo", 12)}, uri.modules);
        assertEquals("x", uri.parameters.get("dataSource"));
        // An https link without a space parses the same way.
        assertEquals(0, new GuideUriParser("https://guidebook.com/guide/5", context).parse().modules.length);
    }
}
