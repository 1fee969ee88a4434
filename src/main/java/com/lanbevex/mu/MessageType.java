/*
 * String tags naming kinds of messages. The fields are static but not final, so they can be
 * reassigned at run time, and the first two start as empty strings.
 */
package com.lanbevex.mu;

public class MessageType {
	public static String ON_CLICK_RETRY = "";
	public static String ON_NOTIFICATION = "";
	public static String ON_GET_PHONE_INFO = "phoneinfo";
	public static String ON_CHANGE_NET_STATE = "netState";
	public static String ON_OPENALBUM = "OpenAlbum";
	public static String ON_SCREENHEIGHT = "ScreenHeight";
	public static String ON_CHANGE_USER = "changeuser";
	public static String ON_LOGIN = "login";
	public static String ON_LOGOUT = "loginout";

	public static String ON_RunBackGround = "RunBackGround";

	public static String ON_ORDERPEFIXEXT = "OrderPefixExt";
}
