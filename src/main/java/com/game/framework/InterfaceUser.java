/*
 * Calls the game makes on a user plugin: login, login state, user id, versions and supported
 * functions.
 */
package com.game.framework;

public interface InterfaceUser {
	public void login();

	public boolean isLogined();

	public String getUserID();

	public void setDebugMode(boolean debug);

	public String getPluginVersion();

	public String getSDKVersion();

	public String getPluginId();

	public boolean isSupportFunction(String functionName);
}
