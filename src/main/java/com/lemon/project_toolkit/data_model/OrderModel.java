/*
 * Keeps a per-row integer sort column in a database table in order, optionally limited to the rows
 * matching an extra SQL filter. New or reset rows are given a position at the end, or before or
 * after a reference row, by shifting later rows upward. Rows can also swap with their nearest
 * neighbour, and rows with a null position can be numbered from the sequence service. Every method
 * builds SQL text, queues the updates in an SQLBlock, runs them in one execute call, and reports
 * failure through the inherited sError and the sPrompt message.
 */
package com.lemon.project_toolkit.data_model;

import com.lemon.lang.BaseObject;
import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.DBSequences;
import com.lemon.sql.SQLBlock;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.SQLString;
import com.lemon.toolkit.StringUtil;
import com.lemon.web.WebConfig;

import java.io.IOException;
import java.sql.SQLException;

import javax.sql.RowSet;

public class OrderModel extends BaseObject
{
  private String                sTableName   = "";          //排序数据表
  private String                sIdField     = "";          //Id字段
  private String                sOrderField  = "";          //排序字段
  /**
   * When non-empty, this filter is appended in parentheses to most of the generated statements, so
   * positions are compared only within that subset of rows.
   */
  private String                sCompareFilter = "";        //附加的数据过滤子句
  private String                sPrompt      = "";          //提示信息
  private ConnectionConfig      connConfig   = null;        //数据库连接配置对象

  //插入节点的位置，插入到target节点之前还是之后
  public static final int INSERT_BEFORE = 1;  //在节点target之前插入
  public static final int INSERT_AFTER = 2;   //在节点target之后插入

  public OrderModel(String sTableName, String sIdField, String sOrderField, String sCompareFilter)
  {
    this.sTableName = sTableName;
    this.sIdField = sIdField;
    this.sOrderField = sOrderField;
    this.sCompareFilter = sCompareFilter;
    // The connection comes from the web configuration unless setConnectionConfig replaces it
    // before the next call.
    this.connConfig = WebConfig.getInstance();
  }

  public OrderModel(String sTableName, String sIdField, String sCompareFilter)
  {
    // The sort column defaults to "order_index" when no column name is given.
    this(sTableName, sIdField, "order_index", sCompareFilter);
  }

  public OrderModel(String sTableName, String sIdField)
  {
    this(sTableName, sIdField, "order_index", "");
  }

  public boolean moveUp(String sId)
  {
    return this.changePosition(sId, true);
  }

  public boolean moveDown(String sId)
  {
    return this.changePosition(sId, false);
  }

  //完成节点sId初始化排序工作，无参照节点，直接排到最后
  public boolean initOrder(String sId) throws IOException
  {
    // "-1", like an empty string, means no reference row, so the row is placed at the end.
    return this.initOrder(sId, "-1");
  }

  //完成节点sId初始化排序工作，在sInsertBefore节点之前进行插入
  public boolean initOrder(String sId, String sInsertBefore) throws IOException
  {
    return initOrder(sId, sInsertBefore, OrderModel.INSERT_BEFORE);
  }

