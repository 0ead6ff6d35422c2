/*
 * Lists search suggestions, one string per row, using the same row layout as the history list.
 * setData swaps in the array and redraws; getView recycles rows through a ViewHolder kept in each
 * view's tag.
 */
package com.fennelin.todayhotwords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;

/**
 * Adapter for the search suggestions: each row shows one suggestion.
 */
public class SuggestionAdapter extends BaseAdapter {
	private String[] mSuggestions;
	private Context mContext;

	public SuggestionAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Replaces the suggestions and redraws; a null array shows no rows.
	 */
	public void setData(String[] suggestions) {
		mSuggestions = suggestions;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null array reports zero rows, so getItem and getView are not asked for any position.
		return mSuggestions != null ? mSuggestions.length : 0;
	}

	@Override
	public String getItem(int position) {
		return mSuggestions[position];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when no recycled view is offered; a recycled view brings its
		// holder back through the tag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// The history row layout and its tv_history view are reused for suggestions.
			convertView = inflater.inflate(R.layout.item_history, null);
			holder = new ViewHolder();
			holder.tvSuggestion = (TextView) convertView.findViewById(R.id.tv_history);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each row shows the suggestion string at its position.
		holder.tvSuggestion.setText(mSuggestions[position]);
		return convertView;
	}

	private static class ViewHolder {
		TextView tvSuggestion;  // 搜索建议
	}
}
