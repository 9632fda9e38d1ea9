/*
 * Gives a view a rounded-rectangle outline over its full current bounds, with a fixed 48 px corner
 * radius.
 */
package fun.tooling.card.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import org.jetbrains.annotations.NotNull;

public final class RoundOutline extends ViewOutlineProvider {

    @Override
    public void getOutline(@NotNull View view, @NotNull Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 48);
    }
}