  /**
   * 完成节点sId初始化排序工作
   * @param sId String 待排序的节点
   * @param sRelNodeId String 被插入的参照节点
   * @param nInsetFlag int 插入的位置是在sRelNodeId的前面还是后面，OrderModel.INSERT_BEFORE
   * 表示在前面，OrderModel.INSERT_AFTER表示在后面
   * @return boolean
   */
  public boolean initOrder(String sId, String sRelNodeId,
    int nInsetFlag) throws IOException
  {
    SQLCommand sqlCmd = new SQLCommand(connConfig);
    SQLString sqlStr = SQLString.getInstance(connConfig);
    DBSequences seq = DBSequences.getInstance(connConfig);
    SQLBlock sqlBlock = SQLBlock.getInstance(connConfig);
    String sql = "";
    boolean bLastOrder = true; //是否需要与尾节点一起排序，否则与参照节点一起排序

    //根据表名与排序字段信息获得一个新的唯一的排序值
    int nNewOrderId = seq.nextValue(sTableName, sOrderField);

    if(!sRelNodeId.equals("") && !sRelNodeId.equals("-1"))  //存在参照节点
    {
      bLastOrder = false;

      //查询当前最大的排序值及参照节点的排序值
      String sMaxOrderId = sqlCmd.queryScalar("select max(" + sOrderField + ") from " +
        sTableName + ( (sCompareFilter.length() > 0) ? (" where (" + sCompareFilter + ")") : ""));

      String sInsertOrder = sqlCmd.queryScalar("select " + sOrderField + " from " + sTableName + " where " +
        sqlStr.toChar(sIdField, 50) + "='" + quote(sRelNodeId) + "'");

      // If either the maximum or the reference row's position can't be read, the method falls back
      // to appending at the end and keeps the SQL error.
      if(sMaxOrderId.length() == 0 || sInsertOrder.length() == 0)
      {
        sError += sqlCmd.getError();
        bLastOrder = true;
      }

      // Inserting after a row means inserting before the next larger position, so the reference
      // position is replaced by the smallest position above it.
      if(!bLastOrder && nInsetFlag == OrderModel.INSERT_AFTER) //在参照节点的后边进行插入处理
      {
        //获取参照节点之后最小的排序值
        sql = "select min(" + sOrderField + ") as max_order_id from " + sTableName +
              " where " + sOrderField + ">" + sInsertOrder +
              ( (sCompareFilter.length() > 0) ? ( " and (" + sCompareFilter + ")") : "" );

        sInsertOrder = sqlCmd.queryScalar(sql);
      }

      //插入位置之后已无节点，不需要调整后面的记录，直接将节点插入到最后
      if(sInsertOrder.length() == 0)
        bLastOrder = true;

      // Example: with a maximum of 10, a new sequence value of 11 and an insert position of 5,
      // rows at 5 through 10 move up by 1 to 6 through 11, and the row being placed takes the
      // freed position 5.
      if(!bLastOrder) //进行调整
      {
        //将插入位置及之后的所有节点的排序值后移
        sql = "update  " + sTableName + " set " +
              sOrderField + "=" + sOrderField + "+" +
              (nNewOrderId - Integer.parseInt(sMaxOrderId)) +
              " where " + sOrderField + ">=" + sInsertOrder +
              ( (sCompareFilter.length() > 0) ? (" and (" + sCompareFilter + ")") : "" );

        sqlBlock.append(sql);

        // The "is null" guard means only a row whose position was cleared, or never set, is
        // placed; a row that already has a position is left as it is.
        sql = "update " + sTableName + " set " + sOrderField + "=" + sInsertOrder +
          " where " + sqlStr.toChar(sIdField, 50) + "='" + quote(sId) + "' and " +
          sOrderField + " is null " + ( (sCompareFilter.length() > 0 ? (" and (" + sCompareFilter + ")") : "") );
        sqlBlock.append(sql);
      }
    }

    if(bLastOrder)
    {
      //初始化排序
      sql  = "update "  + sTableName + " set " + sOrderField +
          "=" + nNewOrderId + " where " +
          sqlStr.toChar(sIdField, 50) +"='" + quote(sId) +
          "' and " + sOrderField + " is null";

      if(this.sCompareFilter.length() > 0)
        sql += " and (" + sCompareFilter + ")";
      sqlBlock.append(sql);
    }

    // The shift and the placement run together as one queued block.
    if(!sqlCmd.execute(sqlBlock.getOutput()))
    {
      sError = sqlCmd.getError();
      return false;
    }
    else
      return true;
  }

