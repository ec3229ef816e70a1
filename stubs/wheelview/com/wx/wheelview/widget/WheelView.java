// Stand-in for the com.wx.wheelview library's WheelView, written from this app's callers
// (ChooseStopActivity, dialog_time.xml); not the library's code. A plain list: tapping a row
// selects it, and the selected row's text takes the style's selectedTextColor. A selection reaches
// the listener after the current pass on the main thread, as it then stands.
package com.wx.wheelview.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView extends ListView {

    /** Text colours of the selected row and of the other rows. */
    public static class WheelViewStyle {
        public int selectedTextColor;
        public int textColor;
    }

    public interface OnWheelItemSelectedListener {
        void onItemSelected(int position, Object item);
    }

    private static final int VISIBLE_HEIGHT_DP = 150;

    private BaseWheelAdapter mAdapter;
    private WheelViewStyle mStyle;
    private OnWheelItemSelectedListener mListener;
    private int mSelection;
    // Without scrolling-to-select, taps are how a row is chosen, so they are on unless turned off.
    private boolean mWheelClickable = true;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mNotify = new Runnable() {
        @Override
        public void run() {
            if (mListener != null) {
                mListener.onItemSelected(mSelection, getSelectionItem());
            }
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                paintRows();
            }
        });
    }

    public void setStyle(WheelViewStyle style) {
        mStyle = style;
        paintRows();
    }

    public void setWheelAdapter(BaseWheelAdapter adapter) {
        mAdapter = adapter;
        setAdapter(adapter);
    }

    @SuppressWarnings("unchecked")
    public void setWheelData(List list) {
        mAdapter.setData(list);
        mSelection = 0;
        super.setSelection(0);
        paintRows();
    }

    @Override
    public void setSelection(int position) {
        mSelection = position;
        super.setSelection(position);
        paintRows();
        mHandler.removeCallbacks(mNotify);
        mHandler.post(mNotify);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        mListener = listener;
    }

    public Object getSelectionItem() {
        return mAdapter.getItem(mSelection);
    }

    public void setWheelClickable(boolean clickable) {
        mWheelClickable = clickable;
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        if (mWheelClickable) {
            setSelection(position);
        }
        return super.performItemClick(view, position, id);
    }

    // Shows a few rows when the layout leaves the height open.
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int height = (int) (VISIBLE_HEIGHT_DP * getResources().getDisplayMetrics().density);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void paintRows() {
        if (mStyle == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View row = getChildAt(i);
            if (row instanceof TextView) {
                ((TextView) row).setTextColor(getFirstVisiblePosition() + i == mSelection
                        ? mStyle.selectedTextColor : mStyle.textColor);
            }
        }
    }
}
