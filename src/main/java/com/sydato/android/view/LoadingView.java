/*
 * Draws a shimmering placeholder: a rounded rectangle filled by a horizontally repeating gradient
 * built from two shades of the app background. A looping animator slides the gradient across the
 * shape. Each frame the animator sets gradientOffset and invalidates, and onDraw shifts the canvas
 * by that offset while moving the path back by the same amount, so only the gradient moves.
 * setLoading starts, resumes or pauses the animation. Window detach and attach pause and resume it
 * only when detaching interrupted a running animation.
 */
package com.sydato.android.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.core.content.ContextCompat;

import com.sydato.android.R;
import com.sydato.models.ThemeColor;
import com.sydato.ui.theme.AppTheme;
import com.sydato.ui.theme.AppThemeThemeable;
import com.sydato.ui.util.ColorUtil;
import com.sydato.ui.util.LayoutUtil;
import com.sydato.util.DimensionUtil;

public class LoadingView extends View implements AppThemeThemeable {
    private LinearGradient gradient;
    private float radius;
    private int[] colors;
    private Path boundsPath;

    private int appBgd;
    private int color1;
    private int color2;

    private Paint paint = new Paint();

    /**
     * Twice the screen width in pixels; this is both the gradient's repeat period and the distance
     * the offset travels in one animation cycle.
     */
    private int gradientWidth = getResources().getDisplayMetrics().widthPixels * 2;
    private int width;

    private int gradientOffset = 0;

    private ValueAnimator animator;

    private boolean layoutRun = false;

    /**
     * Set only when detaching paused a running animation, so reattaching does not restart one that
     * setLoading(false) stopped.
     */
    private boolean pausedOnDetach = false;

    private static long DURATION = 2000L; //Duration of animation, in milliseconds

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        boundsPath = new Path();

        appBgd = ContextCompat.getColor(getContext(), R.color.app_bgd);
        // Lightens the background by 0.1 and 0.2. createGradient lays these out as color1, color2,
        // color1, so each period starts and ends on the same shade and the repeat has no seam.
        color1 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.1f, true);
        color2 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.2f, true);

        // gradientWidth already holds its field-initializer value here, so the gradient gets the
        // full width even though the field is assigned again below.
        createGradient();

        radius = context.getResources().getDimension(R.dimen.base_corner_radius) * 3f;

        gradientWidth = getResources().getDisplayMetrics().widthPixels * 2;

        width = DimensionUtil.dpToPx(context, 140);
        animator = ObjectAnimator.ofFloat(0, 1);
        animator.setDuration(DURATION);


        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Example: on a 1080-pixel-wide screen gradientWidth is 2160, so an animated value
                // of 0.5 gives an offset of 1080. At restart the offset jumps from 2160 to 0, one
                // full period, which looks continuous.
                gradientOffset = (int) ((float) gradientWidth * (float) animation.getAnimatedValue());
                invalidate();
            }
        });
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());

        LayoutUtil.afterLayout(this, new LayoutUtil.LayoutListener() {
            @Override
            public void onLayout() {
                updateAnimationOffset();
            }
        });
    }

    private void createGradient() {
        colors = new int[] { color1, color2, color1};

        paint = new Paint();
        paint.setAntiAlias(true);
        gradient = new LinearGradient(0, 0, gradientWidth, 0, colors, null,
                Shader.TileMode.REPEAT);
        paint.setShader(gradient);

        setLayerType(LAYER_TYPE_HARDWARE, paint);
    }

    private void updateAnimationOffset() {
        int coords[] = new int[2];
        this.getLocationOnScreen(coords);

        // Example: with gradientWidth 2160 and the view at screen x 200, the result is (2160 -
        // 200) / 2160, about 0.907, giving a play time of about 1814 ms and an offset of about
        // 1960. Then x plus offset is a whole period, so views at different x positions start on
        // the same screen-aligned gradient phase.
        float percentage = (float)(gradientWidth - coords[0]) / (float)gradientWidth;

        animator.setCurrentPlayTime((long)(percentage * (float) DURATION));
    }

    private void updatePath() {
        // Builds a rectangle with rounded corners from straight runs and quadratic curves. Each
        // straight run is the size minus two radii, so this expects a width and height of at least
        // twice the radius.
        boundsPath.reset();
        boundsPath.moveTo(radius, 0);
        boundsPath.rLineTo(getWidth() - (radius * 2), 0);
        boundsPath.rQuadTo(radius, 0, radius, radius);
        boundsPath.rLineTo(0, getHeight() - (radius * 2));
        boundsPath.rQuadTo(0, radius, -radius, radius);
        boundsPath.rLineTo(-getWidth() + (radius * 2), 0);
        boundsPath.rQuadTo(-radius, 0, -radius, -radius);
        boundsPath.rLineTo(0, -getHeight() + (radius * 2));
        boundsPath.rQuadTo(0, -radius, radius, -radius);
        boundsPath.close();
    }

    @Override
    public void applyTheme(AppTheme theme) {
        appBgd = theme.get(ThemeColor.APP_BGD);
        color1 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.1f, true);
        color2 = ColorUtil.lightenOrDarkenColorByAmount(appBgd, 0.2f, true);

        createGradient();

    }

    @Override
    public void invalidate() {
        super.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(gradientOffset, 0);
        // The canvas moves the shader right by gradientOffset while the path moves left by the
        // same amount, so the shape is drawn in place. The path is shifted back after drawing so
        // the next frame starts from view coordinates.
        boundsPath.offset(-gradientOffset, 0);
        canvas.drawPath(boundsPath, paint);
        boundsPath.offset(gradientOffset, 0);
        canvas.restore();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (pausedOnDetach) {
            pausedOnDetach = false;
            animator.resume();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only a running animation is paused and flagged; a detach while idle or already paused
        // leaves the state for setLoading to handle.
        if (animator.isStarted() && !animator.isPaused()) {
            animator.pause();
            pausedOnDetach = true;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updatePath();
        invalidate();
    }

    public void setLoading(boolean loading) {
        if (loading) {
            // A paused animation resumes from where it stopped and one never started is started;
            // one already running is left as is.
            if (animator.isPaused()) {
                animator.resume();
            }
            else if (!animator.isStarted()) {
                animator.start();
            }
        }
        else {
            // Clearing the flag keeps a later reattach from resuming an animation that was stopped
            // on purpose.
            pausedOnDetach = false;
            animator.pause();
        }
    }
}
