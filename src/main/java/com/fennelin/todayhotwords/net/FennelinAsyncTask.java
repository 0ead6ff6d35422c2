package com.fennelin.todayhotwords.net;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;

/**
 * AsyncTask that can show a loading dialog while it runs. Subclasses put a user-facing message in
 * exception when the work fails, and call super.onPostExecute first so the dialog is dismissed.
 */
public abstract class FennelinAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	/** 异常信息，为null表示没有异常 */
	protected String exception;

	private Activity mActivity;
	private String mLoadingText;
	private boolean mCancelable;
	private boolean mShowDialog;
	private Dialog mDialog;

	public FennelinAsyncTask(Activity activity, String loadingText, boolean cancelable, boolean showDialog) {
		mActivity = activity;
		mLoadingText = loadingText;
		mCancelable = cancelable;
		mShowDialog = showDialog;
	}

	public FennelinAsyncTask(Activity activity, String loadingText, boolean cancelable) {
		this(activity, loadingText, cancelable, true);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mShowDialog) {
			mDialog = new Dialog(mActivity, R.style.dialog_normal);
			mDialog.setContentView(R.layout.dialog_loading);
			TextView tvLoading = (TextView) mDialog.findViewById(R.id.tv_loading);
			// Without a text of its own the dialog shows the default loading string.
			if (TextUtils.isEmpty(mLoadingText)) {
				tvLoading.setText(R.string.loading_str);
			} else {
				tvLoading.setText(mLoadingText);
			}
			mDialog.setCancelable(mCancelable);
			mDialog.show();
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
}
