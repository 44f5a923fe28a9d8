package com.lemon.project_toolkit.sql.decoder;

/*******************************************************************************
 * <H1>数据表分割</H1>
 * <P>
 *  <OL>
 *    <LI>数据表分割必须实现TableSpliter接口。</LI>
 *    <LI>如果需要解析类似“INSERT INTO VA_USER_LIST(field list) VALUES(value list)”
 *        语句时，需要取得数据表名，就需要使用数据表解析。</LI>
 *    <LI>通过解析SQL语句找到表名，是需要依赖某一字段的值，从而计算出新的表名，这
 *        种动态更名的工作，在这个接口得到具体实现机会。</LI>
 *  </OL>
 * <HR>
 ******************************************************************************/

public interface TableSpliter
{
    /**
     * <h1>根据规则生成新数据表名</h1>
     * <p>
     * <ol>
     *   <li>根据表名和字段名字段值经过一个规则计算，再返回一个表名。
     *   <li>例如表CRB_ARRAY_x，其中x是用户号的后两位数，那么在解析时，
     *       就需要根据这一规则，将传入的表名解析，动态生成正确的表名返回。
     * </ol>
     *
     *
     * @param sOldTableName String 解析前的表名，例如CRB_ARRAY
     * @param sFieldName String 分割字段，例如CRB_USER_ID
     * @param sFieldValue String 字段值，例如23784
     *
     * @return String 新表名，例如CRB_ARRAY_84
     */
    public String getTableName(String sOldTableName,
                               String sFieldName,
                               String sFieldValue);

}
