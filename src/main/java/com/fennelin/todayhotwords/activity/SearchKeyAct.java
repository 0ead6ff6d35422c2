/*
 * Search screen that shows saved history while the keyword box is empty and server suggestions
 * while it has text. Every text change starts a SuggestionTask, whose result fills the suggestion
 * list. History rows, suggestion rows, the keyboard search action and the search button all go
 * through startSearchWeb, which saves the keyword to history and opens the result page. When the
 * className extra equals SearchWebViewAct's simple name, the keyword and URL are returned as a
 * result instead. A ContentObserver on the history URI reloads the history list when that data is
 * notified as changed.
 */
package com.fennelin.todayhotwords.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.FennelinBaseActivity;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.adapter.HistoryAdapter;
import com.fennelin.todayhotwords.adapter.SuggestionAdapter;
import com.fennelin.todayhotwords.bean.HistorySearchBean;
import com.fennelin.todayhotwords.bean.SuggestionBean;
import com.fennelin.todayhotwords.db.DBUtil;
import com.fennelin.todayhotwords.net.FennelinAsyncTask;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 搜索关键词
 */
public class SearchKeyAct extends FennelinBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Compared with the className extra, so it must equal SearchWebViewAct's simple class name for
     * startSearchWeb to take the result path.
     */
    private final static String webActClassName = "SearchWebViewAct";
    private String mClassName;
    private ListView lvHistory, lvSuggestion;
    private EditText etKeyword;
    private ImageButton ibtnClear;
    private Button btnCancel;
    private HistoryAdapter adapter;
    private SuggestionAdapter suggestionAdapter;
    /**
     * Footer row of the history list; clicking it clears all saved history.
     */
    private View footerView;
    private ContentObserver historyObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_search_key);
    }

    @Override
    protected void initView() {
        footerView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.foot_clear, null);

        lvHistory = (ListView) findViewById(R.id.lv_history);
        lvSuggestion = (ListView) findViewById(R.id.lv_suggestion);
        etKeyword = (EditText) findViewById(R.id.et_keyword);
        ibtnClear = (ImageButton) findViewById(R.id.ibtn_clear);
        btnCancel = (Button) findViewById(R.id.btn_cancel);

        adapter = new HistoryAdapter(getApplicationContext());
        // The footer is added before setAdapter, as older platform versions require, and it takes
        // the position just after the last history row.
        lvHistory.addFooterView(footerView);
        lvHistory.setAdapter(adapter);

        suggestionAdapter = new SuggestionAdapter(getApplicationContext());
        lvSuggestion.setAdapter(suggestionAdapter);
    }

    @Override
    protected void onResume() {
        // History is reloaded on every resume, so entries saved while the screen was away appear
        // when the user returns.
        refreshData();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Removes the observer registered in setListener; otherwise the resolver keeps a reference
        // to it and keeps calling refreshData after this activity is gone.
        getContentResolver().unregisterContentObserver(historyObserver);
        super.onDestroy();
    }

    @Override
    protected void initData() {
        // Null when the caller sends no className, and startSearchWeb then starts a new
        // SearchWebViewAct.
        mClassName = getIntent().getStringExtra("className");
    }

    @Override
    protected void setListener() {
        ContentResolver mResolver = getContentResolver();
        historyObserver = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange) {
                refreshData();
            }
        };
        // false means only notifications for DBUtil.URI_USER itself trigger a reload, not those
        // for URIs beneath it.
        mResolver.registerContentObserver(DBUtil.URI_USER, false, historyObserver);

        lvHistory.setOnItemClickListener(this);
        lvSuggestion.setOnItemClickListener(this);
        ibtnClear.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a search, but returning true consumes every editor
                // action, so other keyboard actions do nothing.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // A null text becomes an empty string, which startSearchWeb ignores.
                    startSearchWeb(v.getText() == null ? "" : v.getText().toString());
                }
                return true;
            }
        });
        etKeyword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String keyword = s.toString();
                // Empty text shows history and labels the right button as cancel; any text shows
                // suggestions and labels it as search, and onClick chooses between the two by that
                // label.
                if (TextUtils.isEmpty(keyword)) {
                    ibtnClear.setVisibility(View.GONE);
                    btnCancel.setText(R.string.cancel);
                    lvHistory.setVisibility(View.VISIBLE);
                    lvSuggestion.setVisibility(View.GONE);
                } else {
                    ibtnClear.setVisibility(View.VISIBLE);
                    btnCancel.setText(R.string.search);
                    lvHistory.setVisibility(View.GONE);
                    lvSuggestion.setVisibility(View.VISIBLE);

                    // Each change starts its own task and earlier ones keep running, so each
                    // task's result replaces the suggestion list whenever it finishes.
                    SuggestionTask task = new SuggestionTask(SearchKeyAct.this, keyword);
                    task.execute("");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_clear:
                etKeyword.setText("");
                break;
            case R.id.btn_cancel:
                // The choice between closing and searching depends on the button text; it closes
                // only when the label equals this literal.
                if (btnCancel.getText().toString().equals("取消")) {
                    finish();
                } else {
                    startSearchWeb(etKeyword.getText().toString());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            // History rows occupy positions 0 to getCount()-1 and the footer sits at getCount();
            // with 3 saved entries, position 3 clears the history.
            case R.id.lv_history:
                // 点击的是列表底部的清除历史项
                if (position == adapter.getCount()) {
                    DBUtil.deleteAllHistories(getApplicationContext());
                    // The list is reloaded here directly, besides any reload the observer
                    // triggers.
                    refreshData();
                } else {
                    startSearchWeb(adapter.getItem(position).name);
                }
                break;
            case R.id.lv_suggestion:
                startSearchWeb(suggestionAdapter.getItem(position));
                break;
        }
    }

    private void refreshData() {
        // The adapter's data is replaced with the full list read from the database.
        ArrayList<HistorySearchBean> histories = DBUtil.getHistories(getApplicationContext());
        adapter.setData(histories);
    }

    /**
     * 获取搜索建议任务
     */
    private class SuggestionTask extends FennelinAsyncTask<String, String, SuggestionBean> {

        private String mQuery;

        public SuggestionTask(Activity mActivity, String query) {
            super(mActivity, null, true, false);
            this.mQuery = query;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected SuggestionBean doInBackground(String... params) {
            SuggestionBean result = null;
            try {
                // Only network and JSON errors are caught here; unlike the other tasks in these
                // files, other exceptions have no catch.
                result = FennelinNetLib.getInstance(getApplicationContext()).getSuggestion(mQuery);
            } catch (HttpRequestException e) {
                e.printStackTrace();
                exception = getResources().getString(R.string.e_net_error);
            } catch (JSONException e) {
                e.printStackTrace();
                exception = getResources().getString(R.string.e_json);
            }
            Log.i("zzz", "result = " + result);
            return result;
        }

        @Override
        protected void onPostExecute(SuggestionBean result) {
            super.onPostExecute(result);
            // An error is toasted; a null result or a status other than 1 leaves the previous
            // suggestions on screen.
            if (exception != null) {
                showToast(exception);
            } else {
                if (result != null) {
                    if (result.status == 1) {
                        suggestionAdapter.setData(result.suggestions);
                    }
                }
            }
        }
    }

    private void startSearchWeb(String keyword) {
        // An empty keyword is ignored and the screen stays open.
        if (!TextUtils.isEmpty(keyword)) {
            HistorySearchBean history = new HistorySearchBean(keyword, 0, System.currentTimeMillis());
            // History is saved before navigating; a failure while saving is only logged, and the
            // search still goes ahead.
            try {
                DBUtil.addHistory(getApplicationContext(), history);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            intent.putExtra("keyword", keyword);
            // The URL is built from the keyword by WebUtils.spliceUrl, and both extras are read
            // under these names by SearchWebViewAct.
            intent.putExtra("url", WebUtils.spliceUrl(keyword));
            // When opened from SearchWebViewAct, the keyword goes back as a RESULT_OK result for
            // that page to load; from anywhere else a new SearchWebViewAct is started.
            if (mClassName != null && mClassName.equals(webActClassName)) {
                setResult(RESULT_OK, intent);
            } else {
                intent.setClass(getApplicationContext(), SearchWebViewAct.class);
                startActivity(intent);
            }
            // The search screen closes in both cases.
            finish();
        }
    }
}
