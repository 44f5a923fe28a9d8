// Stand-in for the lemon framework's SQLBlock: collects statements that SQLCommand.execute then runs as
// one unit (one transaction).
package com.lemon.sql;

public class SQLBlock {
	private StringBuilder sbSQL = new StringBuilder();

	// a new empty block each call
	public static SQLBlock getInstance(ConnectionConfig config) {
		return new SQLBlock();
	}

	public void append(String sSQL) {
		sbSQL.append(sSQL).append(";\n");
	}

	public String getOutput() {
		return sbSQL.toString();
	}
}
