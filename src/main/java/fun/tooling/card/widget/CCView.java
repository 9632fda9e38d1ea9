/*
 * Image view clipped to the rounded rectangle from RoundOutline, with its height recomputed from
 * its measured width.
 */
package fun.tooling.card.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import org.jetbrains.annotations.NotNull;

public final class CCView extends ImageView {

    public CCView(
            @NotNull
            Context c,
            @org.jetbrains.annotations.Nullable
            AttributeSet at) {
        super(c, at);
        setOutlineProvider(new RoundOutline());
        // Without this the outline would not clip the drawn image, so the corners would stay
        // square.
        setClipToOutline(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the width at a fixed 27:17 ratio.
        int width = getMeasuredWidth();
        // A width of 540 gives 340, and integer division truncates, so a width of 100 gives 62.
        int height = getMeasuredWidth() * 17 / 27;
        setMeasuredDimension(width, height);
    }
}
