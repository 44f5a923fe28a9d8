/*
 * Moves rows between databases as CSV text. doExport selects the configured columns from a table
 * or subquery and writes a header line plus one quoted line per row into buffCSV; doImport parses
 * that same buffer and updates or inserts each row in the destination table, matched on the global
 * identifier column. Subclasses supply the column list and per-value hooks, and the parent
 * DataPackage supplies the package type, the global flag prefix and the sibling TableData objects
 * used to translate sequence-based references.
 */
package com.lemon.project_toolkit.data_model.transfer2;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.DBClob;
import com.lemon.sql.DBSequences;
import com.lemon.sql.Field;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.Table;
import com.lemon.sql.csv.CSVParser;
import com.lemon.toolkit.StringUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.RowSet;

//表数据导出、导入类

public abstract class TableData extends Serializable
{
	/**
	 * Result codes that onImport returns: SKIP drops the row and continues, and any value other
	 * than SUCCEED or SKIP aborts the import.
	 */
	public static final int SUCCEED = 1;
	public static final int ERROR = 2;
	public static final int SKIP = 3;//跳过

	protected DataPackage parentPackage=null;

	/**
	 * The column order fixes the select list, the CSV column positions and the Table field indexes
	 * used in doImport.
	 */
	protected Column[] aColumn = null;//列定义
	protected String sOperator = "";
	protected String sDestTableName = "";//导入时的目标表名
	protected String sSrcQueryName = "";//要导出的查询名称
	/**
	 * Shared by both directions, so doImport only has data after doExport has filled this buffer
	 * or something else has put CSV text in it.
	 */
	protected StringBuffer buffCSV = new StringBuffer();

	public TableData()
	{
		aColumn = getColumns();
	}

	public TableData(String sQueryName)
	{
		// The query name doubles as the destination table.
		this(sQueryName, sQueryName);
	}

	public TableData(String sSrcQueryName, String sTableName)
	{
		this.setSrcQuery(sSrcQueryName);    //定义要导出的查询名称
		this.setDestTableName(sTableName);
		aColumn = getColumns();
	}
	public void setSrcQuery(String sQueryName)
	{
		sSrcQueryName = sQueryName;
	}
	public void setDestTableName(String sTable)
	{
		sDestTableName = sTable;
	}

	public abstract Column[] getColumns();
	public abstract int onImport(Table table);//导入时的值检查
	public abstract String onExport(Column column, String sValue, ConnectionConfig config);//导出时的值检查

	public String getGlobalIdField()
	{
		return "global_id";
	}
	public String getSrcQueryName()
	{
		return(sSrcQueryName);
	}
	public String getDestTableName()
	{
		return(sDestTableName);
	}
	public void setParentPackage(DataPackage pkg)
	{
		parentPackage = pkg;
	}
	public void setOperator(String s)
	{
		sOperator = s;
	}
	//检查global_id是否已经存在时附加的过滤条件
	public String getGolbalIdCheckFilter()
	{
		// An empty result adds no condition. Otherwise it is ANDed into the global_id lookups in
		// checkSequencesValue and doImport and into the update filter.
		return "";
	}

	//转换字符串常量中的单引号
	private static String quoteLiteral(String s)
	{
		if(s == null)
			return s;
		// Doubles single quotes for SQL literals, e.g. O'Brien becomes O''Brien.
		return StringUtil.replace(s, "'", "''");
	}

