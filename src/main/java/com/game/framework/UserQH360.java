/*
 * Adapts the framework's user interface to a game-center SDK. It covers SDK init, login, logout,
 * account switching, the exit dialog, anti-addiction and real-name checks, the platform page, and
 * role statistics events. Each SDK call is posted through PluginWrapper.runOnMainThread, and
 * outcomes arrive later through actionResult, which passes an integer code and a message to
 * UserWrapper.onActionResult. Init state, login flag, user ID, token and orientation are read from
 * and written to the shared QH360Wrapper singleton. The constructor queues SDK init, so login and
 * logout report failure codes until init has succeeded; anti-addiction and real-name requests
 * start a login instead while the user is logged out.
 */
package com.game.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserQH360 implements InterfaceUser {

	/**
	 * Tag for every LogD and LogE call in this class; it is static, so it is shared by all
	 * instances.
	 */
	protected static String LOG_TAG = "UserQH360";
    /**
     * Context held from construction; it builds every Intent and is passed to each Matrix and
     * QH360Wrapper call.
     */
    private Context mContext = null;
    /**
     * Always this instance; it is handed to initSDK and used as the source object for each result
     * sent to UserWrapper.
     */
    private InterfaceUser mAdapter = null;

	public UserQH360(Context context) {
		mContext = context;
		// Must be set before configDeveloperInfo, because the queued init Runnable reads mAdapter
		// when it runs.
		mAdapter = this;
		// Runs synchronously on the constructing thread, so it completes before the init Runnable
		// below is posted.
		QH360Wrapper.release(); //平台中反初始化
		configDeveloperInfo(PluginHelper.getParamsInfo());
	}

	/**
	 * Init is posted to the main thread and reports 0 on success or 1 on failure through
	 * actionResult.
	 */
	private void configDeveloperInfo(final Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo("+cpInfo.toString()+")invoked!");
		PluginWrapper.runOnMainThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// When the SDK already reports itself inited, nothing runs and no result code is
				// sent.
				if (QH360Wrapper.getInstance().SDKInited() == false) 
				{
					if(QH360Wrapper.getInstance().initSDK(mContext, cpInfo, mAdapter))
					{
						actionResult(0, "init success");
					}else
					{
						actionResult(1, "init failed");
					}
				}
			}
		});
	}

	@Override
	public void login() 
	{
		PluginWrapper.runOnMainThread(new Runnable() 
		{
			@Override
			public void run() 
			{
			     // Without a completed init, login reports 5 and never reaches the SDK.
			     if (!QH360Wrapper.getInstance().SDKInited()) 
			     {
			    	 actionResult(5, "init failed");
			     }else
			     {
			    	 // 257 is the function code passed to userLogin; accountSwitch passes 258
			    	 // through the same path.
			    	 QH360Wrapper.getInstance().userLogin(mContext, 257, new ILoginCallback() 
						{
							@Override
							public void onSuccessed(int code, String msg)
							{
								// Success is always reported as 2 with the SDK's message, whatever
								// code the SDK supplied.
								actionResult(2, msg);	
							}
							@Override
							public void onFailed(int code, String msg) 
							{
								// Failures forward the SDK's own code unchanged, so the listener
								// may receive any value here.
								actionResult(code, msg);
							}
						});
			     }
			}
		});
	}

	/**
	 * These getters read straight from the QH360Wrapper singleton and do no main-thread posting.
	 */
	@Override
	public boolean isLogined() {
		return QH360Wrapper.getInstance().isLogined();
	}
	@Override
	public String getUserID() {
		return QH360Wrapper.getInstance().getUserID();
	}
	@Override
	public void setDebugMode(boolean debug) {
		// Has no effect beyond the log line.
		LogD("setDebugMode("+debug+") invoked! it is not used.");
	}
	
	@Override
	public String getPluginVersion() {
		return QH360Wrapper.getInstance().getPluginVersion();
		
	}

	@Override
	public String getSDKVersion() {
		return QH360Wrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginId() {
		return QH360Wrapper.getInstance().getPluginId();
	}
	
	@Override
	public boolean isSupportFunction(String functionName)
	{
		LogD("isSupportFunction("+functionName+") invoked!");
		// getMethods lists every public method, inherited ones included, so the check is by name
		// alone, ignores parameters, and is also true for names such as toString.
		Method[] methods = UserQH360.class.getMethods();
        for ( int i = 0; i < methods.length; i++ ) 
        {
            if ( methods[i].getName().equals(functionName) ) 
            {
                return true;
            }
        }
        return false;
	}
	
	public void logout()
	{
		PluginWrapper.runOnMainThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Logout reports 8 when the SDK is not inited, the same code used for a failed
				// logout.
				if(!QH360Wrapper.getInstance().SDKInited()){
					 actionResult(8, "SDK init failed");
				}else
				{
					Intent intent = getLogoutIntent();
					Matrix.execute(mContext, intent, new IDispatcherCallback() 
		            {
						@Override
						public void onFinished(String data) 
						{
		                    // A null reply is reported as 8 with an empty message.
		                    if (data == null) 
		                    {
		                    	actionResult(8, "");
		                    	return;
		                    }
		                    try 
		                    {
		                        JSONObject json = new JSONObject(data);
		                        // optInt yields 0 when "errno" is absent, so a reply without it
		                        // takes the success branch; for example {"errmsg":"ok"} reports 7
		                        // with "ok".
		                        int errCode = json.optInt("errno");
		                        String errmsg = json.optString("errmsg");
		                        switch (errCode) 
		                        {
		                        case 0:		                        	
		                        	// The login flag is cleared before 7 is reported, so a
		                        	// listener calling isLogined during the callback already sees
		                        	// false.
		                        	QH360Wrapper.getInstance().setLogin(false);
		                        	actionResult(7, errmsg);
		                        	break;
		                        // -1 shares the default branch: any nonzero errno reports 8, e.g.
		                        // {"errno":-1} gives 8 with an empty errmsg.
		                        case -1:	                        	
		                        default:
		                        	actionResult(8, errmsg);
		                        	break;
		                        }
		                    } catch (Exception e) 
		                    {
		                    	LogE("logout onFinished error", e);
		                    	// On a parse failure the raw reply text becomes the message of the
		                    	// 8 result.
		                    	actionResult(8, data);
		                    }
						}
		            });
				}
			}
		});
	}
	
	/**
	 * Unlike the other builders, this Intent names no component; it carries only the function code
	 * and goes to Matrix.execute.
	 */
	private Intent getLogoutIntent() 
	{
		Intent intent = new Intent();
		intent.putExtra("function_code", 265);
		return intent;
	}
	
	
	public void exit()
	{
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				// The dialog orientation follows the flag stored in the wrapper.
				boolean isLandscape = QH360Wrapper.getInstance().isLandscape();
				Intent intent = getQuitIntent(isLandscape);

				Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() {
					@Override
					public void onFinished(String data) {
						try
						{
							LogD("onFinished("+data+")");
							JSONObject jsonObj = new JSONObject(data);
							// getInt and getString throw when "which" or "label" is missing; the
							// catch below only logs, so no result is sent then.
							int type = jsonObj.getInt("which");
							String name = jsonObj.getString("label");
							switch (type) {
								// A "which" of 0 is ignored: no result code and no Matrix.destroy.
								case 0:
									break;
								default:
									// Any other value reports 12 with the label text, and only
									// after that is Matrix torn down.
									actionResult(12, name);
									Matrix.destroy(mContext);
									break;
							}
						}catch (Exception e) {
							LogE("exit onFinished error", e);
						}
					}
				});
			}
		});

	}
	
	/**
	 * Builds the exit dialog request for ContainerActivity: the orientation flag plus function
	 * code 2050 in one Bundle.
	 */
	private Intent getQuitIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2050);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	public void antiAddictionQuery()
	{
		// When logged out this only starts login; the caller gets a login result, not 13, and has
		// to call again after login succeeds.
		if(!isLogined())
		{
			login();
		}else
		{
			PluginWrapper.runOnMainThread(new Runnable() {
				@Override
				public void run() {

					// Sends the user ID and token stored in the wrapper at the moment the Runnable
					// runs.
					Intent intent = getAntiAddictionIntent(QH360Wrapper.getInstance().getUserID(),QH360Wrapper.getInstance().getmToken());
					Matrix.execute(mContext, intent, new IDispatcherCallback() 
		            {
						@Override
						public void onFinished(String data) 
						{
							try {
								JSONObject result = new JSONObject();
								JSONObject dataJson = new JSONObject(data);
								// Example: {"error_code":"0","content":{"ret":[{"status":"1"}]}}
								// yields {"status":"success","result":"1","msg":<raw reply>}.
								if ("0".equals(dataJson.getString("error_code"))){
									JSONObject content = dataJson.getJSONObject("content");
									JSONObject ret = content.getJSONArray("ret").getJSONObject(0);
									// Only status values "0", "1" and "2" add status and result
									// keys; the reply's first ret entry is the one read.
									if ("2".equals(ret.getString("status"))){
										result.put("status","success");
										result.put("result","2");
									}else if ("1".equals(ret.getString("status"))){
										result.put("status","success");
										result.put("result","1");
									}else if ("0".equals(ret.getString("status"))){
										result.put("status","success");
										result.put("result","0");
									}
								}else {
									result.put("status","fail");
									result.put("result","0");
								}
								// The raw reply string is always attached as msg, so listeners can
								// read fields this code does not map.
								result.put("msg",data);
								actionResult(13,result.toString());
							} catch (Exception e) {
								LogE("JSONException",e);
								// A null or malformed reply still reports 13, as a failure.
								actionResult(13, "{\"status\":\"fail\",\"result\":\"0\",\"msg\":" + JSONObject.quote(data) + "}");
							}
						}
		            });
				}
			});
		}
	}
	
	
	/**
	 * Packs the token, user ID and function code 2052 into one Bundle for ContainerActivity.
	 */
	private Intent getAntiAddictionIntent(String qihooUserId,String accessToken)
	{
		Bundle bundle = new Bundle();
		bundle.putString("access_token", accessToken);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 2052);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	public void realNameRegister()
	{
		// Same login gate as antiAddictionQuery: a logged-out call only starts login.
		if(!isLogined())
		{
			login();
		}else
		{
			PluginWrapper.runOnMainThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					Intent intent = getRealNameRegisterIntent(QH360Wrapper.getInstance().isLandscape(), true,QH360Wrapper.getInstance().getUserID());
					Matrix.invokeActivity(mContext, intent, new IDispatcherCallback() 
			        {
						@Override
						public void onFinished(String msg) 
						{
							// The SDK reply is not inspected; 14 always carries status success
							// with the raw message, which may be null.
							JSONObject result = new JSONObject();
							try {
								result.put("status","success");
								result.put("msg",msg);
							} catch (JSONException e) {
								e.printStackTrace();
							}

							actionResult(14, result.toString());
						}
			        });
				}
			});
		}
	}
	
	/**
	 * The background-transparency flag is always true at the one call site.
	 */
	private Intent getRealNameRegisterIntent(boolean isLandScape, boolean isBgTransparent, String qihooUserId)
	{
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putBoolean("login_bg_transparent", isBgTransparent);
		bundle.putString("qihoo_user_id", qihooUserId);
		bundle.putInt("function_code", 260);
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * Unlike login, this does not check SDKInited before calling userLogin.
	 */
	public void accountSwitch()
	{
			PluginWrapper.runOnMainThread(new Runnable() 
			{
				@Override
				public void run() {
					QH360Wrapper.getInstance().userLogin(mContext, 258,  new ILoginCallback() 
					{
						@Override
						public void onSuccessed(int code, String msg) 
						{
							// A successful switch reports 15 with the SDK message; the wrapper's
							// login flag is not touched here.
							actionResult(15, msg);					
						}

						@Override
						public void onFailed(int code, String msg) 
						{
							// A failed switch clears the login flag before reporting 16, so
							// isLogined returns false afterwards.
							QH360Wrapper.getInstance().setLogin(false);
							actionResult(16, msg);
						}
					});
				}
			});
	}
	
	public void enterPlatform()
	{
		PluginWrapper.runOnMainThread(new Runnable() 
		{
			@Override
			public void run() 
			{
				boolean isLandscape = QH360Wrapper.getInstance().isLandscape();
				Intent intent = getBBSIntent(isLandscape);
				// The null callback means the page's outcome is never observed.
				Matrix.invokeActivity(mContext, intent, null);
				// 9 is sent right after the launch call, not when the platform page closes.
				actionResult(9,"platform enter");
			}
		});
	}
	
	private Intent getBBSIntent(boolean isLandScape) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("screen_orientation", isLandScape);
		bundle.putInt("function_code", 2049);
		bundle.putString("page_from", "out_sdk");
		Intent intent = new Intent(mContext, ContainerActivity.class);
		intent.putExtras(bundle);
		return intent;
	}
	
	/**
	 * Every result in this class goes through here, on whichever thread the calling callback runs.
	 */
	public void actionResult(final int code, final String msg)
    {
		LogD("actionResult( " + code + ", " + msg + ") invoked!");
		UserWrapper.onActionResult(mAdapter, code, msg);
	}
	
	protected void LogE(String msg, Exception e) {
        PluginHelper.logE(LOG_TAG, msg, e);
    }

    protected void LogD(String msg) {
        // A failure while logging is sent to LogE, so debug logging never throws into callers.
        try {
            PluginHelper.logD(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e);
        }
    }

	/**
	 * jsonExData must be non-null: toString on it runs on the caller's thread before anything is
	 * posted.
	 */
	public void submitLoginGameRole(final JSONObject jsonExData) {
		LogD("submitLoginGameRole(" + jsonExData.toString() + ")invoked");
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					LogD(jsonExData.toString());
					// Without a "dataType" key, or with it set to JSON null, nothing is sent.
					if (!jsonExData.isNull("dataType")) {
						// 主动获取参数，如果有参数为空，可能会抛出异常
						int dataType = Integer.valueOf(jsonExData.getString("dataType"));
						// A numeric field that is present but not an integer string makes
						// Integer.valueOf throw; the catch below then skips the whole event.
						int zoneid = Integer.valueOf(jsonExData.optString("zoneId","0"));
						// Absent text fields fall back to the placeholder "无" and absent numeric
						// ones to "0"; roleId has no fallback, so an absent one becomes an empty
						// string.
						String zonename = jsonExData.optString("zoneName", "无");
						String roleid = jsonExData.optString("roleId");
						String rolename = jsonExData.optString("roleName", "无");
						int professionid = Integer.valueOf(jsonExData.optString("professionid","0"));
						String profession = jsonExData.optString("profession", "无");
						String gender = jsonExData.optString("gender", "无");
						int professionroleid = Integer.valueOf(jsonExData.optString("professionroleid","0"));
						String professionrolename = jsonExData.optString("professionrolename", "无");
						int rolelevel = Integer.valueOf(jsonExData.optString("roleLevel","0"));
						int power = Integer.valueOf(jsonExData.optString("power","0"));
						int vip = Integer.valueOf(jsonExData.optString("vipLevel","0"));
						String balance = jsonExData.optString("balance", "无");
						// partyid and partyroleid stay strings, while zone, profession, level,
						// power and vip are sent as boxed integers.
						String partyid = jsonExData.optString("partyid", "0");
						String partyname = jsonExData.optString("partyName", "无");
						String partyroleid = jsonExData.optString("partyroleid", "0");
						String partyrolename = jsonExData.optString("partyrolename", "无");
						String friendlist = jsonExData.optString("friendlist", "无");
						String ranking = jsonExData.optString("ranking", "无");

						LogD("zoneid=" + zoneid + "zonename="+zonename+
								"roleid=" +roleid+"rolename="+rolename+
								"professionid="+professionid+"profession="+profession+
								"gender="+gender+"professionroleid="+professionroleid+
								"professionrolename="+professionrolename+"rolelevel="+rolelevel+
								"power="+power+"vip="+vip+"balance="+balance+
								"partyid="+partyid+"partyname="+partyname+"partyroleid="+partyroleid+
								"partyrolename="+partyrolename+"friendlist="+friendlist+"ranking="+ranking);
						
						// The four branches put the same 19 fields and differ only in "type": 1
						// enterServer, 2 createRole, 3 levelUp, 4 exitServer; any other dataType
						// builds nothing and sends nothing.
						HashMap eventParams = new HashMap();
		                if (dataType == 1) {
							LogD("enterGame");
							eventParams.put("type", "enterServer");
							eventParams.put("zoneid", zoneid);
							eventParams.put("zonename", zonename);
							eventParams.put("roleid", roleid);
							eventParams.put("rolename", rolename);
							eventParams.put("professionid", professionid);
							eventParams.put("profession", profession);
							eventParams.put("gender", gender);
							eventParams.put("professionroleid", professionroleid);
							eventParams.put("professionrolename", professionrolename);
							eventParams.put("rolelevel", rolelevel);
							eventParams.put("power", power);
							eventParams.put("vip", vip);
							eventParams.put("balance", balance);
							eventParams.put("partyid", partyid);
							eventParams.put("partyname", partyname);
							eventParams.put("partyroleid", partyroleid);
							eventParams.put("partyrolename", partyrolename);
							eventParams.put("friendlist", friendlist);
							eventParams.put("ranking", ranking);
		                    Matrix.statEventInfo(mContext, eventParams);
		                } else if (dataType == 2) {
							LogD("createRole");
							eventParams.put("type", "createRole");
							eventParams.put("zoneid", zoneid);
							eventParams.put("zonename", zonename);
							eventParams.put("roleid", roleid);
							eventParams.put("rolename", rolename);
							eventParams.put("professionid", professionid);
							eventParams.put("profession", profession);
							eventParams.put("gender", gender);
							eventParams.put("professionroleid", professionroleid);
							eventParams.put("professionrolename", professionrolename);
							eventParams.put("rolelevel", rolelevel);
							eventParams.put("power", power);
							eventParams.put("vip", vip);
							eventParams.put("balance", balance);
							eventParams.put("partyid", partyid);
							eventParams.put("partyname", partyname);
							eventParams.put("partyroleid", partyroleid);
							eventParams.put("partyrolename", partyrolename);
							eventParams.put("friendlist", friendlist);
							eventParams.put("ranking", ranking);
		                    Matrix.statEventInfo(mContext,eventParams);
		                } else if (dataType == 3) {
							LogD("roleLevelUp");
							eventParams.put("type", "levelUp");
							eventParams.put("zoneid", zoneid);
							eventParams.put("zonename", zonename);
							eventParams.put("roleid", roleid);
							eventParams.put("rolename", rolename);
							eventParams.put("professionid", professionid);
							eventParams.put("profession", profession);
							eventParams.put("gender", gender);
							eventParams.put("professionroleid", professionroleid);
							eventParams.put("professionrolename", professionrolename);
							eventParams.put("rolelevel", rolelevel);
							eventParams.put("power", power);
							eventParams.put("vip", vip);
							eventParams.put("balance", balance);
							eventParams.put("partyid", partyid);
							eventParams.put("partyname", partyname);
							eventParams.put("partyroleid", partyroleid);
							eventParams.put("partyrolename", partyrolename);
							eventParams.put("friendlist", friendlist);
							eventParams.put("ranking", ranking);
		                    Matrix.statEventInfo(mContext, eventParams);
		                } else if (dataType == 4) {
							LogD("exit");
							eventParams.put("type", "exitServer");
							eventParams.put("zoneid", zoneid);
							eventParams.put("zonename", zonename);
							eventParams.put("roleid", roleid);
							eventParams.put("rolename", rolename);
							eventParams.put("professionid", professionid);
							eventParams.put("profession", profession);
							eventParams.put("gender", gender);
							eventParams.put("professionroleid", professionroleid);
							eventParams.put("professionrolename", professionrolename);
							eventParams.put("rolelevel", rolelevel);
							eventParams.put("power", power);
							eventParams.put("vip", vip);
							eventParams.put("balance", balance);
							eventParams.put("partyid", partyid);
							eventParams.put("partyname", partyname);
							eventParams.put("partyroleid", partyroleid);
							eventParams.put("partyrolename", partyrolename);
							eventParams.put("friendlist", friendlist);
							eventParams.put("ranking", ranking);
		                    Matrix.statEventInfo(mContext, eventParams); // 统计登出事件
		                }
					}
				} catch (Exception e) {
					// Every parse or SDK exception ends here and is only logged; no result code is
					// reported for this call.
					LogE("submitExtendData", e);
				}
			}
		});
	}
}
