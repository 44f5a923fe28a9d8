// Stand-in for the lemon framework's SQLCommand: runs SQL on the database of a ConnectionConfig over JDBC
// (a new connection per call). execute runs its text, which may be a block of several statements, in one
// transaction; with a LoginInfo the text is then handed to the SQLEventHandler named by WebConfig.
// getError() is the last call's error, "" after a call that succeeded.
package com.lemon.sql;

import com.lemon.web.LoginInfo;
import com.lemon.web.WebConfig;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sql.RowSet;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetMetaDataImpl;
import javax.sql.rowset.RowSetProvider;

public class SQLCommand {
	private ConnectionConfig config = null;
	private LoginInfo loginInfo = null;
	private String sError = "";

	public SQLCommand() {
		this(WebConfig.getInstance());
	}

	public SQLCommand(ConnectionConfig config) {
		this(config, null);
	}

	public SQLCommand(ConnectionConfig config, LoginInfo loginInfo) {
		this.config = config;
		this.loginInfo = loginInfo;
	}

	static Connection connect(ConnectionConfig config) throws SQLException {
		return DriverManager.getConnection("jdbc:" + config.getDBVendor() + ":" + config.getDBHost(),
				config.getDBUser(), config.getDBPassword());
	}

	public boolean execute(String sSQL) {
		return update(sSQL, new String[0]);
	}

	// Runs sSQL (H2 runs ';'-separated statements of one text in turn) with aParams as its parameters in
	// one transaction, then hands sSQL to the SQLEventHandler when there is a LoginInfo (shared with Table).
	boolean update(String sSQL, String[] aParams) {
		sError = "";
		try (Connection conn = connect(config)) {
			conn.setAutoCommit(false);
			try (PreparedStatement ps = conn.prepareStatement(sSQL)) {
				for (int i = 0; i < aParams.length; i++) {
					ps.setString(i + 1, aParams[i]);
				}
				ps.execute();
				conn.commit();
			} catch (SQLException e) {
				conn.rollback();
				throw e;
			}
		} catch (SQLException e) {
			sError = e.getMessage();
			return false;
		}
		String sHandler = WebConfig.getInstance().getSQLEventHandler();
		if (loginInfo == null || sHandler.length() == 0) {
			return true;
		}
		try {
			SQLEventHandler handler = (SQLEventHandler) Class.forName(sHandler).getDeclaredConstructor().newInstance();
			handler.LogSQL(1, loginInfo.getUserId(), loginInfo.getIP(), sSQL);
		} catch (Exception e) {
			sError = "LogSQL: " + e;
			return false;
		}
		return true;
	}

	// the rows of the query as text (null for SQL NULL), the column labels first when bLabels; null on error
	private ArrayList<String[]> fetch(String sSQL, boolean bLabels) {
		sError = "";
		ArrayList<String[]> aRows = new ArrayList<String[]>();
		try (Connection conn = connect(config); PreparedStatement ps = conn.prepareStatement(sSQL);
				ResultSet rs = ps.executeQuery()) {
			ResultSetMetaData md = rs.getMetaData();
			int nCount = md.getColumnCount();
			if (bLabels) {
				String[] aLabels = new String[nCount];
				for (int i = 0; i < nCount; i++) {
					aLabels[i] = md.getColumnLabel(i + 1);
				}
				aRows.add(aLabels);
			}
			while (rs.next()) {
				String[] aRow = new String[nCount];
				for (int i = 0; i < nCount; i++) {
					aRow[i] = rs.getString(i + 1);
				}
				aRows.add(aRow);
			}
		} catch (SQLException e) {
			sError = e.getMessage();
			return null;
		}
		return aRows;
	}

	public String queryScalar(String sSQL) {
		ArrayList<String[]> aRows = fetch(sSQL, false);
		if (aRows == null || aRows.size() == 0 || aRows.get(0).length == 0 || aRows.get(0)[0] == null) {
			return "";
		}
		return aRows.get(0)[0];
	}

	// the same as queryScalar(sSQL), remembered in mapCache by its SQL when mapCache is not null
	public String queryScalar(String sSQL, HashMap<String, String> mapCache) {
		if (mapCache != null && mapCache.containsKey(sSQL)) {
			sError = "";
			return mapCache.get(sSQL);
		}
		String sValue = queryScalar(sSQL);
		if (mapCache != null && sError.length() == 0) {
			mapCache.put(sSQL, sValue);
		}
		return sValue;
	}

	public String[][] queryArray(String sSQL) {
		ArrayList<String[]> aRows = fetch(sSQL, false);
		if (aRows == null) {
			return null;
		}
		return aRows.toArray(new String[aRows.size()][]);
	}

	// a disconnected RowSet whose columns answer to the select's labels (aliases); null on error
	public RowSet queryRowSet(String sSQL) {
		sError = "";
		try (Connection conn = connect(config); PreparedStatement ps = conn.prepareStatement(sSQL);
				ResultSet rs = ps.executeQuery()) {
			CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);
			// CachedRowSet finds columns by name only, and H2 names a column by its source, not its alias
			RowSetMetaDataImpl md = (RowSetMetaDataImpl) crs.getMetaData();
			for (int i = 1; i <= md.getColumnCount(); i++) {
				md.setColumnName(i, md.getColumnLabel(i));
			}
			return crs;
		} catch (SQLException e) {
			sError = e.getMessage();
			return null;
		}
	}

	// the column labels, then a record per row with every value in sQuote (an inner sQuote doubled); null on error
	public String queryCSV(String sSQL, String sQuote, String sFieldSep, String sRecordSep) {
		ArrayList<String[]> aRows = fetch(sSQL, true);
		if (aRows == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < aRows.size(); i++) {
			String[] aRow = aRows.get(i);
			if (i > 0) {
				sb.append(sRecordSep);
			}
			for (int j = 0; j < aRow.length; j++) {
				if (j > 0) {
					sb.append(sFieldSep);
				}
				if (i == 0) {
					sb.append(aRow[j]);
				} else {
					String sValue = aRow[j] == null ? "" : aRow[j];
					sb.append(sQuote).append(sValue.replace(sQuote, sQuote + sQuote)).append(sQuote);
				}
			}
		}
		return sb.toString();
	}

	public String getError() {
		return sError;
	}
}
