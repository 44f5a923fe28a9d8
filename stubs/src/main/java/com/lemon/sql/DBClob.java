// Stand-in for the lemon framework's DBClob: reads and writes long text (CLOB) columns.
package com.lemon.sql;

import com.lemon.web.WebConfig;

public class DBClob {
	private ConnectionConfig config = null;
	private String sError = "";

	private DBClob(ConnectionConfig config) {
		this.config = config;
	}

	public static DBClob getInstance() {
		return getInstance(WebConfig.getInstance());
	}

	public static DBClob getInstance(ConnectionConfig config) {
		return new DBClob(config);
	}

	// the text of the first column of the first row of sSQL, "" when none
	public String read(String sSQL) {
		SQLCommand cmd = new SQLCommand(config);
		String sValue = cmd.queryScalar(sSQL);
		sError = cmd.getError();
		return sValue;
	}

	// stores sContent into column sField of the rows of sTable that sFilter matches
	public boolean write(String sTable, String sFilter, String sField, String sContent) {
		SQLCommand cmd = new SQLCommand(config);
		boolean bOk = cmd.update("update " + sTable + " set " + sField + "=? where " + sFilter, new String[] {sContent});
		sError = cmd.getError();
		return bOk;
	}

	public String getError() {
		return sError;
	}
}
