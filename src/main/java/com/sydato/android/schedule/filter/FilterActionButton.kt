/*
 * Shows a filter button with a count badge and an overlay icon that marks filters as active.
 * setFilterCount is the entry point: it scales the count badge in or out, and it runs a circular
 * reveal or collapse on the filterIconSelected overlay. The reveal is held back until that overlay
 * has been laid out and attached. iconLayoutRun records that layout has happened, and iconSelected
 * holds the overlay state asked for by the last reveal started. onFinishInflate must run first,
 * because it gives the overlay its oval background and registers the layout listener.
 */
package com.sydato.android.schedule.filter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.graphics.drawable.ShapeDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewAnimationUtils
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import com.sydato.android.R
import com.sydato.ui.util.AppThemeUtil
import com.sydato.ui.util.LayoutUtil
import com.sydato.ui.util.ShapeBuilder
import com.sydato.util.DimensionUtil
import kotlin.math.PI
import kotlin.math.sin

class FilterActionButton(context: Context, attrs : AttributeSet ) : FrameLayout(context, attrs) {

    /**
     * The icon's size in pixels. It is the full reveal radius, and the reveal centre is worked out
     * from it.
     */
    private val iconWidth: Float = DimensionUtil.dpToPx(context, 24F).toFloat()
    private val duration: Long = 200
    /**
     * Changed when a reveal starts, so it matches the state asked for by the last reveal that
     * started.
     */
    private var iconSelected: Boolean = false
    private var runningReveal: Animator? = null
    private var iconLayoutRun: Boolean = false

    private fun animateCount(count: Int, animated: Boolean) {
        // A count of zero or below shrinks the badge to nothing, and any positive count grows it
        // to full size.
        val scale = if (count > 0) 1f else 0F
        val dur = if (animated) duration else 0L

        // The text is left alone for zero, so a shrinking badge keeps its old number until it
        // vanishes.
        if (count > 0) {
            findViewById<FilterTextView>(R.id.filterCount)!!.text = count.toString()
        }

        // Cancelling first makes the new scale start from wherever the old one stopped, so two
        // animations never fight over the badge.
        findViewById<FilterTextView>(R.id.filterCount)!!.animate().cancel()
        findViewById<FilterTextView>(R.id.filterCount)!!.animate()
                .setDuration(dur)
                .setInterpolator(AccelerateDecelerateInterpolator())
                .scaleX(scale)
                .scaleY(scale)
                .start()
    }

    private fun animateIconState(enabled: Boolean, animated: Boolean) {
        // A request for the state already shown starts no reveal.
        if (enabled == iconSelected) {
            return
        }

        val duration = if (animated) duration else 0L

        val configRadius = if (enabled) 0F else iconWidth
        val revealRadius = if (enabled) iconWidth else 0F
        // offset is passed as the x centre and cx as the y centre. That is the point at 45 degrees
        // toward the top right on the icon's inscribed circle. For an icon of 48 px: offset = 24 ×
        // 1.7071 ≈ 40.97, which becomes 40, and cx = 24 × 0.2929 ≈ 7.03, which becomes 7.
        val offset = (iconWidth / 2) * (1 + sin(PI / 4)).toFloat()
        val cx = (iconWidth / 2) * (1 - sin(PI / 4)).toFloat()

        // Enabling grows the radius from 0 to iconWidth, and disabling shrinks it from iconWidth
        // to 0.
        val revealAnimator = ViewAnimationUtils.createCircularReveal(findViewById<ImageView>(R.id.filterIconSelected), offset.toInt(), cx.toInt(), configRadius, revealRadius)
        // A reveal still running is ended first, so its end cannot hide the overlay after it is
        // made visible below.
        runningReveal?.cancel()
        // The overlay is made visible before it starts so that the collapse can also be seen. It
        // is set to GONE only after a disabling reveal ends.
        findViewById<ImageView>(R.id.filterIconSelected)!!.visibility = View.VISIBLE
        revealAnimator.duration = duration
        revealAnimator.interpolator = AccelerateDecelerateInterpolator()
        revealAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                if (!iconSelected) {
                    findViewById<ImageView>(R.id.filterIconSelected)!!.visibility = View.GONE
                }
            }
        })

        iconSelected = enabled
        runningReveal = revealAnimator
        revealAnimator.start()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        val shape = ShapeBuilder.oval().build()
        val shapeDrawable = ShapeDrawable(shape)
        val paint = shapeDrawable.paint
        paint.color = AppThemeUtil.getColor(context, R.color.navbar_bgd)
        // Once the overlay is laid out and attached, later setFilterCount calls can reveal it
        // right away.
        LayoutUtil.afterLayoutAttached(findViewById<ImageView>(R.id.filterIconSelected), object: LayoutUtil.LayoutAttachedListener {
            override fun onLayoutAttached() {
                iconLayoutRun = true
            }
        })
        findViewById<ImageView>(R.id.filterIconSelected)!!.background = shapeDrawable
    }

    fun setFilterCount(count: Int, animated: Boolean) {
        // createCircularReveal cannot run on a detached view, so before layout the icon change
        // waits in a listener. The badge animation below still runs at once.
        if (!iconLayoutRun) {
            LayoutUtil.afterLayoutAttached(findViewById<ImageView>(R.id.filterIconSelected), object : LayoutUtil.LayoutAttachedListener {
                override fun onLayoutAttached() {
                    iconLayoutRun = true
                    animateIconState(count > 0, animated)
                }
            })
        } else {
            animateIconState(count > 0, animated)
        }
        animateCount(count, animated)
    }
}
