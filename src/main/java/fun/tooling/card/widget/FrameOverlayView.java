/*
 * Draws a thin white rectangle inset a tenth from each edge, with thicker L-shaped marks at its
 * four corners. onSizeChanged sets the shared frame rectangle and onDraw reads it, so the frame
 * has no size until the view has one. A single Paint is used for every shape and has its stroke
 * width reset before each one. All sizes come from the static Dimens converter.
 */
package fun.tooling.card.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import org.jetbrains.annotations.NotNull;

public final class FrameOverlayView extends View {
    public int cornerLength;
    public int cornerLineWidth = 6;

    public FrameOverlayView(
            @NotNull
            Context context) {
        super(context);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // Field initializers, including paint, run before this body, so paint is already set here;
        // the 3dp value then replaces the cornerLineWidth default of 6.
        Paint linePaint = this.paint;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6.0F);
        cornerLength = dimens.dpToPx(12);
        cornerLineWidth = dimens.dpToPx(3);
    }

    public FrameOverlayView(
            @NotNull
            Context context,
            @NotNull
            AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        Paint linePaint = this.paint;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6.0F);
        cornerLength = dimens.dpToPx(12);
        cornerLineWidth = dimens.dpToPx(3);
    }

    public FrameOverlayView(
            @NotNull
            Context context,
            @NotNull
            AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        Paint linePaint = this.paint;
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(6.0F);
        cornerLength = dimens.dpToPx(12);
        cornerLineWidth = dimens.dpToPx(3);
    }

    @Override
    public void onDraw(
            @NotNull
            Canvas canvas) {
        super.onDraw(canvas);
        // The stroke width must be set before each shape because the paint is shared: 1dp for the
        // rectangle, then the corner width for the marks.
        paint.setStrokeWidth((float) dimens.dpToPx(1));
        canvas.drawRect(frame, paint);
        paint.setStrokeWidth((float) cornerLineWidth);
        // Each corner gets a horizontal and a vertical arm, and horizontal arms start half a line
        // width outward so they cover the vertical arm's outer edge. With a width of 8, the left
        // arms start at left - 4, exactly where the vertical stroke's outer half ends.
        drawCorner(canvas, frame.left - cornerLineWidth / 2, frame.top, cornerLength, 0);
        drawCorner(canvas, frame.left, frame.top, 0, cornerLength);
        drawCorner(canvas, frame.right + cornerLineWidth / 2, frame.top, -cornerLength, 0);
        drawCorner(canvas, frame.right, frame.top, 0, cornerLength);
        drawCorner(canvas, frame.right, frame.bottom, 0, -cornerLength);
        drawCorner(canvas, frame.right + cornerLineWidth / 2, frame.bottom, -cornerLength, 0);
        drawCorner(canvas, frame.left - cornerLineWidth / 2, frame.bottom, cornerLength, 0);
        drawCorner(canvas, frame.left, frame.bottom, 0, -cornerLength);
    }

    // Draws one arm of a corner marker starting at (x, y).
    public final void drawCorner(Canvas canvas, float x, float y, int dx, int dy) {
        // In every call one of dx and dy is zero, so each line is horizontal or vertical and the
        // sign of the other picks its direction.
        canvas.drawLine(x, y, x + (float) dx, y + (float) dy, paint);
    }

    public static final class Dimens {
        // Converts dp to pixels using the system display density.
        public final int dpToPx(int dp) {
            // This uses the system display density, not the view's context, and truncates, so 3dp
            // at density 2.75 gives 8 px.
            Resources res = Resources.getSystem();
            return (int) ((float) dp * res.getDisplayMetrics().density);
        }

        private Dimens() {
        }
    }

    public static final FrameOverlayView.Dimens dimens = new FrameOverlayView.Dimens();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF frame = new RectF();

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division happens before the cast, so for a 1080 by 680 view the frame runs from
        // (108, 68) to (972, 612).
        frame.left = (float) (w / 10);
        frame.top = (float) (h / 10);
        frame.right = (float) w - frame.left;
        frame.bottom = (float) h - frame.top;
    }

    public final int getCornerLength() {
        return this.cornerLength;
    }

    public final void setCornerLength(int cornerLength) {
        // Neither setter calls invalidate, so a new value appears only on the next redraw.
        this.cornerLength = cornerLength;
    }

    public final int getCornerLineWidth() {
        return this.cornerLineWidth;
    }

    public final void setCornerLineWidth(int cornerLineWidth) {
        this.cornerLineWidth = cornerLineWidth;
    }
}
