// Stand-in for the lemon framework's CustomConnectionConfig: a ConnectionConfig whose values the caller
// sets (CustomConfig, a second database in tests).
package com.lemon.sql;

public class CustomConnectionConfig extends ConnectionConfig {
	public CustomConnectionConfig() {
	}

	public void setDBVendor(String sDBVendor) {
		this.sDBVendor = sDBVendor;
	}

	public void setDBHost(String sDBHost) {
		this.sDBHost = sDBHost;
	}

	public void setDBUser(String sDBUser) {
		this.sDBUser = sDBUser;
	}

	public void setDBPassword(String sDBPassword) {
		this.sDBPassword = sDBPassword;
	}
}
