/*
 * Checks a guide bundle for updates and applies them, using the server's manifest and the manifest
 * stored in the bundle. Retrofit passes the new manifest to onResponse, which starts a
 * GetUpdateFileListRunnable thread. That thread loads the old manifest, reuses or clears the
 * temporary directory, diffs the two, and calls startUpdates, which submits one UpdateRunnable per
 * changed file to a five-thread pool. Each successful download increments finishedThreads, and the
 * download whose count reaches numFilesAttemptedToUpdate copies the staged files into the bundle,
 * deletes removed files and reports success or error. The static guidesUpdating, progressMap,
 * currentActivity and updateGuideHandler are shared by every instance, and the UI learns progress
 * through Bundle messages with the keys "updating", "finished", "error", "noUpdates" and
 * "removeMessage" sent to the handler.
 */
package com.sydato.persistence.guide.updater;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import com.google.gson.Gson;
import com.sydato.persistence.BundlePersistence;
import com.sydato.persistence.GuideBundle;
import com.sydato.persistence.GuideBundleFactory;
import com.sydato.persistence.GuideDatabase;
import com.sydato.persistence.Persistence;
import com.sydato.persistence.R;
import com.sydato.persistence.events.GuideCorruptedUpdateFinished;
import com.sydato.persistence.guideset.GuideSet;
import com.sydato.persistence.guideset.guide.Guide;
import com.sydato.rest.ApiUtils;
import com.sydato.rest.Settings;
import com.sydato.rest.rest.RetrofitProvider;
import com.sydato.util.Util;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoTools;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UpdateController implements Callback<GuideManifest> {

    private final GuideBundle guideBundle;

    private final OkHttpClient okHttpClient;

    /**
     * Guide id to (total files, progress count) for the progress bar. It is created lazily by the
     * first constructor and read by setUpdateProgressBar when an activity reattaches.
     */
    private static HashMap<String, Pair<Integer, Integer>> progressMap;

    /**
     * Holds all the guide ids of the guides that are currently updating.
     */
    private static ArrayList<String> guidesUpdating = new ArrayList<>();

    /**
     * Path to version for each file to download, taken from the manifest diff. The version is sent
     * as the "version" query parameter of that file's request.
     */
    private HashMap<String, Double> requestFiles;

    /**
     * Number of downloads that must succeed before the staged files are installed. manifest.json
     * is left out because it is written locally rather than downloaded.
     */
    int numFilesAttemptedToUpdate = 0;

    /**
     * Paths the diff marks as removed. They are deleted from the bundle root after the new files
     * are copied in.
     */
    private HashMap<String, Double> deleteFiles;

    private boolean needThemeRefresh;

    /**
     * Paths already written to the temporary directory. Worker threads add to it under its own
     * lock, and its size drives the progress count.
     */
    private ArrayList<String> filesUpdated;

    /**
     * Keys of requestFiles, in the order used to submit downloads.
     */
    private ArrayList<String> filesToUpdate;

    /**
     * Per-guide staging directory. Downloads land here, and it also holds a copy of the new
     * manifest so an interrupted update can resume with the same version.
     */
    private File tempDirectory;

    /**
     * Last activity passed to setUpdateProgressBar, or null once it has been cleared. Error,
     * no-update and completion messages depend on it being set.
     */
    private static Activity currentActivity = null;

    private static Handler updateGuideHandler = null;

    /**
     * Count of successful downloads. Failed attempts do not increment it, and onResponse resets it
     * before downloads start.
     */
    AtomicInteger finishedThreads;

    /**
     * Thread that builds the file list. It is created on the first response of this instance only.
     */
    private Thread startUpdatesThread;

    /**
     * When true, an empty diff sends a "noUpdates" message. An automatic check stays silent.
     */
    private boolean requestedUpdate;

    private String guideProdId;

    private Context appContext;

    /**
     * When set, the finishing download posts GuideCorruptedUpdateFinished and clears the flag.
     */
    private static boolean needUpdateCorrupted = false;

    private final Class<? extends BroadcastReceiver> eventAlarmReceiver;

    /**
     * Both pools are created in startUpdates with five threads each. The second pool runs only
     * retries, and a retry that fails there ends the whole update.
     */
    ExecutorService fileThreadPool;
    ExecutorService fileRedownloadThreadPool;

    private String spaceUid;


    /**
     * Registers the guide in the static guidesUpdating list. If the guide is already there, the
     * constructor returns early and leaves requestedUpdate, guideProdId, spaceUid and appContext
     * at their defaults.
     */
    public UpdateController(String guidePublicId, String spaceUid, Context appContext, Class<? extends BroadcastReceiver> eventAlarmReceiver, boolean requestedUpdate) {

        this.requestFiles = new HashMap<>();
        this.deleteFiles = new HashMap<>();
        this.needThemeRefresh = false;
        this.filesToUpdate = new ArrayList<>();
        this.filesUpdated = new ArrayList<>();
        this.startUpdatesThread = null;

        this.finishedThreads = new AtomicInteger(0);

        this.guideBundle = GuideBundleFactory.get(guidePublicId, appContext);

        okHttpClient = RetrofitProvider.client;

        this.eventAlarmReceiver = eventAlarmReceiver;

        synchronized (guidesUpdating) {
            if (guidesUpdating.contains(guidePublicId)) {
                Log.d("Guidebook", "--------The current guide is updating " + guidePublicId + " so we are going to cancel and try to let it finish.");
                return;
            } else {
                guidesUpdating.add(guidePublicId);
            }
        }

        if (progressMap == null) {
            progressMap = new HashMap<>();
        }

        this.requestedUpdate = requestedUpdate;
        this.guideProdId = guidePublicId;
        this.spaceUid = spaceUid;
        this.appContext = appContext;
    }

    /**
     * Runs on its own thread so that manifest parsing, file I/O and the diff stay off the caller's
     * thread.
     */
    private class GetUpdateFileListRunnable implements Runnable {

        private GuideManifest oldManifest;

        private GuideManifest newManifest;

        public GetUpdateFileListRunnable(GuideManifest newManifest) {
            this.newManifest = newManifest;
        }

        /**
         * Fills requestFiles, deleteFiles and filesToUpdate from the diff. With nothing to
         * download, the guide is released from guidesUpdating and no download threads start.
         */
        private void getListOfFilesToUpdate() throws JSONException {

            ManifestDiffHelper.Diff diff = ManifestDiffHelper.getFileChanges(this.oldManifest, this.newManifest);

            requestFiles.putAll(diff.getFilesToUpdate());
            deleteFiles.putAll(diff.getFilesToDelete());
            filesToUpdate.addAll(diff.getFilesToUpdate().keySet());

            if (requestFiles.size() == 0) {
                // Nothing to update
                if (requestedUpdate) {
                    noUpdatesAvailable();
                }
                synchronized (guidesUpdating) {
                    guidesUpdating.remove(guideProdId);
                }
            } else {
                startUpdates();
            }

        }

        /**
         * Reads the manifest cached in the temporary directory by an earlier run. It is reused
         * only if both versions match. For example, cached bundle 3 and guide 7 against new bundle
         * 3 and guide 8 clears the directory. A missing cache file also clears it.
         */
        private void loadManifestFromPreviousUpdate(int bundleVersion, int guideVersion) {

            File old = new File(tempDirectory.toString() + File.separator + "manifest.json");

            FileInputStream fis = null;
            boolean reused = false;
            try {
                fis = new FileInputStream(old);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                Gson gson = RetrofitProvider.getGson();

                GuideManifest manifest = gson.fromJson(reader, GuideManifest.class);

                if (bundleVersion == manifest.getBundleVersion()
                        && guideVersion == manifest.getGuideVersion()) {
                    this.newManifest = manifest;
                    reused = true;
                }
            } catch (FileNotFoundException e) {
                // Wasn't cached!
            } finally {
                IOUtils.closeQuietly(fis);
            }

            if (!reused) {
                // Files left for another version are not reused
                Util.deleteDirectory(tempDirectory);
                tempDirectory.delete();
            }

        }

        /**
         * Reads the bundle's current manifest.json. If that file is missing, it returns an empty
         * manifest with zero versions and no files, which becomes the old side of the diff.
         */
        private GuideManifest loadOldManifest() {
            File manifest = guideBundle.getFile("manifest.json");
            GuideManifest guideManifest = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(manifest);

                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));

                Gson gson = RetrofitProvider.getGson();

                guideManifest = gson.fromJson(reader, GuideManifest.class);
            } catch (FileNotFoundException e) {
                guideManifest = new GuideManifest(0, 0, 0, 0, new HashMap<String, Double>());
            } finally {
                IOUtils.closeQuietly(fis);
            }
            return guideManifest;
        }

        /**
         * Order matters here: the old manifest is read first, then the temporary directory is
         * prepared and the new manifest cached, and only then is the diff taken.
         */
        @Override
        public void run() {
            try {
                this.oldManifest = loadOldManifest();

                int manifestBundleVersion = newManifest.getBundleVersion();
                int manifestGuideVersion = newManifest.getGuideVersion();

                tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(guideProdId, appContext);
                // An existing temp directory means a previous update left files behind. Its cached
                // manifest is reused if its versions match; otherwise the directory is cleared.
                if (tempDirectory.exists()) {
                    // Check for cached changes
                    loadManifestFromPreviousUpdate(manifestBundleVersion, manifestGuideVersion);
                }
                // This is true when no directory existed or loadManifestFromPreviousUpdate just
                // removed it. A reused directory keeps its cached manifest and files.
                if (!tempDirectory.exists()) {
                    tempDirectory.mkdir();
                    // The manifest written here is copied into the bundle with the other staged
                    // files, because copyFilesAndDeleteFromTemp copies everything in the
                    // directory. That is how the new manifest.json gets installed.
                    File updateManifest = new File(tempDirectory.toString() + File.separator + "manifest.json");
                    Gson gson = RetrofitProvider.getGson();
                    // Cache the new manifest in the temporary directory
                    FileWriter writerManifest = new FileWriter(updateManifest);
                    gson.toJson(newManifest, writerManifest);
                    writerManifest.flush();
                    writerManifest.close();
                }
                // This will handle setting the progress bar
                getListOfFilesToUpdate();
            } catch (JSONException | IOException e) {
                e.printStackTrace();
                guidesUpdating.remove(guideProdId);
            }
        }
    }

    /**
     * Downloads one bundle file into the temporary directory. The task that completes the last
     * expected download also installs the update.
     */
    private class UpdateRunnable implements Runnable {

        /**
         * True for the second attempt at a file. A failure on a second attempt aborts the whole
         * update instead of retrying.
         */
        private boolean isRedownload = false;

        private String requestFile;

        private int bsRead;

        private int totalRead;

        private int tries;

        UpdateRunnable(String requestFile) {
            this.requestFile = requestFile;
        }

        UpdateRunnable(String requestFile, boolean isRedownload) {
            this.requestFile = requestFile;
            this.isRedownload = isRedownload;
        }

        /**
         * On a first failure, this sleeps eight seconds on the pool thread and queues one retry on
         * the redownload pool. On a second failure, it stops both pools, sends the error message,
         * removes the staged files, shows a toast on the main looper and releases the guide.
         */
        private void attemptRedownload(String requestFile) {
            if (!isRedownload) {
                try {
                    // Wait a few seconds before trying to redownload
                    Thread.sleep(8 * 1000);
                    // Attempt to redownload file
                    fileRedownloadThreadPool.submit(new UpdateRunnable(requestFile, true));
                } catch (Exception e) {
                    Log.d("Guidebook", "There was an error sleeping...." + e);
                }
            } else {
                fileThreadPool.shutdownNow();
                fileRedownloadThreadPool.shutdownNow();
                showErrorMessage();
                Util.deleteDirectory(tempDirectory);
                new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(appContext, "Failed to complete update, please try again later.", Toast.LENGTH_SHORT).show());
                guidesUpdating.remove(guideProdId);
            }
        }


        /**
         * guide.db is held back until every other file has been copied. It is then replaced last
         * and the database is reopened, so the rest of the bundle is in place before the new data
         * is read. Returns false when a file could not be copied.
         */
        private boolean copyFilesAndDeleteFromTemp(String updatePath) {
            File tempGuideDb = null;
            boolean copied = true;

            File[] tempFiles = tempDirectory.listFiles();

            // The WAL check is made on the current bundle before anything is copied over it.
            boolean needWal = usesWriteAheadLogging();

            // Target paths are built by plain concatenation with updatePath, so the root path is
            // expected to end with a separator.
            for (File tempFile : tempFiles) {

                if (tempFile.getName().equalsIgnoreCase("guide.db")) {
                    tempGuideDb = tempFile;
                    continue;
                }

                try {
                    // A folder holds bundle files whose names have a folder; it is copied whole.
                    if (tempFile.isDirectory()) {
                        FileUtils.copyDirectory(tempFile, new File(updatePath + tempFile.getName()));
                        continue;
                    }
                    File outUpdatedFile = new File(updatePath + tempFile.getName());
                    // Any existing target is deleted before writing. Copy failures are logged per
                    // file and do not stop the loop, but the update then ends as failed.
                    if (!outUpdatedFile.exists() || !outUpdatedFile.delete()) {
                        Log.e("Guidebook", "File not deleted: " + outUpdatedFile);
                    }
                    try (InputStream is = new FileInputStream(tempFile);
                         OutputStream out = new BufferedOutputStream(new FileOutputStream(updatePath + tempFile.getName()))) {
                        IOUtils.copyLarge(is, out);
                    }
                } catch (FileNotFoundException fne) {
                    Log.e("Guidebook", "file does not exist: " + tempFile);
                    fne.printStackTrace();
                    copied = false;
                } catch (IOException ioe) {
                    Log.e("Guidebook", "IOException copying file: " + tempFile);
                    ioe.printStackTrace();
                    copied = false;
                } catch (Exception e) {
                    Log.e("Guidebook", "Catch all exception : ");
                    e.printStackTrace();
                    copied = false;
                }
            }

            if (tempGuideDb != null) {
                try {

                    // Leftover WAL and SHM files of the old database are removed so SQLite does
                    // not apply them to the replaced guide.db.
                    if (needWal) {
                        File wallFile = new File(updatePath + tempGuideDb.getName() + "-wal");
                        File shmFile = new File(updatePath + tempGuideDb.getName() + "-shm");

                        wallFile.delete();
                        shmFile.delete();
                    }

                    File outUpdatedFile = new File(updatePath + tempGuideDb.getName());
                    outUpdatedFile.delete();

                    InputStream is = new FileInputStream(tempGuideDb);
                    OutputStream out = new BufferedOutputStream(new FileOutputStream(updatePath + tempGuideDb.getName()));
                    IOUtils.copy(is, out);
                    is.close();
                    out.close();

                    // Reopen the database so the new file is picked up
                    GuideDatabase.reopenDatabase(outUpdatedFile.getAbsolutePath(), appContext, eventAlarmReceiver);
                } catch (FileNotFoundException e) {
                    Log.e("Guidebook", "file does not exist: " + tempGuideDb);
                    e.printStackTrace();
                    copied = false;
                } catch (IOException e) {
                    Log.e("Guidebook", "IOException copying file: " + tempGuideDb);
                    e.printStackTrace();
                    copied = false;
                }
            }

            // The staged files are removed whether or not every copy succeeded, so a failed
            // install is not resumed from this directory.
            Util.deleteDirectory(tempDirectory);

            setUpdateProgressBar(currentActivity, guideProdId);
            return copied;
        }

        /**
         * Deletes the files that the diff marks as removed, resolving each path against the bundle
         * root.
         */
        private void deleteFiles(String tempPath) {
            for (String deletePath : deleteFiles.keySet()) {
                // manifest.json has just been replaced by the new copy, so deleting it would leave
                // the bundle without a manifest.
                if (deletePath.equalsIgnoreCase("manifest.json")) {
                    continue;
                }
                File delete = new File(tempPath + deletePath);
                // A path such as "../other/x" resolves outside the root and is skipped.
                if (!isWithinDirectory(new File(tempPath), delete)) {
                    Log.e("Guidebook", "Skipping delete outside of guide directory: " + deletePath);
                    continue;
                }
                delete.delete();
            }
        }

        /**
         * Releases the guide, clears the image, manifest and scope caches, and then signals
         * success through the handler.
         */
        private void showCompletedMessage() {
            guidesUpdating.remove(guideProdId);

            // Clear image cache
            PicassoTools.clearCache(Picasso.with(appContext));

            // Clear the cached manifest and guide scope
            BundlePersistence.clearManifestCache(guideProdId);
            Persistence.clearGuideScope(guideProdId);

            // Message to signal success
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("finished", 1);
            message.setData(data);

            // Wait about 5 seconds for an activity, then signal the resolution
            int seconds = 0;
            // This polls every 500 ms while seconds runs from 0 to 10, which is 11 sleeps or about
            // 5.5 seconds. An interrupted sleep does not advance the count.
            while (currentActivity == null && seconds <= 10) {
                try {
                    Thread.sleep(500);
                    seconds++;
                } catch (InterruptedException e) {
                    Log.e("Guidebook", "thread sleep interupted after download complete!");
                }
            }
            if (currentActivity != null) {
                int latestVersion = currentActivity.getResources().getInteger(R.integer.gb_version);

                Guide guide = GuideSet.get().get(guideProdId);
                int minAppVersion = guide.getSummary().minAppVersion;

                // For example, a guide that needs app version 125 on app version 120 opens the
                // guide page and finishes the activity. It returns before any "finished" message
                // is sent.
                if (minAppVersion > latestVersion) {
                    // Need to update the app
                    Uri uri = Uri.parse("http://guides.example/guide/");
                    Intent launchGuidePage = new Intent();
                    launchGuidePage.setData(uri);
                    launchGuidePage.setPackage("com.sydato.android");
                    currentActivity.overridePendingTransition(0, 0);
                    currentActivity.startActivity(launchGuidePage);
                    currentActivity.finish();
                    return;
                }

                Handler handler = updateGuideHandler;
                if (handler != null) {
                    handler.sendMessage(message);

                    // Remove the progress bar in 2 seconds
                    message = new Message();
                    data = new Bundle();
                    message.setData(data);
                    // The key is added after setData, but it still reaches the handler because the
                    // message holds this same Bundle object.
                    data.putInt("removeMessage", 1);
                    handler.sendMessageDelayed(message, 2000);
                }
            }

        }

        /**
         * Releases the guide and shows the error state, then removes the progress bar five seconds
         * later.
         */
        private void showErrorMessage() {
            guidesUpdating.remove(guideProdId);

            // Error message, delay it to remove it to give the user chance to read the message
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("error", 1);
            message.setData(data);
            Handler handler = updateGuideHandler;
            if (handler != null) {
                handler.sendMessage(message);

                // Remove the progress bar in 5 seconds
                message = new Message();
                data = new Bundle();
                message.setData(data);
                data.putInt("removeMessage", 1);
                handler.sendMessageDelayed(message, 5000);
            }
        }

        /**
         * Fetches the file from the bundle endpoint, writes it under the temporary directory and
         * updates progress. A failure hands off to attemptRedownload without counting toward
         * finishedThreads.
         */
        @Override
        public void run() {

            bsRead = 0;
            totalRead = 0;

            String urlString;

            try {
                // URLEncoder does form encoding, which turns spaces into "+" and "/" into "%2F".
                // The replace makes spaces "%20", so "img/a b.png" becomes "img%2Fa%20b.png" and
                // stays one path segment.
                String requestFileURLEncoded = URLEncoder.encode(requestFile, "UTF-8").replace("+", "%20");
                urlString = String.format("%s/service/v5/guides/%s/bundle/%s?space_uid=%s", Settings.getAPIHost(appContext), guideProdId, requestFileURLEncoded, spaceUid);
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }

            try {
                HttpUrl.Builder builder = HttpUrl.get(urlString).newBuilder();

                // Double.toString formats version 3 as "3.0" in the query.
                double fileVersion = UpdateController.this.requestFiles.get(requestFile);
                builder.addQueryParameter("version", Double.toString(fileVersion));

                HttpUrl url = builder.build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder = requestBuilder.url(url);

                Request request = ApiUtils.setSecureHeaders(requestBuilder);

                okhttp3.Response response = okHttpClient.newCall(request).execute();
                // A non-2xx status is turned into an IOException so it takes the same retry path
                // as a lost connection.
                if (!response.isSuccessful()) {
                    response.close();
                    throw new IOException(response.message());
                }

                try (InputStream is = response.body().byteStream()) {
                    if (tempDirectory == null) {
                        tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(guideProdId, appContext);
                    }
                    // File.delete only removes an empty directory, so a directory that already
                    // holds the cached manifest or earlier downloads stays in place.
                    if (tempDirectory.exists()) {
                        tempDirectory.delete();
                    }
                    if (!tempDirectory.exists()) {
                        tempDirectory.mkdir();
                    }
                    File tempUpdatedFile = new File(tempDirectory.toString() + File.separator + requestFile);
                    // The canonical-path check keeps a requested name containing ".." from writing
                    // outside the staging directory. A skipped file still counts as finished.
                    if (isWithinDirectory(tempDirectory, tempUpdatedFile)) {
                        tempUpdatedFile.getParentFile().mkdirs();
                        try (OutputStream os = new FileOutputStream(tempUpdatedFile)) {
                            IOUtils.copy(is, os);
                        }

                        synchronized (filesUpdated) {
                            filesUpdated.add(requestFile);
                        }
                    } else {
                        Log.e("Guidebook", "Skipping file outside of update directory: " + requestFile);
                    }
                }

                synchronized (progressMap) {
                    // Update progress bar
                    progressMap.put(guideProdId, new Pair<>(UpdateController.this.filesToUpdate.size(), UpdateController.this.filesUpdated.size() + 1));
                    setUpdateProgressBar(currentActivity, guideProdId);
                }

            } catch (MalformedURLException | IllegalArgumentException e) {
                Log.e("Guidebook", "Malformed DL URL");
                attemptRedownload(requestFile);
                return;
            } catch (IOException e) {
                Log.e("Guidebook", "-- No connection available?!");
                e.printStackTrace();
                attemptRedownload(requestFile);
                return;
            }
            // addAndGet gives each successful task a distinct count. With three expected files,
            // the task that gets 3 installs the update. If a file fails twice, the pools are
            // stopped and the count is never reached.
            if (finishedThreads.addAndGet(1) >= numFilesAttemptedToUpdate) {

                tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(guideProdId, appContext);

                String updatePath = guideBundle.getRootPath();

                boolean copied = copyFilesAndDeleteFromTemp(updatePath);

                // Removals run after the copy so a path that was both removed and staged ends up
                // deleted.
                deleteFiles(updatePath);

                Log.d("Guidebook", "Attempting to delete the temporary directory");
                tempDirectory.delete();

                if (needUpdateCorrupted) {
                    UpdateController.setNeedUpdateCorrupted(false);
                    new GuideCorruptedUpdateFinished(guideProdId).post();
                }

                synchronized (progressMap) {
                    progressMap.remove(guideProdId);
                }

                // shutdown lets tasks that are still queued run but accepts no new ones.
                fileThreadPool.shutdown();
                fileRedownloadThreadPool.shutdown();

                if (copied) {
                    showCompletedMessage();
                } else {
                    showErrorMessage();
                }
            }
        }
    }

    // Whether the file resolves to a location inside the given directory
    private static boolean isWithinDirectory(File directory, File file) {
        // Canonical paths resolve ".." and symbolic links. The trailing separator keeps
        // "/data/guide2/x" from matching the directory "/data/guide". If resolution fails, the
        // file is treated as outside.
        try {
            String directoryPath = directory.getCanonicalPath();
            if (!directoryPath.endsWith(File.separator)) {
                directoryPath += File.separator;
            }
            return file.getCanonicalPath().startsWith(directoryPath);
        } catch (IOException e) {
            return false;
        }
    }

    // Whether the guide database has both WAL and SHM files
    private boolean usesWriteAheadLogging() {
        File rootDirectory = guideBundle.getRootDirectory();
        File wallFile = new File(rootDirectory, "guide.db-wal");
        File shmFile = new File(rootDirectory, "guide.db-shm");

        return wallFile.exists() && shmFile.exists();
    }

    /**
     * Sends the error state only while an activity is attached. Unlike showErrorMessage, it sends
     * no delayed "removeMessage" afterwards.
     */
    public static void errorOccurred() {
        if (currentActivity != null) {
            // Error message
            Message message = new Message();
            Bundle data = new Bundle();
            data.putInt("error", 1);
            message.setData(data);
            if (updateGuideHandler != null) {
                updateGuideHandler.sendMessage(message);
            }
        }
    }

    public static void noUpdatesAvailable() {
        if (currentActivity != null) {
            Message message = new Message();
            Bundle data = new Bundle();
            // The handler checks this key by presence, so the value 0 does not matter.
            data.putInt("noUpdates", 0);
            message.setData(data);
            if (updateGuideHandler != null) {
                updateGuideHandler.sendMessage(message);
            }
        }
    }

    /**
     * The progress total is requestFiles.size(), which includes manifest.json, while the
     * completion count leaves it out.
     */
    private void startUpdates() {

        progressMap.put(guideProdId, new Pair<>(requestFiles.size(), 0));
        setUpdateProgressBar(currentActivity, guideProdId);

        // The manifest.json is not downloaded here, so it is not counted
        numFilesAttemptedToUpdate = filesToUpdate.size();

        if (filesToUpdate.contains("manifest.json")) {
            numFilesAttemptedToUpdate--;
        }

        fileThreadPool = Executors.newFixedThreadPool(5);
        fileRedownloadThreadPool = Executors.newFixedThreadPool(5);

        for (final String updateFile : filesToUpdate) {
            if (updateFile.equalsIgnoreCase("manifest.json")) {
                continue;
            }
            // Start a thread to download this update file
            fileThreadPool.submit(new UpdateRunnable(updateFile));
        }
        // With only manifest.json changed, it is fetched once so that the last-download step still
        // installs it and finishes the update.
        if (numFilesAttemptedToUpdate == 0) {
            fileThreadPool.submit(new UpdateRunnable("manifest.json"));
        }
    }

    @Override
    public void onFailure(Call<GuideManifest> call, Throwable throwable) {
        guidesUpdating.remove(guideProdId);
        errorOccurred();
    }

    /**
     * For example, app version 120 against a minimum of 125 returns true and the update is
     * refused.
     */
    private boolean needsAppUpdate(GuideManifest manifest) {
        final int minAppVersion = manifest.getMinAppVersion();
        final int appVersion = appContext.getResources().getInteger(R.integer.gb_version);
        return appVersion < minAppVersion;
    }

    public static String getAppName(Context context) {
        return context.getString(R.string.application_name);
    }

    /**
     * An app name equal to the string checked here is used alone. Any other name is formatted into
     * the APP_NAME_PHRASE resource.
     */
    private static String getAppNameInSentence(Context context) {
        String name = getAppName(context);
        if (name.equals("Guidebook")) {
            return name;
        } else {
            return context.getString(com.sydato.common.R.string.APP_NAME_PHRASE, name);
        }
    }

    private static String getStringUpdateNeeded(Context context) {
        return context.getString(com.sydato.common.R.string.NEED_UPDATE, getAppNameInSentence(context));
    }

    /**
     * A failed response or a manifest that needs a newer app releases the guide and stops.
     * Otherwise the list thread does the rest off this callback.
     */
    @Override
    public void onResponse(Call<GuideManifest> call, Response<GuideManifest> response) {

        if (!response.isSuccessful()) {
            guidesUpdating.remove(guideProdId);
            errorOccurred();
            return;
        }

        if (needsAppUpdate(response.body())) {
            guidesUpdating.remove(guideProdId);
            Toast.makeText(appContext, getStringUpdateNeeded(appContext), Toast.LENGTH_LONG).show();
            return;
        }

        Runnable updatesList = new GetUpdateFileListRunnable(response.body());
        // The list thread is created only on this instance's first response and started only while
        // it is not running.
        if (startUpdatesThread == null) {
            startUpdatesThread = new Thread(updatesList);
        }

        finishedThreads = new AtomicInteger(0);

        if (!startUpdatesThread.isAlive()) {
            startUpdatesThread.start();
        }
    }

    /**
     * Attaches or detaches the activity and resends the current state. If the guide is updating
     * and has progress, it sends an "updating" message with max and progress. Otherwise it sends
     * "removeMessage" to hide the bar. Passing null only clears currentActivity.
     */
    public static void setUpdateProgressBar(Activity newActivity, String guidePublicId) {
        if (newActivity == null) {
            currentActivity = null;
            return;
        }
        currentActivity = newActivity;

        Pair<Integer, Integer> progress = null;
        if (progressMap != null) {
            progress = progressMap.get(guidePublicId);
        }

        if (guidesUpdating.contains(guidePublicId) && progress != null) {

            currentActivity = newActivity;

            Message message = new Message();
            Bundle data = new Bundle();
            data.putString("updating", "true");
            data.putInt("max", progress.first);
            data.putInt("progress", progress.second);
            message.setData(data);

            if (updateGuideHandler != null) {
                updateGuideHandler.sendMessage(message);
            }
        } else {
            currentActivity = newActivity;

            Message message = new Message();
            Bundle data = new Bundle();
            message.setData(data);
            data.putInt("removeMessage", 1);

            if (updateGuideHandler != null) {
                updateGuideHandler.sendMessage(message);
            }
        }
    }

    /**
     * One static handler receives messages for every guide's update.
     */
    public static void setUpdateGuideHandler(UpdateHandler updateHandler) {
        updateGuideHandler = updateHandler;
    }

    public static void setNeedUpdateCorrupted(boolean needUpdateCorruptedIn) {
        needUpdateCorrupted = needUpdateCorruptedIn;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static boolean isGuideUpdating(String guideId) {
        return guidesUpdating.contains(guideId);
    }
}
