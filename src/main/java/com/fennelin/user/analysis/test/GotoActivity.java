/*
 * A screen with a single button that opens MainActivity and closes itself, reporting each resume
 * and pause to DataCollect.
 */
package com.fennelin.user.analysis.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.fennelin.easoulib.R;
import com.fennelin.users.analysis.DataCollect;

public class GotoActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_about);
		// The button is looked up by an id from R.string, so the act_about layout must give the
		// button that same id, or btn is null and setOnClickListener throws.
		Button btn=(Button)findViewById(R.string.app_name);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent in=new Intent();
				in.setClass(GotoActivity.this, MainActivity.class);
				startActivity(in);
				// Calling finish() after starting MainActivity removes this screen from the back
				// stack, so Back from MainActivity does not return here.
				finish();
			}
		});
	}
	@Override
	protected void onResume() {
		super.onResume();
		DataCollect.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		DataCollect.onPause(this);
	}
}
