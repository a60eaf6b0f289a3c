/*
 * Bridges the game framework's user plugin to the Qihoo game center SDK through one shared
 * instance. initSDK reads login display flags from the developer info table, starts Matrix on the
 * main thread and forwards activity lifecycle events to it. userLogin opens the SDK's
 * ContainerActivity with those flags and, on success, passes the returned access token to
 * parseAuthorizationCode, which asks the framework server for the user's info. Login state, token
 * and user info live in instance fields shared by these callbacks, so initSDK must run first, with
 * an Activity as the context.
 */
package com.game.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.game.Util.SdkHttpListener;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.Hashtable;

import org.json.JSONObject;

public class QH360Wrapper {
	
	/**
     * 插件ID
     */
    private final static String PLUGIN_ID = "2";

    /**
     * 渠道标识
     */
    private final static String CHANNEL = "360";

    /**
     * SDK版本号
     */
    private final static String SDK_VERSION = "1.5.0";

    /**
     * 插件版本号
     */
    private final static String PLUGIN_VERSION = "2.3.6_1.5.0";

    private final static String LOG_TAG = "QH360Wrapper";
    
	/**
	 * Shared instance created lazily by getInstance and dropped by release.
	 */
	private static QH360Wrapper mInstance = null;
	
	private boolean mInited = false;
	private String mToken = null;
	private boolean mLogined = false;
	private QihooUserInfo mUserInfo = null;
	private Context mContext = null;
	
	/**
	 * These flags start true, but a successful initSDK overwrites each of them from the developer
	 * info, so their starting values matter only before init.
	 */
	private boolean mIsAutoLoginSwitch = true;
	private boolean mIsHideWellcom = true;
	private boolean mIsAutoLoginNoUI = true;
	private boolean mIsALFailedShowLogin = true;
	private boolean mShowChat = false;
	private boolean mActivationCode = false;
	private UserQH360 mUserAdapter = null;
	
	public static QH360Wrapper getInstance() {
		// After release, this creates a fresh instance whose flags, token and login state are back
		// at their defaults.
		if (mInstance == null) {
			mInstance = new QH360Wrapper();
		}
		return mInstance;
	}
	
	public static void release() {
		mInstance = null;
	}
	
