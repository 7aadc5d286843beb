/*
 * Sends the player's role to the server as one form post of seven fields: the user id and name,
 * the role's id, name and level, and the server's id and name.
 */
package com.zenlanor.sdk.net;

import com.zenlanor.sdk.core.SdkCore;

import java.util.HashMap;
import java.util.Map;

/** Reports the player's role to the server. */
public class RoleReporter {
	/**
	 * Each argument goes into the form unchanged under its own key, and the post's reply is
	 * dropped, so a failed report is not noticed by the caller.
	 */
	public void report(String userId, String username, String roleId, String roleName, String serverId,
			String serverName, String roleLevel) {
		Map<String, String> form = new HashMap<String, String>();
		form.put("user_id", userId);
		form.put("username", username);
		form.put("role_id", roleId);
		form.put("role_name", roleName);
		form.put("server_id", serverId);
		form.put("server_name", serverName);
		form.put("role_level", roleLevel);
		HttpHelper.post(SdkCore.getContext(), "/sdk/role_report", form);
	}
}
