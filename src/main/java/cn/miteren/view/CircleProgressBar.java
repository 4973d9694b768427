/*
 * Draws a grey full ring, then an arc in the theme colour starting at twelve o'clock that sweeps
 * progress's share of maxProgress, then the number with a percent sign centred inside. setProgress
 * and animateProgress act on the bar passed to them, which need not be this one. The animation
 * calls setProgress on every frame with values counting up from 0.
 */
package cn.miteren.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.miteren.hdyzhuntiku.R;

/**
 * A ring showing progress out of maxProgress, with the percentage in its middle.
 */
public class CircleProgressBar extends View {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int maxProgress = 100;
    private int progress;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6 * density);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(16 * density);
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorTheme, value, true);
        // The resolved theme colour is used for both the text and the progress arc.
        textPaint.setColor(value.data);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /** Shows progress on the given bar at once. */
    public void setProgress(int progress, CircleProgressBar bar) {
        bar.progress = progress;
        bar.invalidate();
    }

    /** Moves the given bar from 0 to progress. */
    public void animateProgress(int progress, final CircleProgressBar bar) {
        ValueAnimator animator = ValueAnimator.ofInt(0, progress);
        animator.setDuration(600);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Integer) animation.getAnimatedValue(), bar);
            }
        });
        // The field holds the final value before the first frame, and the animator then redraws
        // from 0 up over 600 ms.
        bar.progress = progress;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = ringPaint.getStrokeWidth();
        // Inset by the stroke width so that the ring's edge stays inside the view.
        oval.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        ringPaint.setColor(0xFFE0E0E0);
        canvas.drawArc(oval, 0, 360, false, ringPaint);
        ringPaint.setColor(textPaint.getColor());
        // The sweep is 360·progress/maxProgress degrees, so 30 of 120 gives 90°, a quarter ring.
        canvas.drawArc(oval, -90, 360f * progress / maxProgress, false, ringPaint);
        // Moving the baseline by half of ascent plus descent centres the glyphs vertically on the
        // middle of the view.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
