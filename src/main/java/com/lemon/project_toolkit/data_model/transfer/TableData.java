/*
 * Moves the rows of one table between databases as CSV text held in buffCSV, which travels inside
 * the serialized DataPackage. doExport selects the configured columns from the source query and
 * works out a global id for each row. It can also translate reference columns into the referenced
 * rows' global ids, then passes each value through onExport and appends quoted CSV lines. doImport
 * parses that buffer and turns references back into local keys through checkSequencesValue. It
 * then lets onImport accept, skip or reject each row, and updates the row whose global id already
 * exists or inserts a new one. The parent package must be set before either call, because both
 * read its type and prefix.
 */
package com.lemon.project_toolkit.data_model.transfer;

import com.lemon.lang.BaseObject;
import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.DBClob;
import com.lemon.sql.DBSequences;
import com.lemon.sql.Field;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.Table;
import com.lemon.sql.csv.CSVParser;
import com.lemon.toolkit.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.sql.SQLException;
import java.util.HashMap;

import javax.sql.RowSet;

/**
 * 数据导出导入工具
 */
public abstract class TableData extends BaseObject
  implements Serializable
{

  
	
  /**
   * These are the return codes of onImport: SUCCEED writes the row, SKIP moves on to the next row,
   * and any other value stops the import.
   */
  public static final int SUCCEED = 1;
  public static final int ERROR = 2;
  public static final int SKIP = 3;

  
  protected DataPackage parentPackage = null;

  protected Column[] aColumn = null;

  protected String sOperator = "";

  protected String sDestTableName = "";

  protected String sSrcQueryName = "";

  /**
   * Contains a header line of column names, then one line per row with every value in double
   * quotes.
   */
  protected StringBuffer buffCSV = new StringBuffer();

  public TableData()
  {
    // getColumns is called during construction, before subclass field initializers run.
    aColumn = getColumns();
  }

  public TableData(String sDestTableName)
  {
    this(sDestTableName, sDestTableName);
  }

  public TableData(String sSrcQueryName, String sDestTableName)
  {
    setSrcQuery(sSrcQueryName);
    setDestTableName(sDestTableName);
    aColumn = getColumns();
  }

  public void setSrcQuery(String sSrcQueryName)
  {
    this.sSrcQueryName = sSrcQueryName;
  }

  public void setDestTableName(String sDestTableName)
  {
    this.sDestTableName = sDestTableName;
  }

  /**
   * 获取数据列的定义
   */
  public abstract Column[] getColumns();

  /**
   * 获取global标识
   */
  public String getGlobalIdField()
  {
    return "global_id";
  }

  /**
   * 取得导出数据的源数据名字
   */
  public String getSrcQueryName()
  {
    return this.sSrcQueryName;
  }

  /**
   * 取得导入数据的目标数据名字
   */
  public String getDestTableName()
  {
    return this.sDestTableName;
  }

  /**
   * 设置所属的数据包
   */
  public void setParentPackage(DataPackage pkg)
  {
    parentPackage = pkg;
  }
  
  /**
   * 设置操作人
   */
  public void setOperator(String sUserId)
  {
    this.sOperator = sUserId;
  }

  /**
   * 导出时针对每个值进行处理
   * @return 导出的值
   */
  public abstract String onExport(Column column,String sValue,ConnectionConfig connConfig);
  
  /**
   * 导入前针对每行进行检查，返回SUCCEED、ERROR或SKIP
   */
  public abstract int onImport(Table table);

  /**
   * Adds an extra SQL condition, joined with "and", to every global id lookup during import; it is
   * empty unless overridden.
   */
  public String getGolbalIdCheckFilter()
  {
    return "";
  }

  /**
   * 开始导出
   */
  public boolean doExport(ConnectionConfig connConfig, String sQueryFilter ,String sQueryOrderBy) throws SQLException
  {
    if (this.sSrcQueryName.length() == 0)
    {
      this.sError += getClass().getName() + ":未指定数据源";
      return false;
    }

    // Clearing the buffer lets the same object export again without keeping earlier rows.
    this.buffCSV.setLength(0);
    String sql = "select ";
    boolean bFoundGlobalId = false;
    for (int i = 0 ; i < aColumn.length; i++)
    {
      if (i != 0)
      {
        sql = sql + ",";
      }
      // Columns with source type 5 or 6 are selected as an empty literal under their own name, and
      // their real content is read per row through DBClob further down.
      if((aColumn[i].getSrcType() == 5)||aColumn[i].getSrcType()== 6)
        sql = sql + "'' as ";
      sql = sql + aColumn[i].getName();

      if (i != 0) this.buffCSV.append(",");
      this.buffCSV.append(aColumn[i].getName());
      // The global id column must be among the columns, because import finds existing rows by it.
      if(aColumn[i].getName().equalsIgnoreCase(getGlobalIdField()))
        bFoundGlobalId = true;
    }
    if(!bFoundGlobalId)
    {
      this.sError += "导出失败，请设置"+getSrcQueryName()+"的唯一标识字段(global_id)";
      return false;
    }
    this.buffCSV.append("\n");
    sql = sql + "\nfrom " + this.sSrcQueryName;
    if (sQueryFilter.length() > 0)
      sql = sql + "\nwhere " + sQueryFilter;
    if(sQueryOrderBy.length() > 0)
      sql = sql + "\norder by " + sQueryOrderBy;
    
    SQLCommand sqlCmd = new SQLCommand(connConfig);
    DBClob clob = DBClob.getInstance(connConfig);

    String sFilter = "";
    RowSet rs = sqlCmd.queryRowSet(sql);

    if (rs == null)
    {
      this.sError += sqlCmd.getError();
      return false;
    }
    while (rs.next())
    {
      // sFilter is a condition on the row's key columns, such as id=7 and code='A'. Values with
      // source type 1 are quoted and have their single quotes doubled. The filter is used to write
      // the global id back and to read columns with source type 5 or 6.
      sFilter = "";
      for(int i =0 ;i<aColumn.length ;i++)
      {
        if(aColumn[i].isId())
          sFilter += (sFilter.length() == 0 ? "" : " and ") + aColumn[i].getName() +"="+ (aColumn[i].getSrcType() == 1 ? "'":"")+
            (aColumn[i].getSrcType() == 1 ? quoteValue(rs.getString(aColumn[i].getName())) : rs.getString(aColumn[i].getName()))+(aColumn[i].getSrcType() == 1 ? "'":"");

      }

      String sGlobalId = "";
      
      if (this.getParentPackage().getPackageType() == DataPackage.TYPE_SYNC)//当导出为同步的时候才会获取
        sGlobalId = StringUtil.nullValue(rs.getString(getGlobalIdField()));
      
      if (sGlobalId.length() == 0) //global_id为空的话则下个代码获取
      {
        sGlobalId = this.parentPackage.getGlobalFlag();//以父包的全局标识前缀开头
        
        // With prefix P and key values 7 and A this gives P_7_A; without a prefix it gives 7_A.
        for(int i =0 ;i<aColumn.length ;i++)
        {
          if(aColumn[i].isId())
          {
            sGlobalId += (sGlobalId.length() == 0 ? "" : "_") + rs.getString(aColumn[i].getName());
          }
        }
      
        if (sGlobalId.length() == 0&&this.sSrcQueryName.indexOf(' ') != -1)//如果为sql语句 则获取Global_id
        { 
          sGlobalId = StringUtil.nullValue(rs.getString(getGlobalIdField()));
        }
        
        if (sGlobalId.length() == 0)
        {
          this.sError += "无法确定global_id的值：" + getDestTableName();
          rs.close();
          return false;
        }
      
        // The generated id is written back only in sync packages whose source contains no space
        // and no parenthesis, so later syncs reuse it; the update result is not checked.
        if((this.getParentPackage().getPackageType() == DataPackage.TYPE_SYNC)&&(this.sSrcQueryName.indexOf(' ') == -1)
          &&(this.sSrcQueryName.indexOf('(')==-1))
        {
          sqlCmd.execute("update " + this.sSrcQueryName + " set " + getGlobalIdField() + "='" + quoteValue(sGlobalId) + "' where " + sFilter);
        }
      }

      for (int i = 0; i < aColumn.length; i++)
      {
        String sValue = "";
        // The global id column always receives the computed id instead of the queried value.
        if (aColumn[i].getName().equalsIgnoreCase(getGlobalIdField()))
        {
          sValue = sGlobalId;
        }
        else if((aColumn[i].getSrcType()  == 5)||(aColumn[i].getSrcType()  == 6))
        {
          sValue = clob.read("select " + aColumn[i].getName() + " from " + this.sSrcQueryName + " where " + sFilter);
        }
        else
        {
          sValue = rs.getString(aColumn[i].getName());
          // In sync packages, a column with a seq table is replaced by the global id of the
          // referenced row, found by its seq field. A column whose name equals the source query
          // name is left unchanged. When the source is a SQL statement, the value is not
          // translated, but the referenced table must still exist.
          if ((getParentPackage().getPackageType() == DataPackage.TYPE_SYNC)&&(aColumn[i].getSeqTable().length() > 0) && (!aColumn[i].getName().equalsIgnoreCase(this.sSrcQueryName)) )
          {
            TableData seqTable = this.parentPackage.findTableData(aColumn[i].getSeqTable());
            if (seqTable == null)
            {
              this.sError += "不能导出关联关系——关联表不存在!"+ aColumn[i].getName() ;
              rs.close();
              return false;
            }
            if(this.sSrcQueryName.indexOf(' ') == -1)//不是SQL语句
            { 
              sql = "select " + seqTable.getGlobalIdField() + " from " + aColumn[i].getSeqTable() + " where " + aColumn[i].getSeqField() + "=" +(aColumn[i].getType() == 1 ? "'": "") + (aColumn[i].getType() == 1 ? quoteValue(sValue) : sValue) +
              													(aColumn[i].getType() == 1 ? "'": "");
              sValue = sqlCmd.queryScalar(sql);
              if(sqlCmd.getError().length() > 0)
              {
                this.sError = this.sError + sqlCmd.getError();
                rs.close();
                return false;  
              }
            }
          }
        }
        // Null becomes the empty string before onExport. Embedded double quotes are doubled so
        // each value stays one field; for example, a"b is written as "a""b".
        sValue = StringUtil.nullValue(sValue);
        sValue = onExport(aColumn[i], sValue, connConfig);
        sValue = StringUtil.replace(sValue, "\"", "\"\"");
        if (i != 0) this.buffCSV.append(",");
        this.buffCSV.append("\"").append(sValue).append("\"");
      }
      this.buffCSV.append("\n");

    }
    rs.close();
    return true;
  }
  /**
   * 检查序列数据
   */
  private String checkSequencesValue(Table table, Column column, HashMap mapCache)
    throws IOException
  {
    // Returns the value to store for one column of the current import row. Non-reference columns
    // get the raw CSV value. Empty references, or columns that beforeCheckSequences declines, get
    // an empty value. Otherwise the result is the local key whose row has the matching global id.
    // Failures append to sError and return an empty value, and doImport checks sError after each
    // row.
    if(!beforeCheckSequences(table,column))
      return "";
    
    if (column.getSeqTable().length() == 0)
      return table.getField(column.getName()).getValue();

    else if ((table.getField(column.getName()).getValue() == null) || (table.getField(column.getName()).getValue().length() == 0))
      return "";

    else
    {
      SQLCommand sqlCmd = new SQLCommand(table.getConnectionConfig());
      DBSequences seq = DBSequences.getInstance(table.getConnectionConfig());
      
      TableData seqTable = this.parentPackage .findTableData(column.getSeqTable());
      if(seqTable == null)
      {
        this.sError +="序列数据关联错误："+column.getSeqTable();
        return "";
      }
      String sGlobalIdInSeq = "";
      if(getParentPackage().getPackageType() == DataPackage.TYPE_SYNC)
        sGlobalIdInSeq = table.getField(column.getName()).getValue();

      // Without a stored id, the lookup key repeats the export form: prefix P and value 7 give
      // P_7.
      if(sGlobalIdInSeq.length() == 0)
        sGlobalIdInSeq =this.parentPackage .getGlobalFlag() +(this.parentPackage.getGlobalFlag().length() == 0 ? "" : "_") +
          table.getField(column.getName()).getValue();

      String sql = "select " + column.getSeqField() + " from " + column.getSeqTable() + " where " + seqTable.getGlobalIdField() + "='" + quoteValue(sGlobalIdInSeq) + "'";
      String sOtherFilter = getGolbalIdCheckFilter();
      if (sOtherFilter.length() > 0)
        sql = sql + " and " + sOtherFilter;
      // The same mapCache is shared by every row of one doImport call.
      String sSeqValue = sqlCmd.queryScalar(sql,mapCache);

      if (sqlCmd.getError().length() > 0)
      {
        this.sError = this.sError + sqlCmd.getError();
        return "";
      }
      else if ((sSeqValue.length() == 0) && (seqTable.getDestTableName().equals(getDestTableName())))
      {
        sSeqValue = sSeqValue + seq.nextValue(column.getSeqTable(), column.getSeqField());
      }
      return sSeqValue;
    }
  }

  /**
   *  开始导入
   */
  public boolean doImport(ConnectionConfig connConfig) throws SQLException, IOException
  {
    if (this.sDestTableName.length() == 0)
    {
      this.sError += "未设定导入的表名称";
      return false;
    }
    boolean bSucceed = true;

    SQLCommand sqlCmd = new SQLCommand(connConfig);

    Table table = new Table(this.sDestTableName, connConfig);

    // Fields are added in column order, so field i, aColumn[i] and CSV column i all match; this
    // one Table object is reused for every row.
    for (int i = 0; i < aColumn.length; i++)
      table.addField(new Field(aColumn[i].getName(), aColumn[i].getType()));

    HashMap mapCache = new HashMap();
    CSVParser csv = new CSVParser();
    csv.open(this.buffCSV.toString(), 3, true);
    while (csv.next())
    {
      String sGlobalId = csv.getString(getGlobalIdField());


      // sGlobalCheck is the existing row's global id, or empty when there is none, and it decides
      // between update and insert below.
      String sql = "select " + getGlobalIdField() + " from " + this.sDestTableName + " where " + getGlobalIdField() + "='" + quoteValue(sGlobalId) + "'";
      String sOtherFilter = getGolbalIdCheckFilter();
      if (sOtherFilter.length() > 0)
        sql = sql + " and " + sOtherFilter;
      String sGlobalCheck = sqlCmd.queryScalar(sql);

      if (sqlCmd.getError().length() > 0)
      {
        this.sError += sqlCmd.getError();
        csv.close();
        return false;
      }
      for (int i = 0; i < this.aColumn.length; i++)
      {
        // The raw value is stored first because checkSequencesValue reads it back from the field
        // before replacing it.
        String sValue = csv.getString(i);
        table.getField(i).setValue(sValue);

        sValue = checkSequencesValue(table, aColumn[i],mapCache);
        table.getField(i).setValue(sValue);
      }
      if(this.sError.length() > 0)//如果此时有出错信息则不进行导入，另外的话可能会导致重复导入
      {
        csv.close();
        return false;
      }

      // onImport sees the row after every reference column has been translated.
      int nStatus = onImport(table);
      if (nStatus == SUCCEED)
      {
        // The filter targets the row by its global id plus the extra check filter, so an update
        // touches only that row.
        table.setFilters(getGlobalIdField() + "='" + quoteValue(sGlobalId) + "'" + (sOtherFilter.length() == 0 ? "" : " and " + sOtherFilter));
        if (sGlobalCheck.equalsIgnoreCase(sGlobalId))
        {
          bSucceed = table.update() && bSucceed;
        }
        else
        {
          bSucceed = table.insert() && bSucceed;
        }
        if (!bSucceed) {
          this.sError += table.getError();
          csv.close();
          return false;
        }
      }
      else if (nStatus != SKIP)
      {
        csv.close();
        return false;
      }
    }
    csv.close();
    mapCache.clear();
    mapCache = null;
    return true;
  }

  /**
   * This hook runs first in checkSequencesValue; returning false stores an empty value for that
   * column in the current row.
   */
  public boolean beforeCheckSequences( Table table,Column column)
  {
    return true;
  }

  /**
   * 转义字符串常量中的单引号
   */
  private static String quoteValue(String sValue)
  {
    // String.valueOf turns null into the text null, so a null value becomes 'null' in the SQL
    // instead of raising an exception.
    return String.valueOf(sValue).replace("'", "''");
  }
  
  public DataPackage getParentPackage() {
    return parentPackage;
  }
}
