/*
 * Activity base that gives subclasses a short toast from a string resource and one progress dialog
 * with no title or message, which showProgress opens and cancelProgress dismisses.
 */
package com.evvovio.appplatform.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.widget.Toast;

public class BaseActivity extends Activity {
	private ProgressDialog mProgress;

	public void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	public void showProgress() {
		mProgress = ProgressDialog.show(this, null, null);
	}

	public void cancelProgress() {
		// Does nothing if showProgress was never called.
		if (mProgress != null)
			mProgress.dismiss();
	}
}
