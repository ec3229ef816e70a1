/*
 * Binds a list of maps to item_bus_station rows, reading the keys "station", "front" and "behind".
 * getView reuses a recycled row when given one. It sets all three texts on every call, so no old
 * values remain.
 */
package com.syderel.huamaogps.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.syderel.huamaogps.R;

import java.util.List;
import java.util.Map;

/**
 * 班车线路站点列表：站名、还有几站到达、已过几站。
 */
public class BusLocationAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so the caller's changes show up after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> listItems;

	public BusLocationAdapter(Context context, List<Map<String, Object>> listItems) {
		this.context = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bus_station, parent, false);
		}
		Map<String, Object> item = listItems.get(position);
		// Only an empty string blanks the text, because String.valueOf turns a missing key into
		// "null", which is then shown. A front of 3 shows "还有3站到达".
		String front = String.valueOf(item.get("front"));
		String behind = String.valueOf(item.get("behind"));
		((TextView) convertView.findViewById(R.id.station)).setText(String.valueOf(item.get("station")));
		((TextView) convertView.findViewById(R.id.front)).setText(TextUtils.isEmpty(front) ? "" : "还有" + front + "站到达");
		((TextView) convertView.findViewById(R.id.behind)).setText(TextUtils.isEmpty(behind) ? "" : "已过" + behind + "站");
		return convertView;
	}
}
