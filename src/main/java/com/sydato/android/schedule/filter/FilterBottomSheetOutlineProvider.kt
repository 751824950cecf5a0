/*
 * Gives a view a rounded-rectangle outline that reaches cornerRadius below its bottom, so clipping
 * rounds only the top corners.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider
import com.sydato.android.R

class FilterBottomSheetOutlineProvider(context: Context) : ViewOutlineProvider() {
    private val cornerRadius: Float = context.resources.getDimension(R.dimen.bottom_sheet_corner_radius)

    override fun getOutline(view: View, outline: Outline) {
        val width = view.width
        val height = view.height

        outline.setRoundRect(0, 0, width, height + cornerRadius.toInt(), cornerRadius)
    }
}
