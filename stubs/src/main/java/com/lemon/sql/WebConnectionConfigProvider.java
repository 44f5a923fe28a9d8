// Stand-in for the lemon framework's WebConnectionConfigProvider: gives the connection to use for a request.
package com.lemon.sql;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public interface WebConnectionConfigProvider {
	ConnectionConfig getConfigObject(HttpServletRequest request, HttpServletResponse response);
}
