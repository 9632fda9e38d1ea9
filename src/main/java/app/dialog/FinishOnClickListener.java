/*
 * Closes the given camera activity when any dialog button is clicked, since the button index is
 * ignored.
 */
package app.dialog;

import android.content.DialogInterface;

import fun.tooling.card.ui.CameraActivity;

public final class FinishOnClickListener implements DialogInterface.OnClickListener {

	public final CameraActivity activity;

	public final void onClick(final DialogInterface dialogInterface, int i) {
		this.activity.finish();
	}

	public FinishOnClickListener(final CameraActivity cameraActivity) {
		this.activity = cameraActivity;
	}
}
