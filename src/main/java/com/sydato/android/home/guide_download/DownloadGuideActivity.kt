/*
 * Shows a guide's name and a progress bar while a background thread fetches the bundle file by
 * file, and closes once the outcome arrives. The thread and the screen talk only through EventBus:
 * the thread posts size, progress, complete and failed events, and the main-thread handlers keep
 * only those for this guide's product identifier. Failure shows a connection toast before
 * finishing.
 */
package com.sydato.android.home.guide_download

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.sydato.android.R
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.GuideBundle
import com.sydato.persistence.GuideBundleFactory
import com.sydato.persistence.GuideToSpaceRelation
import com.sydato.persistence.GuidebookDatabase
import com.sydato.persistence.events.GuideSaveComplete
import com.sydato.persistence.events.GuideSaveFailed
import com.sydato.persistence.events.GuideSaveProgress
import com.sydato.persistence.events.GuideSaveStarted
import com.sydato.persistence.events.GuideSizeReceived
import com.sydato.persistence.guide.GuideDetails
import com.sydato.persistence.guide.updater.UpdateApi
import com.sydato.persistence.guideset.GuideSet
import com.sydato.persistence.guideset.guide.Guide
import com.sydato.persistence.guideset.guide.GuideSummary
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.GuideToSpaceRelationWrapper
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider
import com.sydato.util.router.UriLauncher

import de.greenrobot.event.EventBus

import org.apache.commons.io.FileUtils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Downloads a guide's bundle (manifest.json, its files and guide.db) from the bundle endpoints the
 * updater uses, into the temporary bundle directory, then moves it into place. The guide-save
 * events it posts keep GuideSet in step; once the guide is saved it is opened through its link.
 */
class DownloadGuideActivity : ObservableActivity() {

    companion object {
        private const val KEY_GUIDE = "guide"
        /**
         * The manifest's own name; it is skipped in the file loop and written last from the parsed
         * manifest.
         */
        private const val MANIFEST = "manifest.json"

        /**
         * Uses FetchGuideDetailsActivity's key for the extras so both screens read them from the
         * same extra.
         */
        @JvmStatic
        fun makeIntent(activity: Activity, guide: HomeGuide, downloadExtras: DownloadExtras?): Intent =
            Intent(activity, DownloadGuideActivity::class.java)
                .putExtra(KEY_GUIDE, guide)
                .putExtra(FetchGuideDetailsActivity.downloadExtrasKey, downloadExtras)
    }

