/*
 * Dialog subclass that shows a frame-animated loading image with an optional message. createDialog
 * builds an instance with the CustomProgressDialog theme and dialog layout, centres it, and stores
 * it in the static mDialog before returning it. setMessage and onWindowFocusChanged act on that
 * static instance rather than on this, so they affect whichever dialog createDialog made most
 * recently. The animation starts when window focus changes, and back dismisses the dialog.
 */
package com.syderel.huamaogps;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

public class ProgressDialog extends Dialog {
	private static ProgressDialog mDialog;
	private Context context = null;
	private ImageView imageView;

	public ProgressDialog(Context context) {
		
		super(context);
		this.context = context;
	}
	
	public ProgressDialog(Context context, int theme) {
		super(context, theme);
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	public static ProgressDialog createDialog(Context context) {
		mDialog = new ProgressDialog(context, R.style.CustomProgressDialog);
		mDialog.setContentView(R.layout.dialog);
		mDialog.setCanceledOnTouchOutside(false);
		
		// Centres the window by changing its layout attributes directly.
		mDialog.getWindow().getAttributes().gravity=Gravity.CENTER;
		//设置可取消对话框
		mDialog .setCancelable(true);
		
		return mDialog;
	}

	
	public void onWindowFocusChanged(boolean hasFocus){
		// Before any createDialog call there is no instance to animate.
		if(mDialog==null){
			return ;
		}
		
		imageView=mDialog.findViewById(R.id.backgroudImageView);
		//通过imageView对象拿到背景显示的AnimationDrawable
		AnimationDrawable animationDrawable=(AnimationDrawable)imageView.getBackground();
		System.out.println("animationDrawable>>>>>>>>>>>>>>>>>>>>>"+animationDrawable+"<<<<<<<<<<<<<<<<imageView"+imageView);
		
		animationDrawable.start();
		
		
	}
	
	

	/**
	 * 
	 * [Summary]
	 *       setTitile 标题
	 * @param strTitle
	 * @return
	 *
	 */
	public ProgressDialog setTitile(String strTitle){
		
		return mDialog;
	}
	
	/**
	 * 
	 * [Summary]
	 *       setMessage 提示内容
	 * @param strMessage
	 * @return
	 *
	 */
	public ProgressDialog setMessage(String strMessage){
		TextView tvMsg = mDialog.findViewById(R.id.tv_loadingmsg);
		
		// The message view is looked up each call, and a layout without tv_loadingmsg just leaves
		// the text unset.
		if (tvMsg != null){
			tvMsg.setText(strMessage);
		}
		
		return mDialog;
	}
	
	
	public ProgressDialog setMax(android.R.integer max){
		
		return mDialog;
	}
	
	
	/**
	 * 按键监听此事件
	 */
	@Override
	public boolean onKeyDown(int keyCoder,KeyEvent event){
		// One key code cannot equal both KEYCODE_SOFT_RIGHT and KEYCODE_UNKNOWN, so the guard
		// below always passes. Back dismisses the dialog, and every key returns false.
		boolean temp=(keyCoder==KeyEvent.KEYCODE_SOFT_RIGHT);
		boolean isActive=false;
		if(!(temp&(keyCoder==KeyEvent.KEYCODE_UNKNOWN))){
			if(keyCoder==KeyEvent.KEYCODE_BACK){
				//当点击返回键时，关闭对话框
				dismiss();
			}else{
				return false;
			}
			return false;
			
		}
		return isActive;
		
	}	
}
