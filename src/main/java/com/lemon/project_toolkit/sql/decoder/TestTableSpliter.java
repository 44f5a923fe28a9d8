package com.lemon.project_toolkit.sql.decoder;

public class TestTableSpliter
    implements TableSpliter
{
    public TestTableSpliter()
    {
    }

    /**
     * <h1>根据规则生成新数据表名</h1>
     * <p>
     * <ol>
     *   <li>新表名为原表名加“_”再加字段值。
     * </ol>
     *
     *
     * @param sOldTableName String 解析前的表名，例如CRB_ARRAY
     * @param sFieldName String 分割字段，例如CRB_USER_ID
     * @param sFieldValue String 字段值，例如23784
     *
     * @return String 新表名，例如CRB_ARRAY_23784
     */
    public String getTableName(String sOldTableName, String sFieldName,
                               String sFieldValue)
    {
        StringBuffer sbuff = new StringBuffer();
        // The field value is appended whole, so CRB_ARRAY with 23784 gives CRB_ARRAY_23784.
        // sFieldName plays no part, and a null value is appended as "null".
        sbuff.append(sOldTableName).append("_").append(sFieldValue);
        return sbuff.toString();
    }

}
