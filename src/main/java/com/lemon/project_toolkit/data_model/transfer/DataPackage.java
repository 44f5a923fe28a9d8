/*
 * Groups a fixed set of TableData objects so they can be exported, imported and serialized as one
 * unit. The constructor calls the subclass's getTables() and links each table back to this
 * package. Because this happens inside the superclass constructor, getTables must return a
 * non-null array and cannot rely on subclass field initializers, which have not run yet. Export
 * runs the tables in array order and asks the subclass for each table's filter and sort order.
 * Import replays them in the same order. Both stop at the first failing table and append that
 * table's error to sError.
 */
package com.lemon.project_toolkit.data_model.transfer;

import com.lemon.lang.BaseObject;
import com.lemon.sql.ConnectionConfig;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.sql.SQLException;

/**
 * 数据包
 */
public abstract class DataPackage extends BaseObject
  implements Serializable
{

	
  /**
   * In TYPE_SYNC, tables reuse stored global ids, write generated ids back to the source, and
   * translate reference columns to global ids. In TYPE_ONCE, ids are built from the prefix and the
   * key columns.
   */
  public static final int TYPE_ONCE = 1;
  public static final int TYPE_SYNC = 2;
  
  /**
   * Prefix placed before generated global ids, and before reference values when import rebuilds
   * them.
   */
  protected String sGlobalFlag = "";
  protected int nPackageType = TYPE_ONCE;

  protected TableData[] tables = null;

  public abstract TableData[] getTables();
  
  /**
   * 获得导出数据的排序，在导出之前执行
   * @param tableData 当前表
   * @return 排序
   */
  public abstract String getExportDataOrder(ConnectionConfig connConfig, TableData tableData);
  
  /**
   * 获得导出数据满足的条件，在导出之前执行
   * @return 条件
   */
  public abstract String getExportDataFilter(ConnectionConfig connConfig, TableData tableData);
  
  public DataPackage()
  {
    tables = getTables();

    for (int i = 0; i < tables.length; i++)
    {
      tables[i].setParentPackage(this);
    }
  }
  
  /**
   * 找到指定的表
   * @param sDestTableName 目标表名
   * @return 找不到时为null
   */
  public TableData findTableData(String sDestTableName)
  {
    for(int i = 0;i<tables.length;i++)
    {
      // The match ignores case; if two tables share a name, the first one in array order is
      // returned.
      if(tables[i].getDestTableName().equalsIgnoreCase(sDestTableName))
        return tables[i];
    }
    return null;
  }

  /**
   * 设置全局标识前缀 
   */
  public void setGlobalFlag(String sGlobalFlag) {
    this.sGlobalFlag = sGlobalFlag;
  }

  /**
   *  获取全局标识前缀
   */
  public String getGlobalFlag() {
    return this.sGlobalFlag;
  }
  
  public void setPackageType(int nType)
  {
    this.nPackageType = nType;
  }
  
  public int getPackageType()
  {
    return this.nPackageType;
  }

  /**
   * 开始导出数据
   */
  public boolean doExport(ConnectionConfig connConfig) throws SQLException, IOException
  {
    boolean bSucceed = true;
    for (int i = 0; i < tables.length; i++)
    {      
      // The filter and order are computed just before each table runs, so they can depend on
      // tables exported earlier. Tables already exported keep their CSV buffers.
      bSucceed = tables[i].doExport(connConfig, getExportDataFilter(connConfig, tables[i]),getExportDataOrder(connConfig, tables[i])) && bSucceed;
      if (!bSucceed) { this.sError += tables[i].getError(); return false; }
    }
    return bSucceed;
  }

  /**
   * 导入数据
   */
  public boolean doImport(ConnectionConfig connConfig) throws SQLException, IOException
  {  
    for (int i = 0; i < tables.length; i++)
    {
      // Tables are imported in array order, so referenced tables must come before the tables that
      // point to them for lookups to find their rows.
      if (!tables[i].doImport(connConfig)) {this.sError += tables[i].getError(); return false; }
    }
    return true;
  }

  /**
   * 把自己写入到输出流中
   */
  public void write(OutputStream os)
    throws IOException
  {
    // Serializes the whole package, including each table's CSV buffer; the stream is flushed and left open.
    ObjectOutputStream oos = new ObjectOutputStream(os);
    oos.writeObject(this);
    oos.flush();
  }
}
