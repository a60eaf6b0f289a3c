/*
 * Wraps the access_token field of the SDK's JSON data. Text that is not a JSON object also throws
 * JSONException.
 */
package com.game.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenInfo {
	private String mAccessToken;

	/**
	 * Throws when the SDK's data holds no access_token.
	 */
	public static TokenInfo parseJson(String data) throws JSONException {
		TokenInfo info = new TokenInfo();
		info.mAccessToken = new JSONObject(data).getString("access_token");
		return info;
	}

	public String getAccessToken() {
		return mAccessToken;
	}
}
