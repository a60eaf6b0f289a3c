/*
 * Lazily created singleton that links the game to Android services through the context stored by
 * setup, which must run before any other method. UI work (clipboard write, forum, bulletin open
 * and close) is posted as messages to myHandler, bound to the looper of the thread that first
 * creates the instance. Clipboard reads, version and name lookups, the network check and the
 * cheat-app scan run directly on the caller's thread. Bulletins appear in one reused WebView added
 * to the activity's frame layout, and links followed inside it go to an external browser.
 */
package com.ixravia.battle;

import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;

public class GameManager {

	/**
	 * Sizes in game units; the handler turns them into pixels by the ratio of display size to
	 * mScreenWidth and mScreenHeight.
	 */
	static class BulletinParam {
		public String mUrl;
		public int mScreenWidth;
		public int mScreenHeight;
		public int mWidth;
		public int mHeight;
	};
	
	private static final String TAG = GameManager.class.getSimpleName();
	private static GameManager mInstance = null;
	public final static int MSG_WRITE_DATA_TO_CLIPBOARD = 1001;
	public final static int MSG_READ_DATA_FROM_CLIPBOARD = 1002;
	public final static int MSG_OPEN_FORUM = 1003;
	public final static int MSG_OPEN_BULLETIN = 1004;
	public final static int MSG_CLOSE_BULLETIN = 1005;
	
	
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case MSG_WRITE_DATA_TO_CLIPBOARD:
			{
				String data = (String)msg.obj;
				try {
					// Any failure while writing the clipboard is swallowed.
					ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clip = ClipData.newPlainText(null, data);
					clipboard.setPrimaryClip(clip);
				}catch (Throwable e) {
				}
				break;
				}
			case MSG_OPEN_FORUM:
				{
					String url = (String)msg.obj;
					openUrl(url);
				}
				break;
			case MSG_OPEN_BULLETIN:
				{
					BulletinParam param = (BulletinParam)msg.obj;
					// mContext must be a DragonBattleActivity here, or this cast throws.
					DragonBattleActivity activity = (DragonBattleActivity) mContext;
					int maxWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
					int maxHeight = activity.getWindowManager().getDefaultDisplay().getHeight();
					
					// Integer math, e.g. display 1920×1080, game screen 960×640 and bulletin
					// 480×320 give 1920×480/960 = 960 by 1080×320/640 = 540 pixels; a screen size
					// of 0 throws ArithmeticException.
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth * param.mWidth / param.mScreenWidth, 
							maxHeight * param.mHeight / param.mScreenHeight);
					params.gravity = Gravity.CENTER; 
					params.topMargin = 15;
					// One WebView is created once and reused for every later bulletin.
					if(mWebView == null ) {
						mWebView = new WebView(mContext);
					}
					