	//导出数据到CSV格式
	public boolean doExport(ConnectionConfig config, String sFilters, String sOrderBy) throws SQLException
	{
		if(sSrcQueryName.length()==0)
		{
			sError += getClass().getName() + ":未指定数据源";
			return false;
		}

		// Cleared so that repeated exports do not append to earlier output.
		buffCSV.setLength(0);

		String sql = "select ";
		boolean bHasGlobalId=false;

		for(int i=0;i<aColumn.length;i++)
		{
			if (i>0)
				sql = sql + ",";
			// Columns of source type 5 or 6 are selected as an empty literal under their own name;
			// their real content is read per row through DBClob further down.
			if(aColumn[i].getSrcType() == 5 ||
							aColumn[i].getSrcType() == 6)
				sql = sql + "'' as ";
			sql = sql + aColumn[i].getName();

			if (i>0)
				buffCSV.append(",");
			buffCSV.append(aColumn[i].getName());

			if(aColumn[i].getName().equalsIgnoreCase(getGlobalIdField()))
				bHasGlobalId = true;
		}

		// Export needs the global_id column, because doImport uses it to decide between update and
		// insert.
		if(!bHasGlobalId)
		{
			sError += "导出失败，请设置"+getSrcQueryName()+"的唯一标识字段(global_id)";
			return false;
		}

		buffCSV.append("\n");

		sql = sql + "\nfrom " + sSrcQueryName;
		if (sFilters.length() > 0)
		sql = sql + "\nwhere " + sFilters;
		if (sOrderBy.length() > 0)
			sql = sql + "\norder by " + sOrderBy;

		SQLCommand cmd = new SQLCommand(config);
		DBClob clob = DBClob.getInstance(config);

		String sWhere = "";
		RowSet rs = cmd.queryRowSet(sql);
		if (rs == null)
		{
			sError += cmd.getError();
			return false;
		}
		while (rs.next())
		{
			// Builds a key condition from the id columns for this row. Source type 1 values are
			// quoted, e.g. id columns a='x' and b=3 give "a='x' and b=3".
			sWhere = "";
			for(int i=0;i<aColumn.length;i++)
				if (aColumn[i].isId())
					sWhere = sWhere + (sWhere.length()==0 ? "" : " and ") +
										aColumn[i].getName() +
										"=" + (aColumn[i].getSrcType()==1 ? "'" : "") +
										(aColumn[i].getSrcType()==1 ? quoteLiteral(rs.getString(aColumn[i].getName())) : rs.getString(aColumn[i].getName())) +
										(aColumn[i].getSrcType()==1 ? "'" : "");

			//处理global_id的值，如果未定义的话
			String sGlobalId = "";
			// Sync packages reuse the stored global_id. An empty value falls through to generating
			// one.
			if(getParentPackage().getPackageType() == DataPackage.TYPE_SYNC)
				sGlobalId = StringUtil.nullValue(rs.getString(getGlobalIdField()));
			if(sGlobalId.length() == 0)
			{
				// Builds the global flag prefix plus the id values joined by "_". With flag "P"
				// and ids 7 and 3 this gives "P_7_3".
				sGlobalId = parentPackage.getGlobalFlag();
				for(int i=0;i<aColumn.length;i++)
					if(aColumn[i].isId())
						sGlobalId = sGlobalId + (sGlobalId.length()==0 ? "" : "_") +
											rs.getString(aColumn[i].getName());
				// A space in the source name marks a query rather than a table, so the global_id
				// column it returns is used as the fallback.
				if(sGlobalId.length()==0 && sSrcQueryName.indexOf(' ') != -1)//从查询中导出
				{
					sGlobalId = StringUtil.nullValue(rs.getString(getGlobalIdField()));
				}
				if(sGlobalId.length()==0)
				{
					sError += "无法确定global_id的值："+getDestTableName();
					rs.close();
					return false;
				}

				//如果导出的是对象的原始表，则更新global_id字段的值
				if(getParentPackage().getPackageType() == DataPackage.TYPE_SYNC
					&& sSrcQueryName.indexOf(' ') == -1
					&& sSrcQueryName.indexOf('(') == -1
					&& sWhere.length() > 0)
				{
					// The generated id is written back only for a plain table name with a key
					// condition, so that later sync exports read the same value.
					cmd.execute("update " + sSrcQueryName + " set "+ getGlobalIdField()+"='"+
										quoteLiteral(sGlobalId)+"' where " + sWhere);
				}
			}

			for(int i=0;i<aColumn.length;i++)
			{
				String sValue = "";
				//global_id字段的值用sGlobalId代替
				if(aColumn[i].getName().equalsIgnoreCase(getGlobalIdField()))
				{
					sValue = sGlobalId;
				}
				else if(aColumn[i].getSrcType() == 5 ||
								aColumn[i].getSrcType() == 6)
				{
					// Each row re-reads this column through its own query, restricted by the key
					// condition built above.
					sValue = clob.read("select " + aColumn[i].getName() + " from " + sSrcQueryName + " where " + sWhere);
					if(clob.getError().length() > 0)
					{
						sError += clob.getError();
						rs.close();
						return false;
					}
				}
				else
				{
					sValue = rs.getString(aColumn[i].getName());
					if(getParentPackage().getPackageType() == DataPackage.TYPE_SYNC
						&& aColumn[i].getSeqTable().length() > 0
						&& !aColumn[i].getName().equalsIgnoreCase(sSrcQueryName))
					{
						// In sync mode a value that references a sequence table is replaced by the
						// referenced row's global_id, looked up through the sibling TableData
						// registered for that table.
						TableData data = parentPackage.findTableData(aColumn[i].getSeqTable());
						if(data == null)
						{
							sError += "不能导出关联关系——关联表不存在!"+aColumn[i].getName();
							rs.close();
							return false;
						}
						if(sSrcQueryName.indexOf(' ') == -1)
						{
							sValue = cmd.queryScalar("select "+data.getGlobalIdField()+" from " +
																				aColumn[i].getSeqTable()+" where " +
																				aColumn[i].getSeqField() + "=" +
																				(aColumn[i].getType() == 1 ? "'" : "") +
																				(aColumn[i].getType() == 1 ? quoteLiteral(sValue) : sValue) +
																				(aColumn[i].getType() == 1 ? "'" : "")
																				);

							if(cmd.getError().length() > 0)
							{
								sError += cmd.getError();
								rs.close();
								return false;
							}
						}
					}
				}
				// Nulls become empty strings before the subclass hook sees them.
				sValue = StringUtil.nullValue(sValue);

				sValue = onExport(aColumn[i],sValue,config);
				// CSV escaping: a"b is written as "a""b".
				sValue = StringUtil.replace(sValue, "\"", "\"\"");

				if (i>0)
					buffCSV.append(",");
				buffCSV.append("\"").append(sValue).append("\"");
			}
			buffCSV.append("\n");
		}
		rs.close();
		return true;
	}

