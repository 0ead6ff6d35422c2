/*
 * Shows a list of KeyWordBean rows, each with its keyword, its heat number and three heat icons
 * picked from fixed heat bands. setData swaps in a new list and asks the attached view to redraw.
 * Until then the adapter reports no rows. getView reuses recycled rows through a ViewHolder kept
 * in the row's tag, so each row's child views are looked up once.
 */
package com.fennelin.todayhotwords.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fennelin.todayhotwords.R;
import com.fennelin.todayhotwords.bean.KeyWordBean;

import java.util.ArrayList;

public class MainHotWordsAdapter extends BaseAdapter {
	/**
	 * setData stores the caller's list itself, so later changes to that list show up on the next
	 * notifyDataSetChanged.
	 */
	private ArrayList<KeyWordBean> mList;
	private Context mContext;

	public MainHotWordsAdapter(Context context) {
		mContext = context;
	}

	public void setData(ArrayList<KeyWordBean> list) {
		mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Before setData is called the list is null, so the view sees zero rows and never calls
		// getView.
		return mList != null ? mList.size() : 0;
	}

	@Override
	public KeyWordBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view; a recycled row brings its holder
		// back through getTag.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_main_hotwords, null);
			holder = new ViewHolder();
			holder.tvKeyWord = (TextView) convertView.findViewById(R.id.tv_keyword);
			holder.tvHeat = (TextView) convertView.findViewById(R.id.tv_heat);
			holder.ivHeat1 = (ImageView) convertView.findViewById(R.id.iv_heat1);
			holder.ivHeat2 = (ImageView) convertView.findViewById(R.id.iv_heat2);
			holder.ivHeat3 = (ImageView) convertView.findViewById(R.id.iv_heat3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvKeyWord.setText(mList.get(position).keyword);

		int heat = mList.get(position).heat;
		// Appending "" turns the int into text; setText(int) would treat the number as a string
		// resource id.
		holder.tvHeat.setText(heat + "");

		showHeatImage(heat, holder.ivHeat1, holder.ivHeat2, holder.ivHeat3);
		return convertView;
	}

	/**
	 * 显示相应的图片样式
	 * @param heat
	 * @param ivHeat1
	 * @param ivHeat2
	 * @param ivHeat3
	 */
	private void showHeatImage(int heat, ImageView ivHeat1, ImageView ivHeat2, ImageView ivHeat3) {
		// Heat bands light icons left to right: 500 lights none, 1500 lights one, 2500 lights two,
		// 3000 or more lights all three. Each branch sets all three icons, so a recycled row never
		// keeps icons from its last item.
		if (heat < 1000) {
			ivHeat1.setBackgroundResource(R.drawable.heat0);
			ivHeat2.setBackgroundResource(R.drawable.heat0);
			ivHeat3.setBackgroundResource(R.drawable.heat0);
		} else if (heat >= 1000 && heat < 2000) {
			ivHeat1.setBackgroundResource(R.drawable.heat1);
			ivHeat2.setBackgroundResource(R.drawable.heat0);
			ivHeat3.setBackgroundResource(R.drawable.heat0);
		} else if (heat >= 2000 && heat < 3000) {
			ivHeat1.setBackgroundResource(R.drawable.heat1);
			ivHeat2.setBackgroundResource(R.drawable.heat2);
			ivHeat3.setBackgroundResource(R.drawable.heat0);
		} else { // >=3000
			ivHeat1.setBackgroundResource(R.drawable.heat1);
			ivHeat2.setBackgroundResource(R.drawable.heat2);
			ivHeat3.setBackgroundResource(R.drawable.heat3);
		}
	}

	private static class ViewHolder {
		TextView tvKeyWord;  // 关键字
		TextView tvHeat;     // 热度数值
		ImageView ivHeat1;
		ImageView ivHeat2;
		ImageView ivHeat3;
	}
}
