/*
 * Plain stand-in for QuickSDK, a sign-in and billing service (no real SDK here).
 * Only what the project's code calls.
 */
package com.quicksdk.entity;

public class GameRoleInfo {
	private String serverID;
	private String serverName;
	private String gameRoleName;
	private String gameRoleID;
	private String gameBalance;
	private String vipLevel;
	private String gameUserLevel;
	private String partyName;
	private String roleCreateTime;
	private String partyId;
	private String partyRoleName;
	private String gameRoleGender;
	private String gameRolePower;
	private String partyRoleId;
	private String professionId;
	private String profession;
	private String friendlist;

	public void setServerID(String v) { serverID = v; }
	public void setServerName(String v) { serverName = v; }
	public void setGameRoleName(String v) { gameRoleName = v; }
	public void setGameRoleID(String v) { gameRoleID = v; }
	public void setGameBalance(String v) { gameBalance = v; }
	public void setVipLevel(String v) { vipLevel = v; }
	public void setGameUserLevel(String v) { gameUserLevel = v; }
	public void setPartyName(String v) { partyName = v; }
	public void setRoleCreateTime(String v) { roleCreateTime = v; }
	public void setPartyId(String v) { partyId = v; }
	public void setPartyRoleName(String v) { partyRoleName = v; }
	public void setGameRoleGender(String v) { gameRoleGender = v; }
	public void setGameRolePower(String v) { gameRolePower = v; }
	public void setPartyRoleId(String v) { partyRoleId = v; }
	public void setProfessionId(String v) { professionId = v; }
	public void setProfession(String v) { profession = v; }
	public void setFriendlist(String v) { friendlist = v; }

	public String getServerID() { return serverID; }
	public String getServerName() { return serverName; }
	public String getGameRoleName() { return gameRoleName; }
	public String getGameRoleID() { return gameRoleID; }
	public String getGameUserLevel() { return gameUserLevel; }
}
