// Stand-in for the lemon framework's LoginInfo: who runs the SQL (user id and IP), handed to the
// SQLEventHandler.
package com.lemon.web;

public class LoginInfo {
	private String sUserId = "";
	private String sIP = "";

	public LoginInfo(String sUserId, String sIP) {
		this.sUserId = sUserId;
		this.sIP = sIP;
	}

	public String getUserId() {
		return sUserId;
	}

	public String getIP() {
		return sIP;
	}
}
