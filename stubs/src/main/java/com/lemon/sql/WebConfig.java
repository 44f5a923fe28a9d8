// Stand-in for the lemon framework's default connection provider, the one a select's data source tag
// names when it names none: the application's own connection (com.lemon.web.WebConfig).
package com.lemon.sql;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class WebConfig implements WebConnectionConfigProvider {
	public ConnectionConfig getConfigObject(HttpServletRequest request, HttpServletResponse response) {
		return com.lemon.web.WebConfig.getInstance();
	}
}