    private lateinit var guide: HomeGuide
    private var downloadExtras: DownloadExtras? = null
    private lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download_guide)

        // The intent must carry the guide, otherwise this throws.
        guide = intent.getParcelableExtra(KEY_GUIDE)!!
        downloadExtras = intent.getParcelableExtra(FetchGuideDetailsActivity.downloadExtrasKey)

        findViewById<TextView>(R.id.name)!!.text = guide.name
        progressBar = findViewById<ProgressBar>(R.id.progress)!!

        // Registered before the thread starts so no early event from it is missed.
        EventBus.getDefault().register(this)

        // A re-created screen keeps listening to the download already running.
        if (savedInstanceState == null) {
            // The preferred space from the extras wins; otherwise the current space is used.
            val spaceUid = downloadExtras?.preferredSpace ?: SpacesManager.get().currentSpace.uid
            val context = applicationContext
            Thread { download(context, guide, spaceUid) }.start()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    fun onEventMainThread(event: GuideSizeReceived) {
        // Other downloads may post the same events, so each handler acts only on this guide's
        // product identifier.
        if (event.productIdentifier == guide.productIdentifier) {
            // The maximum follows each size event, so the bar's range grows as files arrive.
            progressBar.max = event.size.toInt()
        }
    }

    fun onEventMainThread(event: GuideSaveProgress) {
        if (event.productIdentifier == guide.productIdentifier) {
            progressBar.progress = event.downloaded.toInt()
        }
    }

    fun onEventMainThread(event: GuideSaveComplete) {
        if (event.guide.productIdentifier == guide.productIdentifier) {
            // The extras' link opens when given, otherwise the guide's own link.
            UriLauncher.launch(downloadExtras?.launchUri ?: "gb://guide/${guide.id}", this)
            finish()
        }
    }

    fun onEventMainThread(event: GuideSaveFailed) {
        if (event.productIdentifier == guide.productIdentifier) {
            Toast.makeText(this, R.string.ERROR_CHECK_CONNECTION, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    /**
     * Runs off the main thread. The guide is first tied to the space it is downloaded for, so the
     * space's guide list takes it in as well.
     */
    private fun download(context: Context, guide: HomeGuide, spaceUid: String) {
        val productIdentifier = guide.productIdentifier
        // An existing relation is reused so the spaces it already has are kept; otherwise a new
        // one is made.
        val relation = GuideToSpaceRelationWrapper(context).getRelation(productIdentifier)
            ?: GuideToSpaceRelation(null, productIdentifier, null)
        relation.addSpace(SpacesManager.get().getSpace(spaceUid))
        GuidebookDatabase(context).newAppSession().guideToSpaceRelationDao.insertOrReplace(relation)

        // HomeGuide and GuideDetails are both the server's JSON for a guide.
        val gson = RetrofitProvider.getGson()
        // Posted before any network call, so listeners learn of the save before the manifest is
        // fetched.
        GuideSaveStarted(gson.fromJson(gson.toJsonTree(guide), GuideDetails::class.java)).post()

        val tempDirectory = GuideBundle.getTemporaryGuideBundleDirectory(productIdentifier, context)
        try {
            // Both the manifest and file requests carry spaceUid along with the product
            // identifier.
            val api = RetrofitProvider.newBuilderApi(UpdateApi::class.java)
            val manifestResponse = api.getManifest(productIdentifier, spaceUid).execute()
            val manifest = manifestResponse.body()
            if (!manifestResponse.isSuccessful || manifest == null) {
                throw IOException(manifestResponse.message())
            }

            // Any leftover from an earlier try is removed so old files cannot mix into this
            // bundle.
            FileUtils.deleteQuietly(tempDirectory)
            tempDirectory.mkdirs()
            val tempPath = tempDirectory.canonicalPath + File.separator

            // The manifest carries no sizes, so the size grows as each file's length is known.
            var size = 0L
            var downloaded = 0L
            for (name in manifest.files.keys) {
                if (name == MANIFEST) {
                    continue
                }
                val file = File(tempDirectory, name)
                // Names resolving outside the temporary directory are refused before any request.
                // With /a/tmp as that directory, ../tmp2/x resolves to /a/tmp2/x, which starts
                // with /a/tmp but not with /a/tmp/, which is why the separator is appended.
                if (!file.canonicalPath.startsWith(tempPath)) {
                    throw IOException("File outside of the bundle: $name")
                }
                val response = api.getFile(productIdentifier, name, spaceUid).execute()
                val body = response.body()
                if (!response.isSuccessful || body == null) {
                    throw IOException(response.message())
                }
                val length = body.contentLength()
                // An unknown length (-1) adds nothing now and the copied byte count is added after
                // the copy: a 100-byte file then an unknown-length file copying 40 bytes post
                // sizes 100, 100 and 140.
                size += length.coerceAtLeast(0L)
                GuideSizeReceived(productIdentifier, size).post()
                file.parentFile?.mkdirs()
                // use closes both streams even when the copy throws; the result is the number of
                // bytes copied.
                val copied = body.byteStream().use { input ->
                    FileOutputStream(file).use { output -> input.copyTo(output) }
                }
                downloaded += copied
                if (length < 0) {
                    size += copied
                    GuideSizeReceived(productIdentifier, size).post()
                }
                // Progress is posted once per file, after the file is fully written.
                GuideSaveProgress(productIdentifier, downloaded).post()
            }
            // The manifest is written from the parsed object, after all files are in place.
            FileUtils.writeStringToFile(File(tempDirectory, MANIFEST), gson.toJson(manifest), Charsets.UTF_8)

            val bundleDirectory = File(GuideBundle.getGuideBundleRootPath(productIdentifier, context))
            // The old bundle is removed first, because moveDirectory fails when the destination
            // already exists.
            FileUtils.deleteQuietly(bundleDirectory)
            FileUtils.moveDirectory(tempDirectory, bundleDirectory)
        } catch (e: IOException) {
            // Any IOException, including a refused name or a failed request, drops the partial
            // bundle and ends with a failure event; nothing is saved.
            FileUtils.deleteQuietly(tempDirectory)
            GuideSaveFailed(productIdentifier).post()
            return
        }

        val receiver = GuideSet.get().eventReminderReceiver
        val bundle = GuideBundleFactory.get(productIdentifier, context)
        // The guide is built from the bundle now in place, sharing GuideSet's reminder receiver.
        val saved = Guide(bundle, GuideSummary(productIdentifier, context, receiver), application, receiver)
        GuideSaveComplete(saved).post()
    }
}