	/**
	 * The adapter is taken on every call, but the rest runs only once: a second call returns
	 * mInited without reading cpInfo again. ctx is cast to Activity below, so it must be an
	 * Activity.
	 */
	public boolean initSDK(Context ctx, Hashtable<String, String> cpInfo, Object adapter) {
		if (adapter instanceof InterfaceUser) {
			mUserAdapter = (UserQH360) adapter;
		}
		if (!mInited) {
			mContext = ctx;
			mInited = true;
			
			try {
				String QHAutoLoginSwitch = cpInfo.get("QHAutoLoginSwitch");
				// Only the exact string "true" turns a flag on; "TRUE", "1" or a missing key all
				// give false.
				if (QHAutoLoginSwitch != null && QHAutoLoginSwitch.equals("true")) {
					mIsAutoLoginSwitch = true;
				} else {
					mIsAutoLoginSwitch = false;
				}
				
				String QHHideWellcom = cpInfo.get("QHHideWellcom");
				if (QHHideWellcom != null && QHHideWellcom.equals("true")) {
					mIsHideWellcom = true;
				} else {
					mIsHideWellcom = false;
				}
				
				String QHAutoLoginNoUI = cpInfo.get("QHAutoLoginNoUI");
				if (QHAutoLoginNoUI != null && QHAutoLoginNoUI.equals("true")) {
					mIsAutoLoginNoUI = true;
				} else {
					mIsAutoLoginNoUI = false;
				}
				
				String QHALFailedShowLogin = cpInfo.get("QHALFailedShowLogin");
				if (QHALFailedShowLogin != null && QHALFailedShowLogin.equals("true")) {
					mIsALFailedShowLogin = true;
				} else {
					mIsALFailedShowLogin = false;
				}
				
				String QHActivationCode = cpInfo.get("QHActivationCode");
				if (QHActivationCode != null && QHActivationCode.equals("true")) {
					mActivationCode = true;
				} else {
					mActivationCode = false;
				}

				LogD("mIsAutoLoginSwitch=" + mIsAutoLoginSwitch + ",mIsHideWellcom=" + mIsHideWellcom + 
						",mIsAutoLoginNoUI=" + mIsAutoLoginNoUI + ",mIsALFailedShowLogin=" + mIsALFailedShowLogin);
			} catch (Exception e) {
				LogE("some data in developInfo are empty", e);
				mInited = false;
				return mInited;
			}
			
			// Matrix.init is queued through runOnMainThread, while the callback registration and
			// Matrix.onStart below run on the calling thread.
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {
					Matrix.init((Activity)mContext, new CPCallBackMgr.MatrixCallBack() {
						@Override
						public void execute(Context context, int function, String message) {
							switch (function) {
							// 切换账号
				            case 258:
				                // An account switch from the SDK reruns the login flow with the
				                // same mode and reports the result to the user adapter with code
				                // 15 on success or 16 on failure.
				                userLogin(mContext, 258, new ILoginCallback() {

									@Override
									public void onSuccessed(int resultCode, String token) {
										mUserAdapter.actionResult(15, token);
									}

									@Override
									public void onFailed(int resultCode, String error) {
										mLogined = false;
										mUserAdapter.actionResult(16, error);
									}
				                    
				                });
				                break;
							}

						}
					});
					
					mInited = true;
					LogD("init success");
				}
			});
			setActivityCallback();
			Matrix.onStart((Activity)mContext);
		}
		return mInited;
	}
	
	public String getSDKVersion() {
		return SDK_VERSION;
	}
	
	public String getPluginVersion() {
		return PLUGIN_VERSION;
	}
	
	public String getPluginId() {
		return PLUGIN_ID;
	}
	
	/**
	 * True only when the application orientation is exactly "landscape"; any other value,
	 * including null, gives portrait.
	 */
	public boolean isLandscape() {
		String orientation = PluginHelper.getApplicationOrientation();
		return "landscape".equals(orientation);
	}
	
	/**
	 * mode is passed to the SDK as the function code; the flags captured at init shape the login
	 * screen. The callback fires once, from onFinished or later from parseAuthorizationCode.
	 */
	public void userLogin(final Context ctx, final int mode, final ILoginCallback callback) {
		PluginWrapper.runOnMainThread(new Runnable() {

			@Override
			public void run() {
		        Intent intent = new Intent(ctx, ContainerActivity.class);
		        intent.putExtra("function_code", mode);
		        intent.putExtra("screen_orientation", isLandscape());
		        intent.putExtra("show_autologin_switch", mIsAutoLoginSwitch);
		        intent.putExtra("need_activation_code", mActivationCode);
		        intent.putExtra("hide_wellcom", mIsHideWellcom);
		        intent.putExtra("autologin_noui", mIsAutoLoginNoUI);
		        intent.putExtra("show_dlg_on_failed_autologin", mIsALFailedShowLogin);
		        
		        Matrix.invokeActivity(ctx, intent, new IDispatcherCallback() {
					
					@Override
					public void onFinished(String data) {
						LogD("onFinished(" + data + ")");
						if (data == null) {
							mUserInfo = null;
							callback.onFailed(6, "");
						} else {
							try {
								// {"errno":"0","error":"Success","data":{"expires_date":...,"creat_time":...,"token_id":"...","access_token":"...","scope":"basic","refresh_token":"..."}, "app_user_info":{"sqid":"...", 
								// "sid":"...", "scope":"basic", "uid":"..."}}
								JSONObject json = new JSONObject(data);
								// optInt gives 0 when errno is missing or not a number, so such a
								// reply takes the success branch.
								int errCode = json.optInt("errno");
								switch (errCode) {
									case -1 :
										mUserInfo = null;
										// 用户取消登录 
										callback.onFailed(6, data);
										break;
									case 0 :
										// On success mToken is set before the server call, and
										// parseAuthorizationCode later copies that field into the
										// user info, so a new login replaces the token stored
										// there.
										String dataString = json.optString("data");
										TokenInfo tokenInfo = TokenInfo.parseJson(dataString);
										mToken = tokenInfo.getAccessToken();
										parseAuthorizationCode(ctx, callback, mToken);
										break;
									default :
										mLogined = false;
										mUserInfo = null;
										// 其它异常错误
										callback.onFailed(5, data);
										break;
								}
							} catch (Exception e) {
								LogE("login onFinished error", e);
								mLogined = false;
								mUserInfo = null;
								callback.onFailed(5, "login onFinished error");
							}
						}
					}
				});
			}
		});
	}
	
	public boolean SDKInited() {
		return mInited;
	}
	
	public void setInited(boolean flag) {
		mInited = flag;
	}
	
	public boolean isLogined() {
		return mLogined;
	}
	
	public void setLogin(boolean isLogin) {
		mLogined = isLogin;
	}
	
	public String getUserID() {
		return mUserInfo != null ? mUserInfo.getId() : "";
	}
	
	public void setDebugMode(boolean bDebug) {
		LogD("setDebugMode(" + bDebug + ") invoked! it is not used.");
	}
	
	public String getmToken() {
		return mToken;
	}

	/**
     * 向互娱服务器转发token信息，获取用户信息
     *
     * @param ctx
     * @param callback
     * @param paramToken
     */ 
    public void parseAuthorizationCode(final Context ctx, final ILoginCallback callback, final String paramToken) {
        // The server receives plugin id "2", channel "360" and the SDK access token.
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("plugin_id", getPluginId());
        params.put("channel", CHANNEL);
        params.put("token", paramToken);
        LogD("getaccesstoken params: " + params.toString());
        UserWrapper.getAccessToken(ctx, params, new SdkHttpListener() {
            @Override
            public void onResponse(String response) {
            	LogD("getAccessToken response:" + response);
                try {
                    //解析返回的用户信息  
                    JSONObject jsonObj = new JSONObject(response);
                    String status = jsonObj.optString("status");
                    // A missing status reads as an empty string, so it counts as failure like any
                    // value other than "ok".
                    if (status != null && status.equals("ok")) {
                        //用户信息获取成功  
                        mLogined = true;
                        // Marked logged in before parsing; if parseJson or setAccessToken throws,
                        // the catch below clears the flag again and reports failure.
                        mUserInfo = QihooUserInfo.parseJson(response);
                        String ext = jsonObj.optString("ext");
                        if (ext == null)
                        	ext = "";
                        
                        // 将access_token存入QihooUserInfo对象
                        mUserInfo.setAccessToken(mToken);
                        
                        // The server's ext field is handed to the caller as the success message,
                        // empty when absent.
                        callback.onSuccessed(2, ext);
                    } else {
                        //用户信息获取失败  
                        mLogined = false;
                        String errorCode = jsonObj.optString("error_no");
                        String error = jsonObj.optString("error");
                        // Server errors keep the previous mUserInfo, unlike the SDK failure paths
                        // in userLogin, which clear it.
                        callback.onFailed(5, "error_no=" + errorCode + "error=" + error);
                    }
                } catch (Exception e) {
                	LogE("getAccessToken response error", e);
                	mLogined = false;
                    callback.onFailed(5, "getAccessToken error");
                }
                
            }

            @Override
            public void onError() {
            	// Network errors leave mLogined and mUserInfo unchanged.
            	callback.onFailed(5, "getAccessToken onError");
            }
        });
    }
    
    /**
     * Each lifecycle event of the host activity is forwarded to Matrix with the context saved at
     * init, so this must run after mContext is set.
     */
    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				Matrix.onActivityResult((Activity) mContext, requestCode, resultCode, data);
			}

			@Override
			public void onDestroy() {
				Matrix.destroy(mContext);
			}

			@Override
			public void onNewIntent(Intent intent) {
				Matrix.onNewIntent((Activity) mContext, intent);
			}

			@Override
			public void onPause() {
				Matrix.onPause((Activity) mContext);
			}

			@Override
			public void onRestart() {
				Matrix.onRestart((Activity) mContext);
			}

			@Override
			public void onResume() {
				Matrix.onResume((Activity) mContext);
			}

			@Override
			public void onStop() {
				Matrix.onStop((Activity) mContext);
			}
        	
        });
    }
    
	protected void LogE(String msg, Exception e) {
		PluginHelper.logE(LOG_TAG, msg, e);
	}

	/**
	 * Logging failures are caught here and sent through LogE so that a debug message can never
	 * break the caller.
	 */
	protected void LogD(String msg) {
		try {
			PluginHelper.logD(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}
}
