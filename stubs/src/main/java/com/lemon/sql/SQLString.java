// Stand-in for the lemon framework's SQLString: SQL fragments in the database's dialect (here H2) for the
// functions SQLParser and the toolkit write vendor-neutrally.
// dateDiff(d1, d2, nUnit) is d2 - d1 counted in nUnit: 1 second, 2 minute, 3 hour, 4 day, 5 month, 6 year.
package com.lemon.sql;

import com.lemon.web.WebConfig;

public class SQLString {
	public static final String INNER_JOIN = "inner join";
	private static final String[] aUnits = {"", "second", "minute", "hour", "day", "month", "year"};

	public static SQLString getInstance() {
		return getInstance(WebConfig.getInstance());
	}

	public static SQLString getInstance(ConnectionConfig config) {
		return new SQLString();
	}

	public String toChar(String sExpr, int nLength) {
		return "cast(" + sExpr + " as varchar(" + nLength + "))";
	}

	// sSQL (which may end with an order by) limited to its first sTopN rows
	public String selectTopNFrom(String sSQL, String sTopN) {
		return sSQL + " limit " + sTopN;
	}

	public String formatString(String s) {
		return s == null ? "" : s.replace("'", "''");
	}

	public String sysdate() {
		return "localtimestamp";
	}

	public String upperCase(String sExpr) {
		return "upper(" + sExpr + ")";
	}

	// one expression whose top-level '+' (outside parentheses and quoted strings) joins texts: those become ||
	public String concat(String sExpr) {
		StringBuilder sb = new StringBuilder();
		boolean bInQuote = false;
		int nDepth = 0;
		for (int i = 0; i < sExpr.length(); i++) {
			char c = sExpr.charAt(i);
			if (c == '\'') {
				bInQuote = !bInQuote;
			} else if (!bInQuote && c == '(') {
				nDepth++;
			} else if (!bInQuote && c == ')') {
				nDepth--;
			}
			if (c == '+' && !bInQuote && nDepth == 0) {
				sb.append("||");
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	public String concat(String a, String b) {
		return a + "||" + b;
	}

	public String isNull(String a, String b) {
		return "coalesce(" + a + "," + b + ")";
	}

	public String toDate(String s) {
		return "cast(" + s + " as timestamp)";
	}

	public String toInt(String s) {
		return "cast(" + s + " as int)";
	}

	public String toDouble(String s) {
		return "cast(" + s + " as double precision)";
	}

	public String selectConst(String s) {
		return "select " + s;
	}

	public String round(String a, String n) {
		return "round(" + a + "," + n + ")";
	}

	// a condition true when sExpr is null or '' (bEmpty), or when it holds text (!bEmpty)
	public String checkEmptyString(String sExpr, boolean bEmpty) {
		return bEmpty ? "(" + sExpr + " is null or " + sExpr + "='')" : "(" + sExpr + " is not null and " + sExpr + "<>'')";
	}

	public String ltrim(String s) {
		return "ltrim(" + s + ")";
	}

	public String rtrim(String s) {
		return "rtrim(" + s + ")";
	}

	public String trim(String s) {
		return "trim(" + s + ")";
	}

	public String lpad(String s, char c, String n) {
		return "lpad(" + s + "," + n + ",'" + formatString(String.valueOf(c)) + "')";
	}

	public String rpad(String s, char c, String n) {
		return "rpad(" + s + "," + n + ",'" + formatString(String.valueOf(c)) + "')";
	}

	public String emptyCLOB() {
		return "''";
	}

	public String bitAnd(String a, String b) {
		return "bitand(" + a + "," + b + ")";
	}

	public String mod(String a, String b) {
		return "mod(" + a + "," + b + ")";
	}

	public String length(String s) {
		return "length(" + s + ")";
	}

	public String dateDiff(String d1, String d2, int nUnit) {
		return "datediff(" + aUnits[nUnit] + "," + d1 + "," + d2 + ")";
	}

	public String sign(String x) {
		return "sign(" + x + ")";
	}
}
