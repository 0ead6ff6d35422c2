/*
 * Builds the settings screen with rows for about, feedback and an update check. initData reads the
 * installed version code and name. UpdateTask sends the name and compares the server reply with
 * both values: a newer version opens its download address through an ACTION_VIEW intent, and
 * otherwise a toast says no update is needed.
 */
package com.fennelin.todayhotwords.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.FennelinBaseFragment;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.activity.AboutAct;
import com.fennelin.todayhotwords.activity.FeedBackAct;
import com.fennelin.todayhotwords.bean.UpdateBean;
import com.fennelin.todayhotwords.net.FennelinAsyncTask;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.utils.PhoneInfo;

import org.json.JSONException;

public class MoreFragment extends FennelinBaseFragment implements View.OnClickListener {

	private RelativeLayout	rlAbout;
	private RelativeLayout	rlFeedBack;
	private RelativeLayout	rlUpdate;
	private int				versionCode;
	private String			versionName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_more, container, false);
		rlAbout = (RelativeLayout) v.findViewById(R.id.rl_about);
		rlFeedBack = (RelativeLayout) v.findViewById(R.id.rl_feedback);
		rlUpdate = (RelativeLayout) v.findViewById(R.id.rl_update);
		return v;
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
		// If reading fails, versionCode stays 0 and versionName stays null, and the update check
		// runs with those values.
		try {
			versionCode = PhoneInfo.getVersionCode(getActivity());
			versionName = PhoneInfo.getVersionName(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setListener() {
		rlAbout.setOnClickListener(this);
		rlFeedBack.setOnClickListener(this);
		rlUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_about:
				Intent intent = new Intent(getActivity(), AboutAct.class);
				startActivity(intent);
				break;
			case R.id.rl_feedback:
				// Reuses the intent variable declared in the rl_about case, since a switch body
				// shares one scope.
				intent = new Intent(getActivity(), FeedBackAct.class);
				startActivity(intent);
				break;
			case R.id.rl_update:
				new UpdateTask(getActivity()).execute("");
				break;
		}
	}

	private class UpdateTask extends FennelinAsyncTask<String, String, UpdateBean> {

		public UpdateTask(Activity activity) {
			super(activity, null, true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UpdateBean doInBackground(String... params) {
			UpdateBean result = null;
			// Specific catches come before the general one; any failure leaves result null and
			// sets exception to a localized message.
			try {
				// Only the version name is sent; versionCode is used just for the local comparison
				// in onPostExecute.
				result = FennelinNetLib.getInstance(MoreFragment.this.getActivity()).getUpdate(versionName);
			} catch (HttpRequestException e) {
				e.printStackTrace();
				exception = MoreFragment.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = MoreFragment.this.getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = MoreFragment.this.getResources().getString(R.string.e_other);
			}
			return result;
		}

		@Override
		protected void onPostExecute(UpdateBean result) {
			super.onPostExecute(result);
			// An error wins over a result; a null result with no error does nothing.
			if (exception != null) {
				Toast.makeText(MoreFragment.this.getActivity(), exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				if (result.status == 1) {
					// No update when the names match or the server code is not higher: local 5
					// against server 5 shows the toast, while server 6 with a different name opens
					// the download address. With a null local name, equals returns false and only
					// the codes decide.
					if (result.versionName.equals(versionName)||result.versionCode<=versionCode) {
						MoreFragment.this.showToast(R.string.no_need_update);
					} else {
						// ACTION_VIEW with the url lets the system choose an app, such as a
						// browser, to open it.
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri contentUrl = Uri.parse(result.url);
						intent.setData(contentUrl);
						MoreFragment.this.startActivity(intent);
					}
				} else {
					// Any status other than 1 shows the server's message.
					MoreFragment.this.showToast(result.message);
				}
			}
		}
	}
}