  /**
   * 完成节点sId重排序工作
   * @param sId String 待排序的节点
   * @param sRelNodeId String 被插入的参照节点
   * @param nInsetFlag int 插入的位置是在sRelNodeId的前面还是后面，OrderModel.INSERT_BEFORE
   * 表示在前面，OrderModel.INSERT_AFTER表示在后面
   * @return boolean
   */
  public boolean resetOrder(String sId, String sRelNodeId, int nInsetFlag)
    throws java.io.IOException
  {
    SQLCommand sqlCmd = new SQLCommand(connConfig);
    SQLString sqlStr = SQLString.getInstance(connConfig);

    //首先将当前排序位置置空
    String sql = "update "  + sTableName + " set " + sOrderField +
      " = null where " + sqlStr.toChar(sIdField, 50) + "='" + quote(sId) + "'" +
      ( (sCompareFilter.length() == 0) ? "" : (" and (" + sCompareFilter + ")") );

    // The generated statement is recorded in sError even when it succeeds.
    sError += sql + "\n";

    if(!sqlCmd.execute(sql)) //有异常发生
    {
      sError += sqlCmd.getError();
      return false;
    }

    // initOrder only updates rows whose position is null, so clearing the position first is what
    // lets an existing row be placed again.
    return this.initOrder(sId, sRelNodeId, nInsetFlag);
  }

  //根据sIdField进行字典顺序排序修复空的排序.
  public boolean repareNullOrder() throws java.io.IOException, SQLException
  {
    return repareNullOrder(true);
  }

  /**
   * 按照指定的次序排列的值进行修复所有排序字段值为null的记录
   * @param bOrderAsc boolean 次序排列的方式，true为正序排列，否则为逆序排列
   * @return boolean
   */
  public boolean repareNullOrder(boolean bOrderAsc)
   throws java.io.IOException, SQLException
  {
    String sql = "select " + sIdField + " from " + sTableName + " where " + sOrderField +
                 " is null " +( ((sCompareFilter.length() == 0)) ? ("") : " and (" + sCompareFilter + ")" );

    // The id sort order decides which null rows get the smaller sequence values, for example
    // ascending gives id "a" a smaller value than "b".
    sql += " order by " + sIdField + " " + (bOrderAsc ? "asc" : "desc");
    SQLCommand sqlCmd = new SQLCommand(connConfig);
    SQLBlock sqlBlock = SQLBlock.getInstance(connConfig);
    SQLString sqlStr = SQLString.getInstance(connConfig);
    DBSequences seq = DBSequences.getInstance(connConfig);

    RowSet rs = sqlCmd.queryRowSet(sql);
    if(rs == null)
    {
      sError += sqlCmd.getError();
      return false;
    }

    // Each row takes its own sequence value, and the updates are queued and run once after the row
    // set is closed.
    while(rs.next())
    {
      sqlBlock.append("update " + sTableName + " set " + sOrderField + "=" +
                      seq.nextValue(sTableName, sOrderField) + " where " +
                      sqlStr.toChar(sIdField, 50) + "='" + quote(rs.getString(sIdField)) + "'" +
                      ((sCompareFilter.length() == 0) ? "" : (" and (" + sCompareFilter + ")" )));
    }
    rs.close();

    if(!sqlCmd.execute(sqlBlock.getOutput()))
    {
      sError += sqlCmd.getError();
      return false;
    }

    return true;
  }

  //返回提示信息
  public String getPrompt()
  {
    return this.sPrompt;
  }

  public void setConnectionConfig(ConnectionConfig config)
  {
    this.connConfig = config;
  }

  //转义字符串中的单引号，用于拼接SQL字符串常量
  private static String quote(String s)
  {
    // Doubling single quotes keeps the value inside a SQL string literal, so O'Neil becomes
    // O''Neil; null is returned unchanged.
    return (s == null) ? s : StringUtil.replace(s, "'", "''");
  }

