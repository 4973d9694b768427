/*
 * Clips the canvas to a rectangle with 8 dp corners that covers the view, then lets ImageView draw
 * the image inside it.
 */
package cn.miteren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with rounded corners.
 */
public class XCRoundRectImageView extends ImageView {
    private final Path clip = new Path();
    private final float radius;

    public XCRoundRectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converted to pixels once, so 8 dp at density 2 gives 16 px.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The path is rebuilt on every draw, so it follows any change in size.
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        canvas.clipPath(clip);
        super.onDraw(canvas);
    }
}
