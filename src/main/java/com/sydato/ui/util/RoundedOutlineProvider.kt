/*
 * Gives a view an outline shaped as a rounded rectangle over its whole current size, with the dp
 * corner radius converted to pixels each time the outline is requested.
 */
package com.sydato.ui.util

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.sydato.util.DimensionUtil

class RoundedOutlineProvider(
        private val context: Context,
        private val cornerRadiusDp: Float
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setRoundRect(0, 0, view.width, view.height, DimensionUtil.dpToPx(context, cornerRadiusDp).toFloat())
    }

    companion object {
        const val SNACKBAR_CORNER_RADIUS = 4F
    }
}
