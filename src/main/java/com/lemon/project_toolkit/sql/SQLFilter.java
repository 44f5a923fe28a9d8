/*
 * Builds a single equality or IN condition for SQLEntity.setFilters. A null or empty value gives
 * an empty string, so no condition is added.
 */
package com.lemon.project_toolkit.sql;

import com.lemon.sql.SQLString;
import com.lemon.toolkit.StringUtil;

public class SQLFilter
{
	public static String getFilters(String sField, String sValue)
	{
		return getFilters(sField, sValue, true);
	}

	public static String getFilters(String sField, String sValue, boolean bNumeric)
	{
		if (sValue == null || sValue.length() == 0)
		{
			return "";
		}
		// Values are numeric by default and inserted as given; otherwise they are escaped and
		// quoted.
		return sField + "=" + (bNumeric ? sValue : ("'" + SQLString.getInstance().formatString(sValue) + "'"));
	}

	public static String getFiltersIn(String sField, String sValue)
	{
		return getFiltersIn(sField, sValue, true);
	}

	public static String getFiltersIn(String sField, String sValue, boolean bNumeric)
	{
		if (sValue == null || sValue.length() == 0)
		{
			return "";
		}
		// Non-numeric lists are escaped and each comma then becomes ',', so a,b gives field in
		// ('a','b').
		return sField + " in (" + (bNumeric ? sValue : ("'" + StringUtil.replace(SQLString.getInstance().formatString(sValue), ",", "','") + "'")) + ")";
	}
}
