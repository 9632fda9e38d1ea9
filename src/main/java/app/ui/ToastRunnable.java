package app.ui;

import android.app.Activity;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {

	public final String message;
	public final Activity activity;

	@Override
	public final void run() {
		// The toast has to be shown on the UI thread.
		Toast.makeText(this.activity, this.message, Toast.LENGTH_SHORT).show();
	}

	public ToastRunnable(final Activity activity, final String str) {
		this.activity = activity;
		this.message = str;
	}
}
