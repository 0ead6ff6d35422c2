/*
 * Shows hot keywords in a grid one group at a time, and lets the user cycle groups, refresh, open
 * the search screen or open a keyword's search page. KeyWordsTask loads the groups into hotwords
 * and the adapter shows one of them; num indexes the shown group and amount holds the group count.
 * hotwords is kept in the saved-instance bundle, so a recreated fragment reuses it instead of
 * reloading.
 */
package com.fennelin.todayhotwords.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fennelin.httpclient.core.HttpRequestException;
import com.fennelin.todayhotwords.FennelinApplication;
import com.fennelin.todayhotwords.FennelinBaseFragment;
import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.activity.SearchKeyAct;
import com.fennelin.todayhotwords.activity.SearchWebViewAct;
import com.fennelin.todayhotwords.adapter.MainHotWordsAdapter;
import com.fennelin.todayhotwords.bean.KeyWordBean;
import com.fennelin.todayhotwords.bean.KeyWordsBean;
import com.fennelin.todayhotwords.net.FennelinAsyncTask;
import com.fennelin.todayhotwords.net.FennelinNetLib;
import com.fennelin.todayhotwords.utils.WebUtils;

import java.util.ArrayList;

import org.json.JSONException;

public class MainFragment extends FennelinBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RelativeLayout			rlTop;
	private GridView				grHotwords;
	private Button					btnExchangle;
	private Button					btnUpdate;
	/** 热词信息 */
	private MainHotWordsAdapter		adapter;
	/** 热词数据 */
	private ArrayList<ArrayList<KeyWordBean>>	hotwords;
	/** 用于换一换 */
	private int						num;
	/** 用于换一换 */
	private int						amount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (savedInstanceState != null) {
			// num is not saved, so after a restore, cycling starts again from the first group.
			hotwords = (ArrayList<ArrayList<KeyWordBean>>) savedInstanceState.getSerializable("hotwords");
			// amount stays 0 for a missing or empty list.
			if (hotwords != null && hotwords.size() > 0) {
				amount=hotwords.size();
			}
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// Stores the list even when null, so a null value on restore means nothing had loaded yet.
		outState.putSerializable("hotwords", hotwords);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_main, container, false);
		rlTop = (RelativeLayout) v.findViewById(R.id.rl_top);
		grHotwords = (GridView) v.findViewById(R.id.gv_hotwords);
		btnExchangle = (Button) v.findViewById(R.id.btn_exchange);
		btnUpdate = (Button) v.findViewById(R.id.btn_update);
		return v;
	}

	@Override
	protected void initView() {
		// The top banner is half of FennelinApplication.width tall; for example, 1080 gives 540.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FennelinApplication.width / 2);
		rlTop.setLayoutParams(params);
		adapter = new MainHotWordsAdapter(getActivity());
		grHotwords.setAdapter(adapter);
		// Fetches only when nothing was restored; otherwise the first group shows at once with no
		// network call.
		if (hotwords == null) {
			new KeyWordsTask(getActivity()).execute("");
		} else {
			adapter.setData(hotwords.get(0));
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		rlTop.setOnClickListener(this);
		grHotwords.setOnItemClickListener(this);
		btnExchangle.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_top:
				Intent intent = new Intent(getActivity(), SearchKeyAct.class);
				intent.putExtra("className", this.getClass().getSimpleName());
				startActivity(intent);
				break;
			case R.id.btn_exchange:
				if (hotwords != null) {
					// Moves to the next group and wraps to 0 at amount; for example, with amount
					// 3, num goes 1, 2, then back to 0.
					num++;
					if (num >= amount) {
						num = 0;
					}
					adapter.setData(hotwords.get(num));
				}
				break;
			case R.id.btn_update:
				new KeyWordsTask(getActivity()).execute("");
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) {
			case R.id.gv_hotwords:
				// The item comes from the adapter's current group, so position indexes that group
				// and not all keywords.
				String keyword = adapter.getItem(position).keyword;
				Intent intent = new Intent(getActivity(), SearchWebViewAct.class);
				intent.putExtra("keyword", keyword);
				intent.putExtra("url", WebUtils.spliceUrl(keyword));
				startActivity(intent);
				break;
		}
	}

	/** 获取热词 */
	private class KeyWordsTask extends FennelinAsyncTask<String, String, KeyWordsBean> {

		public KeyWordsTask(Activity activity) {
			super(activity, null, true, false);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected KeyWordsBean doInBackground(String... params) {
			KeyWordsBean result = null;
			// Catches go from most specific to general; any failure leaves result null and sets
			// the inherited exception field to a localized message for onPostExecute.
			try {
				result = FennelinNetLib.getInstance(MainFragment.this.getActivity()).getKeywords();
			} catch (HttpRequestException e) {
				e.printStackTrace();
				exception = MainFragment.this.getResources().getString(R.string.e_net_error);
			} catch (JSONException e) {
				e.printStackTrace();
				exception = MainFragment.this.getResources().getString(R.string.e_json);
			} catch (Exception e) {
				e.printStackTrace();
				exception = MainFragment.this.getResources().getString(R.string.e_other);
			}
			return result;
		}

		@Override
		protected void onPostExecute(KeyWordsBean result) {
			super.onPostExecute(result);
			// An error wins over any result; a null result with no error shows nothing.
			if (exception != null) {
				Toast.makeText(MainFragment.this.getActivity(), exception, Toast.LENGTH_SHORT).show();
			} else if (result != null) {
				// Status 1 means success: the new groups replace hotwords, amount becomes their
				// count and the first group is displayed; any other status shows the server's
				// message.
				if (result.status == 1) {
					hotwords = result.keywords;
					amount=result.keywords.size();
					adapter.setData(result.keywords.get(0));
				} else {
					MainFragment.this.showToast(result.message);
				}
			}
		}

	}

}