	/**
	 * Maps one imported field value to the destination database's key. A field without a sequence
	 * table keeps its value, and an empty value or a false beforeCheckSequences result gives "".
	 */
	private String checkSequencesValue(Table table, Column column, HashMap cache) throws IOException
	{
		if(!beforeCheckSequences(table,column))
		{
			return "";
		}

		if(column.getSeqTable().length() == 0)
		{
			return(table.getField(column.getName()).getValue());
		}

		if(table.getField(column.getName()).getValue() == null ||
			table.getField(column.getName()).getValue().length() == 0)  //字段值为空，不需要进行序列检查
			return "";

		//将字段值转换为序列表中的值
		SQLCommand cmd = new SQLCommand(table.getConnectionConfig());
		DBSequences sequences = DBSequences.getInstance(table.getConnectionConfig());

		TableData data = parentPackage.findTableData(column.getSeqTable());
		if(data == null)
		{
			sError += "序列数据关联错误："+column.getSeqTable();
			return "";
		}

		String sValue = "";
		String sGlobalId = "";
		//处理序列表中的global_id字段值
		if(getParentPackage().getPackageType() == DataPackage.TYPE_SYNC)
			sGlobalId = table.getField(column.getName()).getValue();
		// With flag "P" and field value 12 the lookup key is "P_12". With an empty flag it is just
		// "12".
		if(sGlobalId.length() == 0)
		{
			sGlobalId = parentPackage.getGlobalFlag() +
									(parentPackage.getGlobalFlag().length()==0 ? "" : "_") +
									table.getField(column.getName()).getValue();
		}

		String sql = "select " + column.getSeqField() +
							" from " + column.getSeqTable() +
							" where " + data.getGlobalIdField() +
								"='" + quoteLiteral(sGlobalId) + "'";
		String s = getGolbalIdCheckFilter();
		if(s.length() > 0)
			sql += " and " + s;

		// The cache map lives for one doImport call and is passed only when getSequencesCached
		// allows it for this column.
		sValue = cmd.queryScalar(sql, getSequencesCached(column) ? cache : null);
		if(cmd.getError().length() > 0)
		{
			sError += cmd.getError();
			return "";
		}

		// Nothing matched, and the column is this table's own key field, so a new sequence value
		// is allocated for the inserted row.
		if(sValue.length() == 0 &&
			data.getDestTableName().equalsIgnoreCase(getDestTableName()) &&
			column.getSeqField().equalsIgnoreCase(column.getName()))
		{
			sValue += sequences.nextValue(column.getSeqTable(),column.getSeqField());
		}

		return sValue;
	}

