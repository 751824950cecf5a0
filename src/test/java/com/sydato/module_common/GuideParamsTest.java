/*
 * Checks that guide parameters survive a round trip through an Intent's extras, and when a Bundle
 * counts as holding a guide.
 */
package com.sydato.module_common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideParamsTest {

    @Test
    public void paramsSetAsIntentExtrasAreReadBackFromTheExtras() {
        Intent intent = new Intent().putExtra("other", "kept");
        // setAsExtras adds its keys without dropping extras already on the intent, as the "other"
        // check below shows.
        new GuideParams("space-1", 42L).setAsExtras(intent);

        Bundle extras = intent.getExtras();
        GuideParams read = new GuideParams(extras);

        assertTrue(GuideParams.containsGuide(extras));
        assertEquals(42, read.getGuideId());
        assertEquals("space-1", read.getSpaceUid());
        assertEquals("kept", extras.getString("other"));
    }

    @Test
    public void onlyABundleWithAGuideIdContainsAGuide() {
        // A space uid alone is not enough, because containsGuide needs the guide id key.
        Bundle spaceOnly = new Bundle();
        spaceOnly.putString(GuideParams.PARAM_SPACE_UID, "space-1");

        // A null bundle is answered with false, not an exception.
        assertFalse(GuideParams.containsGuide(null));
        assertFalse(GuideParams.containsGuide(spaceOnly));
        // A GuideParams built from an id alone still writes that id, so its bundle counts as a
        // guide.
        assertTrue(GuideParams.containsGuide(new GuideParams(7L).toBundle()));
    }
}
