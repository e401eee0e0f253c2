/*
 * Sets up the game activity. The static block loads the native library first, and onCreate starts
 * OpenFeint with a delegate that reports dashboard changes back, then fills MyWebView's static
 * settings.
 */
package com.galvarex.adp;

import android.os.Bundle;

import com.galvarex.BaseActivity;
import com.galvarex.MyWebView;
import com.openfeint.api.OpenFeint;

public class MainActivity extends BaseActivity
{
	static {
		// Runs once when the class loads, so the library is ready before onCreate.
		System.loadLibrary( "FKS" ) ;
	}

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OpenFeint.initialize(this, new MyOFDelegate(this));

        MyWebView.offlineURL = "file:///android_asset/moregames/android.html";
		MyWebView.onlineURL = "http://www.studio.example/site/moregames/android.php?games=otg";
		MyWebView.webviewId = R.id.webview1;
		MyWebView.webviewLayout = R.layout.webview;

        setGLViewValidated(true);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
}