	//导入CSV格式的数据
	public boolean doImport(ConnectionConfig config) throws SQLException, IOException
	{
		if(sDestTableName.length()==0)
		{
			sError += "未设定导入的表名称";
			return false;
		}

		if(!beforeImport(config))
			return false;

		boolean b = true;
		SQLCommand cmd = new SQLCommand(config);
		// Fields are added in column order, so field i, CSV column i and aColumn[i] all refer to
		// the same column.
		Table table = new Table(sDestTableName,config);
		for(int i=0;i<aColumn.length;i++)
		{
			table.addField(new Field(aColumn[i].getName(),aColumn[i].getType()));
		}

		HashMap map = new HashMap();

		CSVParser p = new CSVParser();
		p.open(buffCSV.toString(),3,true);
		while (p.next())
		{
			// The global id is read by header name. The other values are read by position below.
			String sSeq = p.getString(getGlobalIdField());

			//查询global_id的值是否存在
			String sql = "select " + getGlobalIdField() + " from " +
										sDestTableName + " where " + getGlobalIdField() +
										"='" + quoteLiteral(sSeq) + "'";
			String s = getGolbalIdCheckFilter();
			if(s.length() > 0)
				sql += " and " + s;
			// sValue equals sSeq only when a row with this global_id already exists, and the
			// update/insert choice below depends on that.
			String sValue = cmd.queryScalar(sql);
			if(cmd.getError().length() > 0)
			{
				sError += cmd.getError();
				p.close();
				return false;
			}

			for(int i=0;i<aColumn.length;i++)
			{
				//更新字段值
				String sNewValue = p.getString(i);
				// The raw value must be set first, because checkSequencesValue reads it from the
				// field before the translated value replaces it.
				table.getField(i).setValue(sNewValue);

				//检查是否需要修改以匹配目标数据库中的序列值
				sNewValue = checkSequencesValue(table,aColumn[i],map);
				table.getField(i).setValue(sNewValue);
			}

			// checkSequencesValue reports failures only through sError, so the row is checked here
			// before anything is written.
			if(sError.length()>0)
			{
				p.close();
				return false;
			}

			int iReturn = onImport(table);//导入时的值检查
			if(iReturn == SKIP)
				continue;
			if(iReturn != SUCCEED)
			{
				p.close();
				return false;
			}

			//修改global_id字段值对应的where条件
			s = getGlobalIdField() + "='" + quoteLiteral(sSeq) + "'"+
				(s.length()==0 ? "" :" and "+s);
			table.setFilters(s);

			//目标表中已存在该global_id时更新，否则插入
			if(sValue.equalsIgnoreCase(sSeq))
				b = table.update() && b;
			else
				b = table.insert() && b;

			if(!b)
			{
				sError += table.getError();
				p.close();
				return false;
			}
		}
		p.close();
		// The sequence cache is dropped so that it is not reused by a later import.
		map.clear();
		map = null;

		// afterImport runs only after every row has been written or skipped without error.
		if(!afterImport(config))
			return false;

		return true;
	}

	/**
	 * Override to return false and skip the sequence translation for a column, leaving its value
	 * empty.
	 */
	public boolean beforeCheckSequences(Table table, Column column)
	{
		return true;
	}

	public DataPackage getParentPackage()
	{
		return(parentPackage);
	}

	/**
	 * Override to return false and bypass the per-import cache for a column's sequence lookups.
	 */
	public boolean getSequencesCached(Column column)
	{
		return true;
	}

	public boolean beforeImport(ConnectionConfig config)
	{
		return true;
	}

	public boolean afterImport(ConnectionConfig config)
	{
		return true;
	}
}
