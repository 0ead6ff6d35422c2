/*
 * Hosts the app's main screen as a two-tab FragmentTabHost and starts background services when it
 * is created. onCreate stores the device id in the static FennelinConfig.udid field, then starts
 * DownloadService with its upgrade action and the hot word notification service. The back key
 * exits by double press. The first press shows a toast and records the time, and a second press
 * within two seconds submits device info and ends the process.
 */
package com.fennelin.todayhotwords.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.fennelin.todayhotwords.FennelinBaseActivity;
import com.fennelin.todayhotwords.FennelinConfig;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.fragment.MainFragment;
import com.fennelin.todayhotwords.fragment.MoreFragment;
import com.fennelin.todayhotwords.updata.DownloadService;
import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.PhoneInfo;
import com.fennelin.users.analysis.DataCollect;

/**
 * 主界面
 */
public class MainTabAct extends FennelinBaseActivity {

    private FragmentTabHost mTabHost;
    private long exitTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tab_main);

        FennelinConfig.udid = PhoneInfo.getUdid(getApplicationContext());
        Intent intent = new Intent(MainTabAct.this, DownloadService.class);
        intent.setAction(DownloadService.ACTION_UPGRADE);
        startService(intent);
        // 启动热词更新通知服务
        Intent notifyIntent = new Intent(MainTabAct.this, NotifyUpdateHotWordService.class);
        startService(notifyIntent);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void initView() {
        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // setup must run before addTab is called, and R.id.realtabcontent is the container the tab
        // fragments are placed in.
        mTabHost.setup(getApplicationContext(), getSupportFragmentManager(), R.id.realtabcontent);
        addTab();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    private void addTab() {
        View vMain = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_tab_main, null);
        View vMore = LayoutInflater.from(getApplicationContext()).inflate(R.layout.view_tab_more, null);

        // The tags "main" and "more" identify the tabs; the host creates each fragment class with
        // no arguments when its tab is shown.
        mTabHost.addTab(mTabHost.newTabSpec("main").setIndicator(vMain), MainFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("more").setIndicator(vMore), MoreFragment.class, null);
    }

    /**
     * 监听返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = false;
        // Only the first event of a held key counts, so auto-repeat while the key stays down
        // cannot supply the second press that exits.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            exitApp();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }

    private void exitApp() {
        // exitTime starts at 0, so the first press always lands here. Example: presses at t and
        // t+1500 ms exit the app, while presses at t and t+2500 ms only show the toast again and
        // restart the two-second window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            showToast(R.string.exit_app);
            exitTime = System.currentTimeMillis();
        } else {
            // Device info is submitted before finishing, and System.exit(0) then ends the whole
            // process, not just this activity.
            DataCollect.trySubmitMobileInfoForce(getApplicationContext());
            finish();
            System.exit(0);
        }
    }

}
