/*
 * Supplies each wheel item as a centred TextView showing the item's string. The view is built once
 * and reused when recycled.
 */
package com.syderel.huamaogps.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

/**
 * 滑轮文本数据源：每一项显示为居中的文字。
 */
public class MyWheelAdapter extends BaseWheelAdapter<String> {
    private Context mContext;

    public MyWheelAdapter(Context context) {
        mContext = context;
    }

    @Override
    protected View bindView(int position, View convertView, ViewGroup parent) {
        // A recycled view is assumed to be a TextView built below.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(16);
            // This converts 8 dp to whole pixels, truncated: density 2.0 gives 16 px and 1.5 gives
            // 12.
            int padding = (int) (8 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
        }
        textView.setText(getItem(position));
        return textView;
    }
}
