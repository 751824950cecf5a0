/*
 * Checks how two guide manifests are compared file by file. A file that is new or has a different
 * version in the second manifest is updated at its new version, a file missing from it is deleted,
 * and an unchanged file appears in neither list.
 */
package com.sydato.persistence.guide.updater;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ManifestDiffHelperTest {

    @Test
    public void changedAndAddedFilesAreUpdatedAndMissingOnesDeleted() throws Exception {
        ManifestDiffHelper.Diff diff = ManifestDiffHelper.getFileChanges(
                manifest(Map.of("guide.db", 1.0, "logo.png", 1.0, "old.html", 1.0)),
                manifest(Map.of("guide.db", 2.0, "logo.png", 1.0, "new.html", 2.0)));

        assertEquals(Map.of("guide.db", 2.0, "new.html", 2.0), diff.getFilesToUpdate());
        assertEquals(Map.of("old.html", 1.0), diff.getFilesToDelete());
    }

    private static GuideManifest manifest(Map<String, Double> files) {
        // Only the file map varies; the other manifest fields are equal on both sides.
        return new GuideManifest(1, 1, 1, 7, new HashMap<>(files));
    }
}
