/*
 * Wraps one connection's SQLString, SQLBuilder, SQLCommand and DBClob behind a chainable builder.
 * sSQLType records which statement kind is being built. Selects, joins, sub-queries and filters
 * given through setFilter or addFilter live in the SQLBuilder. Delete, update and CLOB statements
 * are built here from the table name, the update fields and the sFilters string set by setFilters.
 * The usual order is a kind call (selectFrom, updateFrom, deleteFrom, updateClob or selectClob),
 * then fields and filters, then a query or execute method, which calls getSQL.
 */
package com.lemon.project_toolkit.sql;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.DBClob;
import com.lemon.sql.SQLBuilder;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.SQLString;
import com.lemon.toolkit.Convertor;
import com.lemon.toolkit.StringUtil;
import com.lemon.web.LoginInfo;
import com.lemon.web.WebConfig;

import javax.sql.RowSet;

/**
* SQL,Clob读写和更新的封装
*
*/

public class SQLEntity
{
	private SQLString sqlStr = null;
	private SQLBuilder sqlBuilder = null;
	private SQLCommand sqlCmd = null;
	private DBClob clob = null;

	private String sTableName = "";
	private String sFieldName = "";
	private String sFilters = "";
	private String sUpdateFields = "";
	/**
	 * This is the default kind. deleteFrom, updateFrom, updateClob and selectClob change it, and
	 * selectFrom sets it back.
	 */
	private String sSQLType = "select";

	public SQLEntity()
	{
		this(WebConfig.getInstance());
	}

	public SQLEntity(LoginInfo loginInfo)
	{
		this(WebConfig.getInstance(), loginInfo);
	}

	public SQLEntity(ConnectionConfig config)
	{
		this(config, null);
	}

	/**
	 * All four helpers are built from the same config. loginInfo goes only to the SQLCommand and
	 * is null when not given.
	 */
	public SQLEntity(ConnectionConfig config, LoginInfo loginInfo)
	{
		sqlStr = SQLString.getInstance(config);
		sqlBuilder = new SQLBuilder(config);
		sqlCmd = new SQLCommand(config, loginInfo);
		clob = DBClob.getInstance(config);
	}

	public SQLCommand getSQLCommand()
	{
		return sqlCmd;
	}

	public SQLEntity beginSubQuery()
	{
		sqlBuilder.beginSubQuery();
		return this;
	}

	public SQLEntity endSubQuery(String table, String leftField, String rightField)
	{
		sqlBuilder.endSubQuery(table, leftField, rightField, SQLString.INNER_JOIN);
		return this;
	}

	public SQLEntity endSubQuery(String table, String leftField, String rightField, String joinType)
	{
		sqlBuilder.endSubQuery(table, leftField, rightField, joinType);
		return this;
	}

	public SQLEntity deleteFrom(String sTableName)
	{
		this.sSQLType = "delete";
		this.sTableName = sTableName;
		return this;
	}

	public SQLEntity updateFrom(String sTableName)
	{
		this.sSQLType = "update";
		this.sTableName = sTableName;
		return this;
	}

	public SQLEntity addField(String sField, String sValue)
	{
		// The value is written raw when it is NULL in any case, contains (, + or -, or is accepted
		// by Convertor.isInt. Otherwise it is quoted through formatString, so abc gives f='abc'
		// and cnt+1 gives cnt=cnt+1. Assignments add up and are never cleared by updateFrom.
		this.sUpdateFields += (this.sUpdateFields.length() == 0 ? "" : ",") + sField + "=" + ((!sValue.equalsIgnoreCase("NULL") && sValue.indexOf("(") == -1 && sValue.indexOf("+") == -1 && sValue.indexOf("-") == -1 && !Convertor.isInt(sValue)) ? "'" + sqlStr.formatString(sValue) + "'" : sValue);
		return this;
	}

	/**
	 * sFilters is read only by delete, update and CLOB statements; select filters go through
	 * setFilter and addFilter instead.
	 */
	public SQLEntity setFilters(String sFilters)
	{
		this.sFilters = sFilters;
		return this;
	}

	public SQLEntity setFilters(String sField, String sValue)
	{
		return setFilters(sField, sValue, true);
	}

	public SQLEntity setFilters(String sField, String sValue, boolean bNumeric)
	{
		return setFilters(SQLFilter.getFilters(sField, sValue, bNumeric));
	}

	public SQLEntity setFiltersIn(String sField, String sValue)
	{
		return setFiltersIn(sField, sValue, true);
	}

	public SQLEntity setFiltersIn(String sField, String sValue, boolean bNumeric)
	{
		return setFilters(SQLFilter.getFiltersIn(sField, sValue, bNumeric));
	}

	public SQLEntity selectFrom(String sTable)
	{
		return selectFrom(sTable, "*", false);
	}

	public SQLEntity selectFrom(String sTable, String sFields)
	{
		return selectFrom(sTable, sFields, false);
	}

	public SQLEntity selectFrom(String sTable, String sFields, boolean bUnique)
	{
		sSQLType = "select";
		sqlBuilder.selectFrom(sTable, sFields, bUnique);
		return this;
	}

