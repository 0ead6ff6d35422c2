/*
 * Shows a full-screen splash, waits 1.5 seconds, fetches the hot words for the notification, then
 * opens the main tab screen and closes itself. The delay is a handler message with what 0, sent
 * from onCreate. Handling it starts NotificationTask, which calls the network library in the
 * background and stores any failure as a message. onPostExecute opens MainTabAct in every case. On
 * a status 1 answer with at least one word it first records the update time, stores the words and
 * refreshes the notification with the first word.
 */
package com.fennelin.todayhotwords.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.FennelinBaseActivity;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.bean.NotificationBean;
import com.fennelin.todayhotwords.net.FennelinAsyncTask;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.updata.NotifyUpdateHotWordService;
import com.fennelin.todayhotwords.utils.NotificationUtils;

import org.json.JSONException;

/**
 * 启动页
 */
@SuppressLint("HandlerLeak")
public class SplashAct extends FennelinBaseActivity {

    /**
     * Delay in milliseconds before the notification request starts.
     */
    private final int INTERVAL_MILLISECOND = 1500;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so handleMessage runs there and may start the AsyncTask.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 0 is the only message sent, from onCreate; any other value is ignored.
                case 0:
                    NotificationTask task = new NotificationTask(SplashAct.this);
                    task.execute("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, since window features are fixed
        // once content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.act_splash);
        // The request starts only after the delay, so the splash stays up for at least 1.5
        // seconds.
        mHandler.sendEmptyMessageDelayed(0, INTERVAL_MILLISECOND);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
    }

    private void startMainAct() {
        Intent intent = new Intent(SplashAct.this, MainTabAct.class);
        startActivity(intent);
        // Finishing removes the splash, so going back from the main screen does not return to it.
        finish();
    }

    /**
     * 获取通知栏热词任务
     */
    private class NotificationTask extends FennelinAsyncTask<String, String, NotificationBean> {

        public NotificationTask(Activity mActivity) {
            super(mActivity, null, true, false);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected NotificationBean doInBackground(String... params) {
            NotificationBean result = null;
            try {
                // Each catch stores a localized message in the inherited exception field, with a
                // generic message for anything other than network or JSON errors.
                result = FennelinNetLib.getInstance(getApplicationContext()).getNotification();
            } catch (HttpRequestException e) {
                e.printStackTrace();
                exception = getResources().getString(R.string.e_net_error);
            } catch (JSONException e) {
                e.printStackTrace();
                exception = getResources().getString(R.string.e_json);
            } catch (Exception e) {
                e.printStackTrace();
                exception = getResources().getString(R.string.e_other);
            }
            return result;
        }

        @Override
        protected void onPostExecute(NotificationBean result) {
            super.onPostExecute(result);
            if (exception != null) {
                showToast(exception);
                // The main screen opens after the error too, so the user is not left on the splash.
                startMainAct();
            } else {
                if (result != null) {
                    // Uses the first hot word; an answer without words leaves the notification as it is.
                    if (result.status == 1 && result.keyword != null && result.keyword.length > 0) {
                        // The three calls run only together; with 3 words, all of them are stored
                        // while the notification shows keyword[0].
                        NotifyUpdateHotWordService.setExeUpdateClientTime(getApplicationContext());
                        NotificationUtils.setHotWords(result.keyword);
                        NotificationUtils.getInstance(getApplicationContext()).refreshNotification(
                                getApplicationContext(), result.keyword[0]);
                    }
                }
                // Reached for a null result too, so any outcome without an error opens the main
                // screen.
                startMainAct();
            }
        }
    }

}
