/*
 * Holds the role the game reports: the role's id, name and level, and the id and name of its
 * server, all as strings.
 */
package com.zenvoza.usdk.api;

public class GameInfo {
	/**
	 * Every field stays null until its setter is called, and nothing here checks or trims the
	 * values.
	 */
	private String roleId;
	private String roldName;
	private String roleLevel;
	private String serverId;
	private String serverName;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	/**
	 * The role name is read and written only through getRoldName and setRoldName.
	 */
	public String getRoldName() {
		return roldName;
	}

	public void setRoldName(String roldName) {
		this.roldName = roldName;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
}
