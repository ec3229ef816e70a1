/*
 * Shows a tracking portal page in a WebView with JavaScript, zoom and wide-viewport layout, and
 * keeps link clicks inside that WebView. The back key steps through WebView history. On the
 * portal's index page it runs exitBy2Click instead, which uses the static isExit flag and a Timer
 * that clears it after 2000 ms. A first press there finishes this screen and opens LoginActivity.
 * A second press inside the window finishes and ends the process.
 */
package com.syderel.huamaogps;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class OpenUrlActivity extends Activity {
	public String path_url="www.tracking-portal.example";
	public WebView webView;
	private long clickTime=0;//记录第一次点击事件
	private static final String TAG=null;
	private static Boolean isExit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_openurl);
		Log.i("TAG","已经进入了openURi界面了");
		String url=path_url;
	    webView=new WebView(this);
	    webView=findViewById(R.id.webView1);
	    WebSettings webSettings=webView.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    String mUrl="http://www.tracking-portal.example/index.php";
	    webView.loadUrl(mUrl);
	    webSettings.setUseWideViewPort(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
	    webSettings.setSupportZoom(true);
	    webSettings.setSupportMultipleWindows(true);
	    //可以支持缩放
	    webSettings.setBuiltInZoomControls(true);
		Log.i("TAG","当前的URL地址=====3====   "+webView.getUrl());

		// Loading the URL in the same view and returning true keeps navigation out of an external
		// browser.
		webView.setWebViewClient(new WebViewClient()
		    {
		            @Override
		            public boolean shouldOverrideUrlLoading(WebView view, String url)
		            {
		                // 重写此方法表明点击网页里面的链接还是在当前的webView里跳转，不跳到浏览器那边
		                view.loadUrl(url);
		                System.out.println("进图了setWebViewClient界面");
		                return true;
		            }
		    });

	  
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("TAG","进入了onkeyDown事件中了");
	    // Consumes back only when there is history or the current page is the index page;
	    // otherwise the Activity handles it normally.
	    if ((keyCode==KeyEvent.KEYCODE_BACK)
	            &&(webView.canGoBack()||"http://www.tracking-portal.example/index.php".equals(webView.getUrl()))) { 
	    	Log.i("TAG","当前的URL地址=======1====   "+webView.getUrl());
	    	// On the index page the exit logic runs first, and goBack still follows it.
	    	if("http://www.tracking-portal.example/index.php".equals(webView.getUrl())){
	    		exitBy2Click();
            	Log.i("TAG","进入了exitBy2Click事件中了");
	    	}
            webView.goBack();
            Log.i("TAG","运行到click之后了");
            Log.i("TAG","当前的URL地址=====2====   "+webView.getUrl());
            return true;
        }
		return super.onKeyDown(keyCode, event);
	}

	private void exitBy2Click() {
		// isExit is static, so it outlives this instance. Back at the index at t=0 sets it and
		// opens login. Another index back before t=2000 in the same process calls System.exit.
		if(isExit==false){
			isExit = true; // 准备退出  
			System.out.println("---您已经双击了，是否返回到首页了----");
			Timer timer = new Timer();
			timer.schedule(new TimerTask() {  
                @Override  
                public void run() {  
                    isExit = false; // 取消退出  
                }  
			}, 2000); // 2秒后复位退出标记
			finish();
			Intent intent=new Intent(getApplicationContext(), LoginActivity.class);
			startActivity(intent);
		}else {
			finish();
			System.exit(0);
		}
		
	}

	@SuppressWarnings("deprecation")
	private void exit() {
		// A press more than 2000 ms after the last recorded one only shows a toast and stores the
		// time. A press within 2000 ms ends the process.
		if((System.currentTimeMillis()-clickTime)>2000){
			Toast.makeText(getApplicationContext(),"再按一次后退键退出程序",Toast.LENGTH_SHORT).show();
			clickTime=System.currentTimeMillis();
		}
		else{
			Log.i(TAG,"exit application");
			finish();
			System.exit(0);
		}
		
	}
}
