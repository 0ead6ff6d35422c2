/*
 * Lets the user type feedback and send it to the server in a background task. The right title
 * button reads the edit box, and non-empty text starts FeedBackTask. That task calls the network
 * library off the main thread and turns any failure into a message string in the task's inherited
 * exception field. onPostExecute toasts that message if there is one; otherwise a status of 1
 * toasts success and closes the screen, and any other status toasts failure. The left button just
 * closes the screen.
 */
package com.fennelin.todayhotwords.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.FennelinBaseActivity;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.bean.GeneralBean;
import com.fennelin.todayhotwords.net.FennelinAsyncTask;
import com.fennelin.todayhotwords.net.FennelinNetLib;

import org.json.JSONException;

/**
 * 意见反馈
 */
public class FeedBackAct extends FennelinBaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private Button btnLeft, btnRight;
    private EditText etFeedBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_feedback);
    }

    @Override
    protected void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnLeft = (Button) findViewById(R.id.btn_left);
        btnRight = (Button) findViewById(R.id.btn_right);
        etFeedBack = (EditText) findViewById(R.id.et_feedback);

        tvTitle.setText(R.string.feedback);

        // The right button is the send button on this screen, so it is made visible here; the left
        // button keeps the visibility set in the layout.
        btnRight.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_right:
                String feedback = etFeedBack.getText().toString();
                // TextUtils.isEmpty is true only for null or zero length, so an empty box gets a
                // prompt instead of a request, while text of only spaces is still sent.
                if (!TextUtils.isEmpty(feedback)) {
                    FeedBackTask task = new FeedBackTask(this, feedback);
                    // The argument is not read by doInBackground; the feedback text reaches the
                    // task through its constructor.
                    task.execute("");
                } else {
                    showToast(R.string.feedback_prompt);
                }
                break;
        }
    }

    private class FeedBackTask extends FennelinAsyncTask<String, String, GeneralBean> {

        private String mFeedBack;

        public FeedBackTask(Activity mActivity, String feedback) {
            super(mActivity, null, true, true);
            this.mFeedBack = feedback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected GeneralBean doInBackground(String... params) {
            GeneralBean result = null;
            // Each catch stores a localized message in the inherited exception field and leaves
            // result null, which is how onPostExecute tells an error from an answer.
            try {
                result = FennelinNetLib.getInstance(getApplicationContext()).getFeedBack(mFeedBack);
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
        protected void onPostExecute(GeneralBean result) {
            super.onPostExecute(result);
            // A stored error takes priority over the result; a null result with no error shows
            // nothing and leaves the screen open.
            if (exception != null) {
                showToast(exception);
            } else {
                if (result != null) {
                    // Status 1 is the only value treated as success, and only then does the screen
                    // close.
                    if (result.status == 1) {
                        showToast(R.string.feedback_complete);
                        finish();
                    } else {
                        showToast(R.string.feedback_failure);
                    }
                }
            }
        }

    }
}
