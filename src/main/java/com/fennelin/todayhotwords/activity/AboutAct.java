/*
 * Shows the app's version name under an "about" title, with a back button that closes the screen.
 */
package com.fennelin.todayhotwords.activity;

import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fennelin.todayhotwords.FennelinBaseActivity;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.utils.PhoneInfo;

/**
 * 关于
 */
public class AboutAct extends FennelinBaseActivity implements View.OnClickListener {

    private TextView tvTitle, tvVersion;
    private Button btnLeft;
    private String versionName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base class's setContentView runs initData, initView and setListener in that order,
        // so versionName is already loaded when initView puts it into tvVersion.
        setContentView(R.layout.act_about);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvVersion = (TextView) findViewById(R.id.tv_version);
        btnLeft = (Button) findViewById(R.id.btn_left);

        tvTitle.setText(R.string.about);
        tvVersion.setText(versionName);
    }

    @Override
    protected void initData() {
        try {
            // When the package lookup fails, versionName stays null and tvVersion is given that
            // null.
            versionName = PhoneInfo.getVersionName(getApplicationContext());
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void setListener() {
        btnLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back button is the only view wired to this listener, so it is the only case.
            case R.id.btn_left:
                finish();
                break;
        }
    }
}
