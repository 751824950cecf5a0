package com.sydato.android.home.guide_download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.sydato.android.R
import com.sydato.android.attendance.activity.GuideInviteActivity
import com.sydato.android.attendance.util.GuideAccessManager
import com.sydato.module_common.activity.ObservableActivity
import com.sydato.persistence.home.HomeGuide
import com.sydato.persistence.spaces.SpacesManager
import com.sydato.rest.rest.RetrofitProvider

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fetches the details of a guide that is not on the device yet, then hands them to
 * DownloadGuideActivity, or to GuideInviteActivity for an invite-only guide the user can't access.
 * A failed fetch shows a toast and closes the screen.
 */
class FetchGuideDetailsActivity : ObservableActivity() {

    companion object {
        private const val KEY_GUIDE_ID = "guideId"

        val downloadExtrasKey = "downloadExtras"

        @JvmStatic
        fun makeIntent(context: Context, guideId: Int, downloadExtras: DownloadExtras?): Intent =
            Intent(context, FetchGuideDetailsActivity::class.java)
                .putExtra(KEY_GUIDE_ID, guideId)
                .putExtra(downloadExtrasKey, downloadExtras)

        @JvmStatic
        fun makeIntent(context: Context, guideId: Int, spaceUid: String?): Intent =
            makeIntent(context, guideId, DownloadExtras.Builder().preferredSpace(spaceUid).build())

        @JvmStatic
        fun makeIntent(context: Context, guideId: Int, spaceUid: String?, uriString: String?): Intent =
            makeIntent(context, guideId, DownloadExtras.Builder().preferredSpace(spaceUid).launchUri(uriString).build())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fetch_guide_details)

        val guideId = intent.getIntExtra(KEY_GUIDE_ID, 0)
        val downloadExtras: DownloadExtras? = intent.getParcelableExtra(downloadExtrasKey)
        // Without a preferred space the guide is looked up in the current one.
        val spaceUid = downloadExtras?.preferredSpace ?: SpacesManager.get().currentSpace.uid

        RetrofitProvider.newBuilderApi(GuideDetailsApi::class.java)
            .getGuideDetails(guideId, spaceUid)
            .enqueue(object : Callback<HomeGuide> {
                override fun onResponse(call: Call<HomeGuide>, response: Response<HomeGuide>) {
                    val guide = response.body()
                    runOnUiThread {
                        if (response.isSuccessful && guide != null) {
                            // A guide the user can't access asks for the invite first, as GuideUriLauncher
                            // does for a downloaded one; the invite screen downloads it once access is granted.
                            if (guide.isInviteOnly && !guide.isPreview && !GuideAccessManager.get().currentUserHasAccess(guide.id)) {
                                GuideInviteActivity.start(this@FetchGuideDetailsActivity, guide, downloadExtras)
                            } else {
                                startActivity(DownloadGuideActivity.makeIntent(this@FetchGuideDetailsActivity, guide, downloadExtras))
                            }
                        } else {
                            Toast.makeText(this@FetchGuideDetailsActivity, R.string.GUIDE_LAUNCH_FAIL, Toast.LENGTH_LONG).show()
                        }
                        finish()
                    }
                }

                override fun onFailure(call: Call<HomeGuide>, t: Throwable) {
                    runOnUiThread {
                        Toast.makeText(this@FetchGuideDetailsActivity, R.string.ERROR_CHECK_CONNECTION, Toast.LENGTH_LONG).show()
                        finish()
                    }
                }
            })
    }
}
