/*
 * Android game activity on top of Cocos2dxActivity that loads the native library, lays an empty
 * overlay layout over the game, adds a banner ad, and can show a full-screen web page panel with a
 * close button. openWebview builds the panel on the UI thread through the static instance and the
 * shared m_webcheck flag. Closing the panel ends the whole process. While the panel is open, the
 * back key shows an exit confirmation, and m_exitpopup keeps it to one dialog at a time.
 */
package com.bribedor.zombiebrainsurgery;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.cocos2dx.lib.Cocos2dxActivity;

public class zombiebrainsurgery extends Cocos2dxActivity {
	/**
	 * Set in onCreate and returned by getInstance, so it is null until the activity is created;
	 * the panel's views also use it as their context.
	 */
	static zombiebrainsurgery s_instance;
	RelativeLayout m_topLayout;
	RelativeLayout m_webLayout;
	WebView m_webView;
	ImageView m_imageView;
	Button m_backButton;
	/**
	 * True from an openWebview call until removeWebView, so repeated calls add only one panel; it
	 * also enables the back-key dialog.
	 */
	boolean m_webcheck = false;
	/**
	 * True while the exit dialog is showing, so repeated back presses do not stack dialogs; the
	 * "No" button clears it.
	 */
	boolean m_exitpopup = false;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		s_instance = this;

		// Holds the web panel once it is opened; it fills the window above the game view.
		m_topLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams lytp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
		this.addContentView(m_topLayout, lytp);

		// Any exception during ad setup is swallowed, so the activity still starts without the
		// banner.
		try {
			final AdView adView = new AdView(this, AdSize.BANNER, "YOUR_AD_UNIT_ID");
			final AdRequest adRequest = new AdRequest();
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR); // Emulator
			RelativeLayout rl = new RelativeLayout(this);
			rl.setGravity(Gravity.CENTER_HORIZONTAL);
			RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			rl.addView(adView, lay);
			adView.loadAd(adRequest);
			// The same full-width, wrap-height params size both the ad in its wrapper and the
			// wrapper in the window.
			this.addContentView(rl, lay);
		}

		catch (Exception e) {
			// ad setup failures are ignored
		}
	}
	public static zombiebrainsurgery getInstance() {
		Log.e("Dev", "getInstance");
		return s_instance;
	}

	public void openWebview() {
		// The flag is set on the calling thread before the work is posted, so a second call made
		// before the runnable runs is still skipped.
		if(m_webcheck == false) {
			m_webcheck = true;
			Log.e("cocos2dx", "openWebView");
			// The views are built inside runOnUiThread, so openWebview can be called from a thread
			// other than the UI thread.
			runOnUiThread(new Runnable() {
				public void run() {
					m_webView = new WebView(s_instance);
					m_webView.getSettings().setJavaScriptEnabled(true);
					m_webView.getSettings().setSupportZoom(true);
					m_webView.getSettings().setBuiltInZoomControls(true);
					m_webView.getSettings().setAppCacheEnabled(true);
					m_webView.getSettings().setAppCacheMaxSize(99999999);
					// A cached copy is used even if stale; the network is used only when nothing
					// is cached.
					m_webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
					m_webView.loadUrl("https://games.example/AndroidApps.aspx");
					m_webView.requestFocus();
					m_imageView = new ImageView(s_instance);
					m_imageView.setImageResource(R.drawable.black_bg);
					m_imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					m_backButton = new Button(s_instance);
					m_backButton.setBackgroundResource(R.drawable.btn_close);
					RelativeLayout.LayoutParams lypt = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					m_backButton.setLayoutParams(lypt);
					m_backButton.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							Log.e("onClick", "Remove Web View");
							removeWebView();
						}
					});

					m_webLayout = new RelativeLayout(zombiebrainsurgery.this);
					RelativeLayout.LayoutParams lypt1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
					// Add order sets stacking: the black image sits behind the web view, and the
					// button is added last so it sits on top at the bottom left.
					m_webLayout.addView(m_imageView,lypt1);
					m_webLayout.addView(m_webView,lypt1);
					RelativeLayout.LayoutParams lypt2= new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					lypt2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					m_webLayout.addView(m_backButton,lypt2);
					m_topLayout.addView(m_webLayout);
				}
			});
		}
	}

	public void removeWebView()
	{
		Log.e("removeWebView", "Remove Web View");
		// finish and System.exit end the process, so closing the panel quits the app instead of
		// returning to the game.
		m_webcheck = false;
		m_topLayout.removeAllViews();
		m_webLayout.removeView(m_imageView);
		m_webLayout.removeView(m_topLayout);
		m_topLayout.destroyDrawingCache();
		finish();
		System.exit(0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.e("KeyEvent", "KEYCODE_BACK");
		if(keyCode == KeyEvent.KEYCODE_BACK)
		{
			Log.e("KeyEvent", "True");
			// The dialog appears only while the web panel is open and no dialog is already
			// showing.
			if(m_webcheck && (!m_exitpopup))
			{
				Log.e("Exit PopUp", "Display");
				m_exitpopup = true;
				// Create confirm dialog
				new AlertDialog.Builder(this).setTitle("Alert!!!").setMessage("Are you sure you want to exit?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						// Exit the application
						System.exit(0);
						zombiebrainsurgery.this.finish();
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which){
						dialog.dismiss();
						m_exitpopup = false;
					}
				}).setCancelable(false).create().show();
			}
		}
		// Every key, back included, is reported as unhandled.
		return false;
	}

	static {
		// Loads the native library named game when the class is first initialized, before any
		// instance exists.
		System.loadLibrary("game");
	}
}
