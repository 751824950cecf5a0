package com.sydato.persistence.guide.updater;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * Compares two manifests file by file. A file whose version changed, or that only the new manifest
 * lists, is to be updated (with its new version); a file that only the old manifest lists is to be
 * deleted.
 */
public class ManifestDiffHelper {

    public static Diff getFileChanges(GuideManifest oldManifest, GuideManifest newManifest) throws JSONException {
        if (oldManifest.getFiles() == null || newManifest.getFiles() == null) {
            throw new JSONException("manifest has no files");
        }
        Map<String, Double> filesToUpdate = new HashMap<>();
        Map<String, Double> filesToDelete = new HashMap<>();

        for (Map.Entry<String, Double> file : newManifest.getFiles().entrySet()) {
            if (!file.getValue().equals(oldManifest.getFiles().get(file.getKey()))) {
                filesToUpdate.put(file.getKey(), file.getValue());
            }
        }
        for (Map.Entry<String, Double> file : oldManifest.getFiles().entrySet()) {
            if (!newManifest.getFiles().containsKey(file.getKey())) {
                filesToDelete.put(file.getKey(), file.getValue());
            }
        }
        return new Diff(filesToUpdate, filesToDelete);
    }

    public static class Diff {

        private final Map<String, Double> filesToUpdate;
        private final Map<String, Double> filesToDelete;

        Diff(Map<String, Double> filesToUpdate, Map<String, Double> filesToDelete) {
            this.filesToUpdate = filesToUpdate;
            this.filesToDelete = filesToDelete;
        }

        public Map<String, Double> getFilesToUpdate() {
            return this.filesToUpdate;
        }

        public Map<String, Double> getFilesToDelete() {
            return this.filesToDelete;
        }
    }
}
