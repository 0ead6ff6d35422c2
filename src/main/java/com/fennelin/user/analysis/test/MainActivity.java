/*
 * A test screen whose four buttons drive the analytics library in different ways, with two text
 * views showing a device identifier and a time value from OpenUDID. The first button sends a
 * counted event through DataCollect2, saves an empty ActivityEntity and forces a mobile-info
 * submit. The second sends a run of begin, end and behavior calls. The third reports a caught
 * exception. The fourth sends fifty behavior records in a row. The counter i and the map dim are
 * shared by the first button and postEvent, and Back asks for confirmation before the process is
 * ended.
 */
package com.fennelin.user.analysis.test;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.easoulib.R;
import com.fennelin.users.analysis.DataCollect;
import com.fennelin.users.analysis.DataCollect2;
import com.fennelin.users.analysis.common.OpenUDID;
import com.fennelin.users.analysis.dao.ActivityCollect;
import com.fennelin.users.analysis.entity.ActivityEntity;

import java.util.HashMap;
import java.util.Map;

public class MainActivity extends Activity {

	Handler h = new Handler();
	String tag = "vendor_sdk";

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The result is not kept; the call only opens (and creates, if absent) the private
		// "config" preferences file.
		getSharedPreferences("config", MODE_PRIVATE);

		setContentView(R.layout.act_feedback);
		// Every view lookup here uses an R.string id, so act_feedback must declare views with
		// those same ids or the casts yield null and the listener calls below fail.
		TextView t1 = (TextView) findViewById(R.string.action_settings);
		TextView t2 = (TextView) findViewById(R.string.hello_world);
		Button b1 = (Button) findViewById(R.string.app_name);
		Button b2 = (Button) findViewById(R.string.e_net_error);
		Button b3 = (Button) findViewById(R.string.e_net_time);
		Button b4 = (Button) findViewById(R.string.e_json);
		b1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// dim is reused on every click, so it is cleared first. Each click sends one
				// parameter whose value ends in the current counter: the third click sends suffix
				// 2 and leaves i at 3.
				dim.clear();
				dim.put("sdk测试", "sdk测试_" + i);
				i++;
				// DataCollect2.onEvent turns dim into a JSON string before its background task
				// starts, so clearing dim on the next click does not change an event already
				// queued.
				DataCollect2.onEvent(MainActivity.this, "test_event", "0", dim);

				ActivityEntity ae = new ActivityEntity();
				ActivityCollect ac = new ActivityCollect();
				ac.saveActivity(getApplicationContext(), ae);

				DataCollect.trySubmitMobileInfoForce(getApplicationContext());
			}
		});
		b2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The calls run in the order shown. params is filled only for the final
				// submitUserBehavior call; the earlier calls carry just the name and the fixed
				// text.
				DataCollect.submitUserBehavior(getApplicationContext(),
						"MainActivity.onCreate", "初始化");
				DataCollect.onEventEnd(getApplicationContext(), "onEventEnd",
						"初始化");
				DataCollect.onEventBegin(getApplicationContext(),
						"MainActivity.onCreate", "初始化");
				Map<String, String> params = new HashMap<String, String>();
				params.put("001", "value001");
				params.put("002", "value002");
				DataCollect.onEventBegin(getApplicationContext(),
						"MainActivity.onCreate", "初始化");
				DataCollect.submitUserBehavior(getApplicationContext(),
						"MainActivity.onCreate", params);
			}
		});
		b3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int ii = 0;
				try {
					// Dividing by the zero held in ii throws ArithmeticException. The catch hands
					// it to onError and logs how many milliseconds onError took to return.
					ii = 4 / ii;
				} catch (Exception e) {
					long s1 = System.currentTimeMillis();
					DataCollect.onError(getApplicationContext(), getClass(), e);
					long s2 = System.currentTimeMillis();
					Log.i("DDD", "exception time=" + (s2 - s1));
				}
			}
		});
		b4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				int i = 0;
				// Sends 50 records with suffixes 0 through 49, one after another on the UI thread.
				while (i < 50) {
					DataCollect.submitUserBehavior(getApplicationContext(),
							"MainActivity.onClick", "初始化" + i);
					i++;
				}
			}
		});
		String openID = OpenUDID.getCorpUDID("vendor" + ".example");
		t1.setText(openID);
		t2.setText(String.valueOf(OpenUDID.getTime()));
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
			}
		}, 2000);
	}

	/**
	 * Calls postEvent 30 times with a one-second pause between calls. Each postEvent call sleeps 2
	 * s thirty times, so one run sends 900 events over about 30 × (60 + 1) = 1830 s and blocks the
	 * calling thread throughout.
	 */
	private void test() {
		Log.e(tag, "test ------------> ");
		for (int i = 0; i < 30; i++) {
			postEvent();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends 30 events whose values end in 0 through 29, two seconds apart, through the shared dim
	 * map.
	 */
	private void postEvent() {
		for (int i = 0; i < 30; i++) {
			dim.clear();
			dim.put("sdk测试", "sdk测试_" + i);
			DataCollect2.onEvent(MainActivity.this, "test_event", "0", dim);
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Only the first button advances i, and it never resets, so event values keep counting up for
	 * the life of the activity.
	 */
	private int i = 0;
	final HashMap<String, String> dim = new HashMap<String, String>();

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with the onPause call below, so DataCollect sees each visible period of this
		// screen start and end.
		DataCollect.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		DataCollect.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back asks before leaving, and is not passed on, so the screen stays until confirmed;
		// other keys keep their default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Confirm ends the whole process at once instead of finishing the activity. Cancel has an
	 * empty handler and only dismisses the dialog.
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("你确定退出统计sdk平台吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.show();
	}
}
