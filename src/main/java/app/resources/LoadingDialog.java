/*
 * Creates a dialog themed by StyleRes.newDialog, adds a wrap-sized ProgressBar and shows it.
 * showLoading passes a null cancel listener to showLoadingWithListener, which does every step
 * inside one try block.
 */
package app.resources;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class LoadingDialog extends Dialog {
	
	public LoadingDialog(Context context) {
		super(context, StyleRes.newDialog);
	}

	public static LoadingDialog showLoading(Context context, CharSequence title,
			CharSequence message, boolean indeterminate, boolean cancelable) {
		return showLoadingWithListener(context, title, message, indeterminate,
				cancelable, null);
	}

	public static LoadingDialog showLoadingWithListener(Context context,
			CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = null;
		// Any exception from these steps is swallowed. The result is then null if construction
		// failed, or a dialog that may not have been shown, so callers must check for null.
		try {
			dialog = new LoadingDialog(context);
			dialog.setTitle(title);
			dialog.setCancelable(cancelable);
			dialog.setOnCancelListener(cancelListener);
			ProgressBar progressView = new ProgressBar(context);
			dialog.addContentView(progressView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			dialog.show();
		} catch (Exception e) {
		}
		return dialog;
	}
}