					mWebView.setInitialScale(100);       
					mWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);    
                    
					mWebView.setHorizontalScrollBarEnabled(false);
					WebSettings webSettings = mWebView.getSettings();  
					webSettings.setUseWideViewPort(true);  
                    webSettings.setLoadWithOverviewMode(true);  
                    webSettings.setSupportZoom(true);  
                    webSettings.setBuiltInZoomControls(true);
                    webSettings.setJavaScriptEnabled(true);
					mWebView.setLayoutParams(params);
					
					// A view can have only one parent, so it is detached from any previous layout
					// before being added again.
					ViewGroup parent = (ViewGroup)mWebView.getParent();
					if(parent != null) {
						parent.removeView(mWebView);
					}
	
					activity.getFrameLayout().addView(mWebView);
					mWebView.setWebViewClient(new WebViewClient() {

						@Override
						public void onPageFinished(WebView view, String url) {  
			                super.onPageFinished(view, url);  
			                
			            }  
		                  
			            @Override  
			            public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			            	openUrl(url);
			                return true;  
			            }  
					});
					mWebView.loadUrl(param.mUrl);
				}
				break;
				
			case MSG_CLOSE_BULLETIN:
				{
					DragonBattleActivity activity = (DragonBattleActivity) mContext;
					// Closing only removes the view from the layout; the WebView object is kept
					// for the next bulletin.
					if(mWebView != null) {
						activity.getFrameLayout().removeView(mWebView);
					}
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);		
		}
	};

	public Context mContext = null;
	private WebView mWebView = null;

	public static GameManager getInstance() {
		if (null == mInstance) {
			mInstance = new GameManager();
		}
		return mInstance;
	}

	private GameManager() {
	}
	
	/**
	 * Matches the exact process name against running processes; a SecurityException counts as not
	 * running.
	 */
	private boolean hasStarted(String packName) 
	{
		ActivityManager manager  = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		try {
			List<ActivityManager.RunningAppProcessInfo> pids = manager.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo info : pids)
			{
				if (info.processName.equals(packName))
					return true;
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private void openUrl(String url) {
		Log.e("url======" , url);
		Uri uri = Uri.parse(url);
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Tries the stock browser activity first and falls back to any ACTION_VIEW handler; if
			// both fail, nothing happens.
			intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
			mContext.startActivity(intent);
		} catch (Exception e) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			} catch (Exception e1) {
			}
		}
	}
	
	public void setup(Context ctx) {
		mContext = ctx;
	}

	public void writeToClipboard(String data) {
		Message msg = new Message();
		msg.obj = data;
		msg.what = MSG_WRITE_DATA_TO_CLIPBOARD;
		myHandler.sendMessage(msg);
	}

	/**
	 * Returns an empty string when there is no clip or reading fails, including a first item with
	 * no text.
	 */
	public String readFromClipboard() {
		String data = "";
		try {
			ClipboardManager clipboard = (ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (clipboard.hasPrimaryClip()) {
				ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
				data = item.getText().toString();
			}
		} catch (Exception e) {
		}
		return data;
	}

	public String getAppVersion() {
		// Kept only when the package lookup fails.
		String ver = "1.0";
		PackageManager mgr = mContext.getPackageManager();
		try {
			PackageInfo info = mgr.getPackageInfo(mContext.getPackageName(), 0);
			ver = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return ver;
	}

	public String getAppName() {
		String name = "Fighting";
		PackageManager mgr = mContext.getApplicationContext().getPackageManager();
		ApplicationInfo app = null;
		try {
			app = mgr.getApplicationInfo(mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Falls back to "Fighting" when the application info could not be read.
		name = app != null ? (String) mgr.getApplicationLabel(app) : "Fighting";

		return name;
	}
	
	public boolean hasCheatApp()
	{
		String[] cheatApps = {"cn.mc.sq", "org.sbtools.gamehack"};
		int nCount = 0;
		boolean bStart = false;
		// Stops at the first listed package found running.
		for (nCount = 0; nCount < cheatApps.length; nCount++)
		{
			bStart = hasStarted(cheatApps[nCount]);
			if (bStart)
				break;
		}
		
		return bStart;
	}

	public int checkNetWork() {

		int ret = -1;
		ConnectivityManager connManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// Returns -1 with no connection, 1 for Wi-Fi and 2 for mobile; mobile is checked second,
		// so with both connected the result is 2.
		if (wifiInfo != null && wifiInfo.isAvailable() && wifiInfo.isConnected()) {
			ret = 1;
		}
		if (mobileInfo != null && mobileInfo.isAvailable() && mobileInfo.isConnected()) {
			ret = 2;
		}

		return ret;
	}

	public void onSavePhoto() {

		// Reads the screenshot saved by the game in the Cocos2d-x writable path and re-encodes it
		// as a PNG on external storage, or in the download cache when storage is not mounted.
		String dst = Cocos2dxHelper.getCocos2dxWritablePath() + "/"
				+ "FightingScene.png";

		
		Bitmap bitmap = BitmapFactory.decodeFile(dst);

		
		String filePath = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED) ? Environment
				.getExternalStorageDirectory().toString()
				+ File.separator
				+ "MelnoToGame.png" : Environment.getDownloadCacheDirectory()
				.toString()
				+ File.separator
				+ "MelnoToGame.png";
		File file = new File(filePath);
		try {
			// Creates missing parent directories and an empty file before writing.
			if (!file.exists()) {
				File dir = new File(file.getParent());
				dir.mkdirs();
				file.createNewFile();
			}
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// On any failure the method returns before the media-scan broadcast.
			Uri uri = Uri.fromFile(file);

			Intent shareIntent = new Intent();

			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
			e.printStackTrace();
			return;
		}

		// Asks the media scanner to index the new file so it shows in the gallery.
		Intent scannerIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scannerIntent.setData(Uri.fromFile(file));
		mContext.getApplicationContext().sendBroadcast(scannerIntent);
	}
	
	public void openForum(String url) {
		Message msg = new Message();
		msg.obj = url;
		msg.what = MSG_OPEN_FORUM;
		myHandler.sendMessage(msg);
	}
	
	/**
	 * Floats are truncated to int, so e.g. 959.9 becomes 959.
	 */
	public void openBulletin(String url,float screenWidth, float screenHeight, float width, float height) {
		BulletinParam param = new BulletinParam();
		param.mUrl = url;
		param.mScreenWidth = (int)screenWidth;
		param.mScreenHeight = (int)screenHeight;
		param.mWidth = (int)width;
		param.mHeight = (int)height;
		Message msg = new Message();
		msg.obj= param;
		msg.what = MSG_OPEN_BULLETIN;
		myHandler.sendMessage(msg);
	}
	
	public void closeBulletin() {
		// Posted like an open, so it runs after any open that is already queued.
		myHandler.sendEmptyMessage(MSG_CLOSE_BULLETIN);
	}
}
