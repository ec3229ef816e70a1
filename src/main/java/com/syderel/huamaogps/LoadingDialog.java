/*
 * Wraps an Android Dialog around a message layout with two buttons. The constructor inflates the
 * layout and creates the themed Dialog with no content. initUI fills in the text, routes both
 * buttons to the registered listener, and only then attaches the view as the dialog's content, so
 * it must run before showDialog. The listener must be set before either button is pressed, because
 * each click handler calls it directly.
 */
package com.syderel.huamaogps;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class LoadingDialog {
    private Dialog loadingDialog;
    private Context mContext;
    private LayoutInflater layoutInflater;
    private View view;
    private TextView tv_context;
    private Button yes,no;
    private onClickDialogListener onClickDialogListener;

    public LoadingDialog(Context mContext) {
        this.mContext = mContext;
        layoutInflater=LayoutInflater.from(mContext);
        onCreateView();
    }

    public void onCreateView(){
        view=layoutInflater.inflate(R.layout.activity_dialog,null);
        tv_context=view.findViewById(R.id.mydialog_content);

        yes=view.findViewById(R.id.mydialog_left_button);
        no=view.findViewById(R.id.mydialog_right_button);

        // The dialog stays empty here; initUI attaches the inflated view.
        loadingDialog=new Dialog(mContext, R.style.mydialog);
    }

    public void showDialog(){
        loadingDialog.show();
    }

    public void closeDialog(){
        loadingDialog.dismiss();
    }


    public void initUI(String content,String rightButton,String leftButton){
        tv_context.setText(content);
        // Parameter order is content, right, left: the right-button text goes to the no button and
        // the left-button text to the yes button.
        no.setText(rightButton);
        yes.setText(leftButton);

        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDialogListener.onClickRightButton();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickDialogListener.onClickLeftButton();
            }
        });

        // Attaching the view last means the dialog already has its text and click handlers when it
        // shows.
        loadingDialog.setContentView(view);
    }

    /**
     * 对话框选项点击事件
     */
    public interface onClickDialogListener{
        void onClickRightButton();
        void onClickLeftButton();
    }
    public void setOnDialogClickListener(onClickDialogListener onDialogClickListener){
        this.onClickDialogListener=onDialogClickListener;
    }

}
