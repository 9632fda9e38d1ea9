package fun.tooling.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

import org.jetbrains.annotations.NotNull;

/**
 * A {@link TextureView} that can be adjusted to a specified aspect ratio.
 */
public final class AutoFitTextureView extends TextureView {

    public AutoFitTextureView(@NotNull Context context) {
        this(context, null, 0);
    }

    public AutoFitTextureView(@NotNull Context context, @org.jetbrains.annotations.Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoFitTextureView(
            @NotNull
                    Context context, @org.jetbrains.annotations.Nullable
            AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int ratioWidth = 0;
    public int ratioHeight = 0;

    /**
     * Sets the aspect ratio for this view. The view's layout is stretched vertically, centered,
     * to match the ratio calculated from the parameters. Note that the actual sizes of parameters
     * don't matter, that is, calling setAspectRatio(2, 3) and setAspectRatio(4, 6) make the same
     * result.
     *
     * @param width  Relative horizontal size
     * @param height Relative vertical size
     */
    public final void setAspectRatio(int width, int height) {
        // Zero is accepted and switches the ratio off, because layout only recomputes diff when
        // both parts are positive.
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("Size cannot be negative.");
        }
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }


    public int diff = 0;

    public final int getDiff() {
        return diff;
    }

    public final void setDiff(int value) {
        diff = value;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        // Extend the view equally above and below its bounds so the content keeps the set ratio.
        if (ratioWidth > 0 && ratioHeight > 0) {
            // Half the gap between the height the ratio asks for and the given height. For
            // example, width 1080 at 3:4 wants 1440; given 1200, diff is 120. A negative diff
            // shrinks the view.
            diff = (int) (((float) (right - left) * ratioHeight / ratioWidth - (bottom - top)) / 2);
        }

        // With the ratio off, the last computed diff, or one from setDiff, is still applied.
        super.layout(left, top - diff, right, bottom + diff);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the width at a fixed 27:17 ratio.
        int width = getMeasuredWidth();
        // Integer division rounds down, so 270 px wide gives 170 px tall.
        int height = getMeasuredWidth() * 17 / 27;
        setMeasuredDimension(width, height);
    }
}
