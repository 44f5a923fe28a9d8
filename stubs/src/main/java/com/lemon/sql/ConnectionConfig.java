// Stand-in for the lemon framework's ConnectionConfig: the database vendor, host, user and password of
// one connection. The JDBC URL is "jdbc:" + vendor + ":" + host (vendor h2, host e.g. "mem:toolkit;...").
package com.lemon.sql;

public class ConnectionConfig {
	protected String sDBVendor = "";
	protected String sDBHost = "";
	protected String sDBUser = "";
	protected String sDBPassword = "";

	public String getDBVendor() {
		return sDBVendor;
	}

	public String getDBHost() {
		return sDBHost;
	}

	public String getDBUser() {
		return sDBUser;
	}

	public String getDBPassword() {
		return sDBPassword;
	}
}
