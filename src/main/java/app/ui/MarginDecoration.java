/*
 * Sets vertical offsets so list items overlap. The first item gets firstTop above it, every other
 * item gets the negative top held in overlap, and the last item gets baseBottom below it. overlap
 * is derived from the list's measured width and recomputed only when that width changes.
 */
package app.ui;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import fun.tooling.card.R;

public final class MarginDecoration extends RecyclerView.ItemDecoration {

	public int bottomSpacing;
	public int overlap;
	public final Activity activity;
	public int baseBottom;
	public int lastWidth;
	public final int topSpacing;
	public int firstTop;

	@Override
	public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
		if(rect != null) {
			if(view != null) {
				if(recyclerView != null) {
					if(state != null) {
						int position = recyclerView.getChildAdapterPosition(view);
						int top;
						if(position == 0) {
							top = this.firstTop;
						} else {
							top = recyclerView.getMeasuredWidth();
							if(top != this.lastWidth) {
								this.lastWidth = recyclerView.getMeasuredWidth();
								// This takes the width minus two card margins, times 17/27, less
								// the finger dimension, clamped at 0 and then negated; for
								// example, width 1080, margin 16 and finger 100 give
								// 1048*17/27-100, about 559.9, cast to 559, so top becomes -559.
								int offset = (int) ((this.lastWidth - 2 * recyclerView.getResources().getDimension(R.dimen.card_margin))
												* 17 / 27f - this.activity.getResources()
												.getDimension(R.dimen.finger));
								if(offset < 0) {
									offset = 0;
								}
								this.overlap = -offset;
							}
							top = this.overlap;
						}
						int bottom = 0;
						int next = position + 1;
						RecyclerView.Adapter adapter = recyclerView.getAdapter();
						// A list with a single item gets both firstTop and baseBottom.
						if(adapter != null && next == adapter.getItemCount()) {
							bottom = this.baseBottom;
						}
						rect.set(0, top, 0, bottom);
						return;
					}
					Intrinsics.checkNotNullParameter(null, "state");
					throw null;
				}
				Intrinsics.checkNotNullParameter(null, "parent");
				throw null;
			}
			Intrinsics.checkNotNullParameter(null, "view");
			throw null;
		}
		Intrinsics.checkNotNullParameter(null, "outRect");
		throw null;
	}

	public final void setRatio(float f) {
	}

	public MarginDecoration(Activity activity, int size) {
		if(activity != null) {
			this.activity = activity;
			this.topSpacing = size;
			this.firstTop = size;
			this.baseBottom = this.activity.getResources().getDimensionPixelSize(R.dimen.bottom_base);
			return;
		}
		Intrinsics.checkNotNullParameter(null, "act");
		throw null;
	}
}
