/*
 * Supplies the connection configuration for a web request by reading one row of a portal table,
 * chosen by the configured id column and value. That row becomes a CustomConnectionConfig with the
 * proxydb vendor. The three fields are set in the constructor and only read afterwards.
 */
package com.lemon.project_toolkit.sql;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.CustomConnectionConfig;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.WebConnectionConfigProvider;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 代理登录: 从portal表中按portal_id读取目标数据库的连接配置
 */

public class CustomConfig implements WebConnectionConfigProvider {
	String sPortalTableName = "";
	String sPortalFieldName = "";
	String sPortalId = "";

	public CustomConfig(String sPortalTableName, String sPortalFieldName,
			String sPortalId) {
		this.sPortalTableName = sPortalTableName;
		this.sPortalFieldName = sPortalFieldName;
		this.sPortalId = sPortalId;
	}

	public String getPortalId() {
		return sPortalId;
	}

	public ConnectionConfig getConfigObject(HttpServletRequest request,
			HttpServletResponse response) {
		SQLCommand oSQL = new SQLCommand();
		// Columns are read by position: 0 ip, 1 app, 2 vendor, 3 user, 4 password. Only the first
		// row is used.
		String[][] aData = oSQL
				.queryArray("select portal_ip,portal_app,portal_vendor,portal_user,portal_password from "
						+ sPortalTableName
						+ " where "
						+ sPortalFieldName + "=" + sPortalId);
		// When there is no row or the query fails, the command's error is printed and null is
		// returned.
		if (aData == null || aData.length == 0) {
			System.out.println(">>>>>>>>>>>>CustomConfig>>>>>>>>"
					+ oSQL.getError());
			return null;
		}
		CustomConnectionConfig oConfig = new CustomConnectionConfig();
		oConfig.setDBVendor("proxydb");
		String sURL = aData[0][0] + "/" + aData[0][1];
		if (sURL.toLowerCase().startsWith("http://")) {
			sURL = sURL.substring(7);
		}
		if (sURL.length() == 0) {
			return null;
		}
		oConfig.setDBHost(aData[0][2] + "@" + sURL);
		oConfig.setDBUser(aData[0][3]);
		oConfig.setDBPassword(aData[0][4]);
		return oConfig;
	}
}
