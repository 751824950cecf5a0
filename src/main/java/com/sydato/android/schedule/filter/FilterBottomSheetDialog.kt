/*
 * Bottom sheet that lists tracks to filter by. It gives the starting selection to a FilterAdapter,
 * and after each tap it compares the adapter's live set with that starting set to enable Reset and
 * Apply. The window dim is removed, and the touch_outside view is tinted instead, with an alpha
 * that follows the sheet's slide offset and fades in on show. Hiding the sheet, tapping outside
 * and pressing either button all lead to dismiss(), which always reports onFilterDialogDismissed.
 */
package com.sydato.android.schedule.filter

import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.WindowManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.sydato.android.R
import com.sydato.persistence.guide.GuideTrack
import com.sydato.ui.component.ComponentButton
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.ColorUtil
import com.sydato.ui.util.StatusBarUtil
import com.sydato.ui.util.withAlpha
import com.sydato.util.DimensionUtil
import com.sydato.util.math.clamp

class FilterBottomSheetDialog(context: Context, tracks: List<GuideTrack>, checkedTracks: Set<GuideTrack>, val listener: Listener) : BottomSheetDialog(context), FilterAdapter.Listener {
    private val appBgd: Int
    val tracks: List<GuideTrack>
    val checkedTracks: Set<GuideTrack>
    private val touchOutside: View

    private var initialOffset: Float = 0F
    /**
     * The highest alpha the outside area reaches, when the sheet is fully expanded.
     */
    private val touchAreaMaxOpacity = 0.8f

    private lateinit var adapter: FilterAdapter

    /**
     * Maps the slide offset from the range -1..1 onto 0..1 and scales it by the cap. Offset -1
     * gives 0, offset 0 gives 0.5 × 0.8 = 0.4, and offset 1 gives 0.8.
     */
    private fun getOpacityForOffset(offset: Float): Float {
        return ((offset + 1) / 2).clamp(0F, 1F) * touchAreaMaxOpacity
    }

    private fun getButtonTextColor(enabled: Boolean): Int {
        val color = AppThemeUtil.getColor(context, R.color.button_flat_text)
        return if (enabled) color else color.withAlpha(0.5f)
    }

    init {

        setContentView(R.layout.schedule_filters_sheet)

        appBgd = AppThemeUtil.getColor(context, R.color.app_bgd)
        this.tracks = tracks
        this.checkedTracks = checkedTracks

        // The adapter must exist before setActionableButtons below reads its checked set, or the
        // lateinit field would throw.
        adapter = FilterAdapter(this.tracks, this.checkedTracks, this)

        findViewById<RecyclerView>(R.id.recyclerView)!!.adapter = adapter
        findViewById<RecyclerView>(R.id.recyclerView)!!.layoutManager = LinearLayoutManager(context)

        setActionableButtons()

        // Reset closes the sheet and reports a clear only when filters were set on entry.
        findViewById<ComponentButton>(R.id.resetFilters)!!.setOnClickListener {
            dismiss()

            if (checkedTracks.isNotEmpty()) {
                listener.onFiltersCleared()
            }
        }

        findViewById<ComponentButton>(R.id.applyFilters)!!.setOnClickListener {
            dismiss()

            // Sets are compared by their contents, so an update is reported only when the final
            // selection differs from the starting one. onFilterDialogDismissed fires before it.
            if (adapter.checkedTracks != this.checkedTracks) {
                listener.onFiltersUpdated(adapter.checkedTracks)
            }
        }

        val bottomSheet = findViewById<View>(R.id.design_bottom_sheet)!!

        // The outline reaches below the sheet, so clipping rounds only the top corners.
        bottomSheet.outlineProvider = FilterBottomSheetOutlineProvider(context)
        bottomSheet.clipToOutline = true

        bottomSheet.elevation =
                context.resources.getDimension(R.dimen.base_dialog_elevation)

        // The system dim is cleared because touch_outside draws its own tint.
        window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND
        )
        window!!.clearFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
        )

        StatusBarUtil.setStatusBarColor(
                window, ColorUtil.darkenColorByAmount(
                AppThemeUtil.getColor(context, R.color.navbar_bgd),
                0.02f, true
        )
        )

        // Touch outside view
        touchOutside = findViewById<View>(R.id.touch_outside)!!

        val sheetBehavior = BottomSheetBehavior.from<View>(bottomSheet)
        sheetBehavior.peekHeight = DimensionUtil.dpToPx(context, 375f)
        sheetBehavior.isHideable = true

        sheetBehavior.setBottomSheetCallback(BottomSheetListener())

        // An outside tap hides the sheet rather than dismissing it straight away. onStateChanged
        // then sees STATE_HIDDEN and calls dismiss.
        touchOutside.setOnClickListener { sheetBehavior.state = BottomSheetBehavior.STATE_HIDDEN }
    }

    override fun dismiss() {
        super.dismiss()

        listener.onFilterDialogDismissed()
    }

    override fun onTrackItemClicked() {
        setActionableButtons()
    }

    private fun setActionableButtons() {
        // Reset is usable only while at least one track is checked. Disabled buttons get
        // half-alpha text.
        findViewById<ComponentButton>(R.id.resetFilters)!!.isEnabled = adapter.checkedTracks.isNotEmpty()
        findViewById<ComponentButton>(R.id.resetFilters)!!.setTextColor(getButtonTextColor(adapter.checkedTracks.isNotEmpty()))
        // Apply is usable only when the selection differs from the one passed in.
        val enabled = adapter.checkedTracks != checkedTracks
        findViewById<ComponentButton>(R.id.applyFilters)!!.isEnabled = enabled
        findViewById<ComponentButton>(R.id.applyFilters)!!.setTextColor(getButtonTextColor(enabled))
    }

    override fun show() {
        val touchOutside = findViewById<View>(R.id.touch_outside)!!
        // initialOffset stays 0, so the tint fades up to alpha 0.4 once the sheet has appeared.
        val fadeAnimator = ObjectAnimator.ofFloat(0F, getOpacityForOffset(initialOffset))
        fadeAnimator.addUpdateListener { animation ->
            val color = ColorUtil.adjustAlpha(appBgd, animation.animatedValue as Float)
            touchOutside.background = ColorDrawable(color)
        }

        fadeAnimator.duration = 300
        fadeAnimator.startDelay = 150

        super.show()

        fadeAnimator.start()
    }

    interface Listener {
        fun onFilterDialogDismissed()

        fun onFiltersCleared()

        fun onFiltersUpdated(checkedTracks: Set<GuideTrack>)
    }

    inner class BottomSheetListener : BottomSheetBehavior.BottomSheetCallback() {

        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                dismiss()
            }
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            // The slide offset may be NaN; treat it as 0
            val offset = if (slideOffset.isNaN()) 0f else slideOffset

            // Each slide step sets the outside tint from the current offset and keeps the view
            // shown.
            val color = ColorUtil.adjustAlpha(appBgd, getOpacityForOffset(offset))
            touchOutside.background = ColorDrawable(color)

            touchOutside.visibility = View.VISIBLE
        }
    }
}