  /**
   * 将节点sId与前或后一个相邻节点互换排序值
   * @param sId String 调整的id的值
   * @param bMoveUp boolean 调序的方向，为true是表示往上调整，否则，为false表示往下调整
   * @return boolean 方法执行结果，true表示成功，否则为false
   */
  private boolean changePosition(String sId, boolean bMoveUp)
  {
    SQLCommand sqlCmd = new SQLCommand(connConfig);
    SQLBlock sqlBlock = SQLBlock.getInstance(connConfig);
    SQLString sqlStr = SQLString.getInstance(connConfig);

    //首先查询当前记录的排序值
    String sql = "select " + sOrderField + " from " + sTableName +
                 " where " + sqlStr.toChar(sIdField, 50) + "='" + quote(sId) + "'" +
                 ( (sCompareFilter.length() == 0) ? ("") : (" and (" + sCompareFilter + ")")) ;
    String sOrderIndex = sqlCmd.queryScalar(sql);
    //当前工作的排序值不存在，出错
    if(sOrderIndex.length() == 0)
    {
      sPrompt = "位置" + ((bMoveUp) ? "上" : "下") + "移失败！请设置初始排序标记！";
      sError += sqlCmd.getError();
      return false;
    }

    //查询相邻节点的Id值
    sql = "select " + sIdField + " from " + sTableName +
          " where " + sOrderField + " " + ( (bMoveUp) ? "<" : ">") +
          sOrderIndex + " " +
          ( (sCompareFilter.length() == 0) ? ("") : (" and (" + sCompareFilter + ")")) +
          " order by " + sOrderField + " " + ( (bMoveUp)? "desc" : "asc" ) ;

    // The neighbour is the first row of this sort, the next smaller position when moving up or the
    // next larger one when moving down, so only one row is requested.
    sql = sqlStr.selectTopNFrom(sql, "1");

    String sAdjacentId = sqlCmd.queryScalar(sql);
    //当前工作节点已经处于上界或下界了
    if(sAdjacentId.length() == 0)
    {
      sError += sqlCmd.getError();
      sPrompt = "位置" + ((bMoveUp) ? "上" : "下") + "移失败，" +
        "因为所选节点已经在最" + (bMoveUp ? "顶" : "底") + "端了！";
      return false;
    }

    //获取相邻节点及当前节点的排序标记
    String[][] aParam = sqlCmd.queryArray("select " + sIdField + "," +
                           sOrderField + " from "  + sTableName +
                           " where (" + sqlStr.toChar(sIdField, 50) +
                           "='" + quote(sId) + "' or " + sqlStr.toChar(sIdField, 50) +
                           "='" + quote(sAdjacentId) + "') " +
                           ( (sCompareFilter.length() > 0) ? (" and (" + sCompareFilter + ")") : "" ));
    // Each row receives the other row's position, so the swap works whichever order the two rows
    // come back in.
    if(aParam != null && aParam.length == 2 && aParam[0].length == 2)
    {
      // 调整当前节点的的排序位置
      sql = "update " + sTableName + " set " + sOrderField + "=" + aParam[1][1] +
                 " where " + sqlStr.toChar(sIdField, 50) + "='" + quote(aParam[0][0]) + "'" +
                 ((sCompareFilter.length() > 0) ? (" and (" + sCompareFilter + ")") : "");
      sqlBlock.append(sql);

      //调整相邻节点的排序位置
      sql = "update " + sTableName + " set " + sOrderField + "=" + aParam[0][1] +
                 " where " + sqlStr.toChar(sIdField, 50) + "='" + quote(aParam[1][0]) + "'" +
                 ((sCompareFilter.length() > 0) ? (" and (" + sCompareFilter + ")") : "");
      sqlBlock.append(sql);

      if(!sqlCmd.execute(sqlBlock.getOutput())) //排序值调整失败
      {
        sError = sqlCmd.getError();
        return false;
      }
    }
    else //未能取到两条记录的排序标记
    {
      // Fewer or more than two rows means the ids didn't match exactly two rows, which this treats
      // as duplicated sort marks.
      sPrompt = "位置" + ((bMoveUp) ? "上" : "下") + "移失败！排序标记重复！";
      sError += sqlCmd.getError();
      return false;
    }

    return true;
  }

}
