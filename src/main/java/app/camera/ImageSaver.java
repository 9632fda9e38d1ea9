/*
 * Saves one captured image and a cropped copy of it, then reports back to the camera activity. run
 * writes the first plane's bytes to the target file, decodes only the rect region from that file,
 * and writes the region at JPEG quality 100 to a new file in the app's files directory. On success
 * the UI thread gets the new file name. On an IOException the capture control is shown again.
 */
package app.camera;

import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.media.Image;
import android.view.View;

import app.ui.ToastRunnable;

import kotlin.jvm.internal.Intrinsics;

import fun.tooling.card.R;
import fun.tooling.card.ui.CameraActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public final class ImageSaver implements Runnable {
	public final Image image;
	public final File file;
	public final CameraActivity activity;
	public final Rect rect;

	public ImageSaver(final Image image, final File file, final CameraActivity act, final Rect rect) {
		if(image == null) {
			Intrinsics.checkNotNullParameter(null, "image");
			throw null;
		}
		if(file == null) {
			Intrinsics.checkNotNullParameter(null, "file");
			throw null;
		}
		if(act == null) {
			Intrinsics.checkNotNullParameter(null, "act");
			throw null;
		}
		if(rect == null) {
			Intrinsics.checkNotNullParameter(null, "rect");
			throw null;
		}
		this.image = image;
		this.file = file;
		this.activity = act;
		this.rect = rect;
	}

	@Override
	public final void run() {
		// Only the first plane's bytes are copied, and they go to the file unchanged, so the
		// decoder below reads exactly what the image holds.
		final Image.Plane p = this.image.getPlanes()[0];
		Intrinsics.checkNotNullExpressionValue(p, "image.planes[0]");
		final ByteBuffer buffer = p.getBuffer();
		final byte[] bytes = new byte[buffer.remaining()];
		buffer.get(bytes);
		FileOutputStream out = null;
		try {
			// the stream is only kept for closing once the raw bytes were written
			final FileOutputStream stream = new FileOutputStream(file);
			stream.write(bytes);
			out = stream;
			// The decoder reads back the file just written, and rect is taken in that image's
			// pixel coordinates.
			final BitmapRegionDecoder d = BitmapRegionDecoder.newInstance(file.getAbsolutePath(), true);
			// The name is "c_" plus the current epoch milliseconds, so repeated saves get distinct
			// names unless two fall in the same millisecond.
			final String fileName = "c_" +
							System.currentTimeMillis() +
							".jpg";
			final File f = new File(this.activity.getFilesDir(), fileName);
			try (FileOutputStream cropped = new FileOutputStream(f)) {
				d.decodeRegion(this.rect, null).compress(Bitmap.CompressFormat.JPEG,
								100, cropped);
			}
			d.recycle();
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					activity.showResultImage(fileName);
				}
			});
		} catch(final IOException e) {
			e.printStackTrace();
			// The screen shows capture again and says the save failed, so the user can retry.
			this.activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					activity.findViewById(R.id.capture).setVisibility(View.VISIBLE);
					new ToastRunnable(activity, "Failed").run();
				}
			});
		} finally {
			// Closing the image here frees it even when writing or decoding failed.
			this.image.close();
			if(out != null)
				try {
					out.close();
				} catch(final IOException e) {
					e.printStackTrace();
				}
		}
	}
}
