/*
 * Lists search history entries in a ListView row layout, one keyword per row. setData swaps in the
 * list and redraws; getView recycles rows through a ViewHolder kept in each view's tag.
 */
package com.fennelin.todayhotwords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.bean.HistorySearchBean;

import java.util.ArrayList;

/**
 * Adapter for the search history: each row shows a searched keyword.
 */
public class HistoryAdapter extends BaseAdapter {
	/**
	 * The caller's list itself is held, so changes made to it later show only after the next
	 * redraw.
	 */
	private ArrayList<HistorySearchBean> mList;
	private Context mContext;

	public HistoryAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Keeps the caller's list and redraws; a null list shows no rows.
	 */
	public void setData(ArrayList<HistorySearchBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getItem and getView are not asked for any position.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public HistorySearchBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated and its TextView looked up only when there is no recycled view; a
		// recycled view brings its holder back through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with a null parent leaves the layout's own root parameters unapplied.
			convertView = inflater.inflate(R.layout.item_history, null);
			holder = new ViewHolder();
			holder.tvHistory = (TextView) convertView.findViewById(R.id.tv_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The row shows the bean's name field.
		holder.tvHistory.setText(mList.get(position).name);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvHistory;  // 历史关键字
	}
}
