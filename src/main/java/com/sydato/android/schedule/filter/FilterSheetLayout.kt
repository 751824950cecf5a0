/*
 * Bottom-sheet container that clips to a rounded-top outline and draws a keyline along its top
 * edge. The keyline is a straight segment between the corners plus two quarter arcs. Each arc is
 * tinted with a sweep gradient that fades from the keyline colour to transparent. The gradients
 * depend on the width and the keyline colour, so they are rebuilt on every size change and theme
 * change.
 */
package com.sydato.android.schedule.filter

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.SweepGradient
import android.util.AttributeSet
import com.sydato.android.R
import com.sydato.models.ThemeColor
import com.sydato.ui.theme.AppTheme
import com.sydato.ui.theme.AppThemeThemeable
import com.sydato.ui.themeable.ChameleonGBLinearLayout
import com.sydato.ui.util.AppThemeUtil
import com.sydato.util.DimensionUtil

class FilterSheetLayout(context: Context, attrs: AttributeSet) : ChameleonGBLinearLayout(context, attrs), AppThemeThemeable {

    private val cornerRadius = context.resources.getDimension(R.dimen.bottom_sheet_corner_radius)
    private val strokeWidth = DimensionUtil.dpToPx(context, 1.5F).toFloat()
    private var layerKeyline = AppThemeUtil.getColor(context, R.color.layer_keyline)
    private val strokePaint = Paint()
    private lateinit var startArcShader: Shader
    private lateinit var endArcShader: Shader

    init {
        outlineProvider = FilterBottomSheetOutlineProvider(context)
        clipToOutline = true

        strokePaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = this@FilterSheetLayout.strokeWidth
            strokeCap = Paint.Cap.ROUND
            color = layerKeyline
            isAntiAlias = true
        }

        refreshShaders()
    }

    private fun refreshShaders() {
        val sweepColors = intArrayOf(
                Color.TRANSPARENT,
                layerKeyline,
                Color.TRANSPARENT,
                layerKeyline,
                Color.TRANSPARENT
        )
        // Going clockwise from 3 o'clock, the colours are clear at 0°, keyline at 90°, clear at
        // 180°, keyline at 270° and clear again at 360°. The arcs use 180–270° and 270–360°, so
        // each one is solid at the top and fades toward the side.
        val sweepStops = floatArrayOf(0F, 0.25F, 0.5F, 0.75F, 1F)

        startArcShader = SweepGradient(cornerRadius, cornerRadius, sweepColors, sweepStops)
        // Uses the current width, which is 0 in init, so onSizeChanged rebuilds this once the real
        // size is known.
        endArcShader = SweepGradient(width - cornerRadius.toFloat(), cornerRadius, sweepColors, sweepStops)
    }

    override fun applyTheme(theme: AppTheme) {
        super.applyTheme(theme)
        // The new theme's colour replaces the one read at construction, both for the paint and for
        // the rebuilt gradients.
        layerKeyline = theme[ThemeColor.LAYER_KEYLINE].toInt()
        strokePaint.color = layerKeyline
        refreshShaders()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The line is inset by the corner radius plus half the stroke, so its round caps stop
        // where the arcs begin.
        canvas.drawLine(cornerRadius + strokeWidth / 2, 0F, width - cornerRadius - strokeWidth / 2, 0F, strokePaint)

        strokePaint.shader = startArcShader
        // The top-left arc lies in a square of side 2 × cornerRadius and sweeps from 180° to 270°.
        canvas.drawArc(0F , 0F, cornerRadius * 2, cornerRadius * 2, 180F, 90F, false, strokePaint)

        strokePaint.shader = endArcShader
        canvas.drawArc(width - cornerRadius * 2, 0F, width.toFloat(), cornerRadius * 2, 270F, 90F, false, strokePaint)

        // The shader is cleared so that the next onDraw draws the straight line in the plain
        // keyline colour.
        strokePaint.shader = null
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        refreshShaders()
    }

}