	public SQLEntity join(String sTable, String sLeftJoinField, String sRightJoinField)
	{
		return join(sTable, sLeftJoinField, sRightJoinField, SQLString.INNER_JOIN);
	}

	public SQLEntity join(String sTable, String sLeftJoinField, String sRightJoinField, String sJoinType)
	{
		sqlBuilder.join(sTable, sLeftJoinField, sRightJoinField, sJoinType);
		return this;
	}

	public SQLEntity addFilter(boolean bFlag, String sFilter)
	{
		return addFilter(bFlag, sFilter, "");
	}

	/**
	 * Only one of the two filters is used, chosen by bFlag, and an empty one adds nothing.
	 */
	public SQLEntity addFilter(boolean bFlag, String sFilter, String sElseFilter)
	{
		if (bFlag)
		{
			if (sFilter.length() > 0)
			{
				sqlBuilder.addFilter(sFilter);
			}
		}
		else
		{
			if (sElseFilter.length() > 0)
			{
				sqlBuilder.addFilter(sElseFilter);
			}
		}
		return this;
	}

	public SQLEntity setFilter(String sFilter)
	{
		sqlBuilder.setFilter(sFilter);
		return this;
	}

	public SQLEntity addFilter(String sFilter)
	{
		return addFilter(sFilter, " and ");
	}

	public SQLEntity addFilter(String sFilter, String sConnector)
	{
		// Null or empty filters are ignored, so optional conditions can be passed without checking
		// them first.
		if (sFilter == null || sFilter.length() == 0)
		{
			return this;
		}
		sqlBuilder.addFilter(sFilter, sConnector);
		return this;
	}

	public SQLEntity setOrder(String sOrder)
	{
		sqlBuilder.setOrder(sOrder);
		return this;
	}

	public SQLEntity setGroupBy(String sGroupBy)
	{
		sqlBuilder.setGroupBy(sGroupBy);
		return this;
	}

	public String getSQL()
	{
		// Delete, update and readClob text is built here; select and writeClob fall through to the
		// SQLBuilder.
		if (sSQLType.equals("delete"))
		{
			return "delete from " + sTableName + (sFilters.length() > 0 ? (" where " + sFilters) : "");
		}
		if (sSQLType.equals("update"))
		{
			return "update " + sTableName + " set " + sUpdateFields + (sFilters.length() > 0 ? (" where " + sFilters) : "");
		}
		if (sSQLType.equals("readClob"))
		{
			return "select " + sFieldName + " from " + sTableName + (sFilters.length() > 0 ? (" where " + sFilters) : "");
		}
		return sqlBuilder.getSQL();
	}

	public boolean update()
	{
		// Without a filter nothing is sent and true is returned, so an update with no where clause
		// is never issued; delete follows the same rule.
		if (sSQLType.equals("update") && sFilters.length() > 0)
		{
			return sqlCmd.execute(getSQL());
		}
		return true;
	}

	public boolean delete()
	{
		if (sSQLType.equals("delete") && sFilters.length() > 0)
		{
			return sqlCmd.execute(getSQL());
		}
		return true;
	}

	public String queryScalar()
	{
		return StringUtil.nullValue(sqlCmd.queryScalar(getSQL()));
	}

	public String[][] queryTopNArray(String sTopN)
	{
		return sqlCmd.queryArray(sqlStr.selectTopNFrom(getSQL(), sTopN));
	}

	public RowSet queryTopNRowSet(String sTopN)
	{
		return sqlCmd.queryRowSet(sqlStr.selectTopNFrom(getSQL(), sTopN));
	}

	public String[][] queryArray()
	{
		return sqlCmd.queryArray(getSQL());
	}

	public RowSet queryRowSet()
	{
		return sqlCmd.queryRowSet(getSQL());
	}

	public boolean execute()
	{
		return sqlCmd.execute(getSQL());
	}

	public String queryCSV()
	{
		return queryCSV(",", "\n");
	}

	public String queryCSV(String sFieldSeperator, String sRecordSeperator)
	{
		// Fields are quoted with a double quote; the no-argument form uses a comma and a newline
		// as separators.
		return StringUtil.nullValue(sqlCmd.queryCSV(getSQL(), "\"", sFieldSeperator, sRecordSeperator));
	}

	public SQLEntity updateClob(String sTableName, String sFieldName)
	{
		this.sSQLType = "writeClob";
		this.sTableName = sTableName;
		this.sFieldName = sFieldName;
		return this;
	}

	public boolean writeClob(String sContent)
	{
		// Writing needs updateClob first and a filter from setFilters to pick the row; otherwise
		// false is returned.
		if (sSQLType.equals("writeClob") && sFilters.length() > 0)
		{
			return clob.write(sTableName, sFilters, sFieldName, sContent);
		}
		return false;
	}

	public SQLEntity selectClob(String sTableName, String sFieldName)
	{
		this.sSQLType = "readClob";
		this.sTableName = sTableName;
		this.sFieldName = sFieldName;
		return this;
	}

	public String queryClob()
	{
		// Without the readClob kind or a filter, the CLOB helper's error text is returned in place
		// of content.
		if (sSQLType.equals("readClob") && sFilters.length() > 0)
		{
			return StringUtil.nullValue(clob.read(getSQL()));
		}
		return clob.getError();
	}
}
