/*
 * Orders sizes by pixel area, smaller first.
 */
package app.camera;

import android.util.Size;

import kotlin.jvm.internal.Intrinsics;

import java.util.Comparator;

public final class SizeComparator implements Comparator<Size> {

	@Override
	public int compare(final Size lhs, final Size rhs) {
		if(lhs == null) {
			Intrinsics.checkNotNullParameter(null, "lhs");
			throw null;
		}
		if(rhs == null) {
			Intrinsics.checkNotNullParameter(null, "rhs");
			throw null;
		}
		// The products are computed as long so large areas can't overflow int, and signum gives
		// -1, 0 or 1; for example, 640x480 against 1280x720 gives -1.
		return Long.signum((long)lhs.getWidth() *
						lhs.getHeight() -
						(long)rhs.getWidth() *
						rhs.getHeight());
	}
}
