/*
 * A confirm dialog with a title, a message and yes/no buttons, built from layout dialog_show with
 * style mydialog. The constructor sets the content and finds the views, so every setter works
 * before show. The buttons do not close the dialog; the callbacks have to.
 */
package com.syderel.huamaogps.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.syderel.huamaogps.R;

/**
 * 带标题、内容和确定/取消按钮的提示对话框。
 */
public class ShowDialog extends Dialog {
    private TextView titleTv, messageTv;
    private Button yes, no;

    public ShowDialog(Context context) {
        super(context, R.style.mydialog);
        setContentView(R.layout.dialog_show);
        titleTv = findViewById(R.id.show_dialog_title);
        messageTv = findViewById(R.id.show_dialog_message);
        yes = findViewById(R.id.show_dialog_yes);
        no = findViewById(R.id.show_dialog_no);
    }

    /**
     * This is an overload, not an override: only a String argument lands here, while a
     * CharSequence or resource ID goes to Dialog.setTitle and sets the window title.
     */
    public void setTitle(String title) {
        titleTv.setText(title);
    }

    public void setMessage(String message) {
        messageTv.setText(message);
    }

    /**
     * Calling again replaces both the label and the listener; a null listener throws only when the
     * button is clicked.
     */
    public void setYesOnclickListener(String str, final onYesOnclickListener onYesOnclickListener) {
        yes.setText(str);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onYesOnclickListener.onYesClick();
            }
        });
    }

    public void setNoOnclickListener(String str, final onNoOnclickListener onNoOnclickListener) {
        no.setText(str);
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onNoOnclickListener.onNoClick();
            }
        });
    }

    public interface onYesOnclickListener {
        void onYesClick();
    }

    public interface onNoOnclickListener {
        void onNoClick();
    }
}
