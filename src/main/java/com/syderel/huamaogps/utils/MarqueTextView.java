/*
 * A TextView that always reports itself as focused, so its marquee keeps scrolling without real
 * focus.
 */
package com.syderel.huamaogps.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The suppression is needed because this extends the platform TextView instead of the AppCompat
 * one.
 */
@SuppressLint("AppCompatCustomView")
public class MarqueTextView extends TextView {
    public MarqueTextView(Context context, AttributeSet attrs,
                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MarqueTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueTextView(Context context) {
        super(context);
    }

    //始终视为已获得焦点，使跑马灯持续滚动
    @Override
    public boolean isFocused() {
        return true;
    }

}
