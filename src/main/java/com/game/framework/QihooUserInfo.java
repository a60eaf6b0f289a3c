/*
 * Holds the user id read from a JSON answer's id field. getString throws JSONException when the
 * field is missing or the text is not JSON.
 */
package com.game.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class QihooUserInfo {
	private String mId;
	private String mAccessToken;

	/**
	 * Reads the user's id from the login check's answer.
	 */
	public static QihooUserInfo parseJson(String response) throws JSONException {
		QihooUserInfo info = new QihooUserInfo();
		info.mId = new JSONObject(response).getString("id");
		return info;
	}

	public String getId() {
		return mId;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}
}
