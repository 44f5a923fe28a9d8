// Stand-in for the lemon framework's DBSequences: hands out unique int values for a field of a table,
// each above the largest value in that column (a max that is not a number counts as 0) and above every
// value handed out before for the same database, table and field.
package com.lemon.sql;

import java.util.HashMap;

public class DBSequences {
	private static HashMap<String, Integer> mapLast = new HashMap<String, Integer>();
	private ConnectionConfig config = null;

	private DBSequences(ConnectionConfig config) {
		this.config = config;
	}

	public static DBSequences getInstance(ConnectionConfig config) {
		return new DBSequences(config);
	}

	public int nextValue(String sTable, String sField) {
		String sMax = new SQLCommand(config).queryScalar("select max(" + sField + ") from " + sTable);
		int nMax = 0;
		try {
			nMax = (int) Double.parseDouble(sMax);
		} catch (NumberFormatException e) {
			nMax = 0;
		}
		String sKey = (config.getDBVendor() + ":" + config.getDBHost() + "|" + sTable + "|" + sField).toLowerCase();
		synchronized (mapLast) {
			Integer nLast = mapLast.get(sKey);
			if (nLast != null && nLast.intValue() > nMax) {
				nMax = nLast.intValue();
			}
			mapLast.put(sKey, Integer.valueOf(nMax + 1));
		}
		return nMax + 1;
	}
}
