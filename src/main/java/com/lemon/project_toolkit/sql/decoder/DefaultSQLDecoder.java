package com.lemon.project_toolkit.sql.decoder;

import com.lemon.project_toolkit.sql.decoder.util.DynamicArray;

import java.util.HashMap;

/*******************************************************************************
 * <H1>缺省SQL语句解析器</H1>
 *
 * <P>Splits a SQL script into statements (';' outside quotes) and words. An
 * insert "INSERT INTO T(field list) VALUES(value list)" into a table that has a
 * TableSpliter gets the table name the spliter makes from the value of its
 * field; every other word, blank and statement comes out as it went in.
 * <HR>
 ******************************************************************************/
public class DefaultSQLDecoder
{
    /** Upper-case table name to {split field name, TableSpliter}. */
    HashMap<String, Object[]> mapSpliters = new HashMap<String, Object[]>();

    public DefaultSQLDecoder()
    {
    }

    /**
     * <h1>增加数据表分割</h1>
     *
     * @param sTableName String 表名，例如CRB_ARRAY（不分大小写）
     * @param sFieldName String 分割字段，例如CRB_USER_ID
     * @param spliter TableSpliter 数据表分割
     */
    public void addTableSpliter(String sTableName, String sFieldName,
                                TableSpliter spliter)
    {
        mapSpliters.put(sTableName.toUpperCase(), new Object[] {sFieldName, spliter});
    }

    /**
     * <h1>解析SQL语句</h1>
     *
     * @param sSQL String SQL脚本，语句以“;”分隔
     * @return String 解析后的SQL脚本
     */
    public String decode(String sSQL)
    {
        DynamicArray aAll = split(sSQL);
        DynamicArray aWords = new DynamicArray();
        int nTable = -1;
        for(int i = 0; i <= aAll.length(); i++)
        {
            if(i == aAll.length() || aAll.get(i).equals(";"))
            {
                String sTable = nTable < 0 ? null : decodeInsert(aWords);
                if(sTable != null)
                {
                    aAll.replace(nTable, sTable);
                }
                aWords = new DynamicArray();
                nTable = -1;
            }
            else if(aAll.get(i).trim().length() > 0)
            {
                aWords.add(aAll.get(i));
                if(aWords.length() == 3)
                {
                    nTable = i;
                }
            }
        }
        StringBuffer sbuff = new StringBuffer();
        for(int i = 0; i < aAll.length(); i++)
        {
            sbuff.append(aAll.get(i));
        }
        return sbuff.toString();
    }

    /**
     * Words of an insert (blanks left out): returns the split table name, or
     * null when the statement is no insert into a table with a spliter.
     */
    String decodeInsert(DynamicArray aWords)
    {
        if(aWords.length() < 4 || !aWords.get(0).equalsIgnoreCase("INSERT")
           || !aWords.get(1).equalsIgnoreCase("INTO") || !aWords.get(3).equals("("))
        {
            return null;
        }
        String sTable = aWords.get(2);
        Object[] aSpliter = mapSpliters.get(sTable.toUpperCase());
        String sField = aSpliter == null ? null : (String)aSpliter[0];
        int nField = -1;
        int i = 4;
        for(int n = 0; i < aWords.length() && !aWords.get(i).equals(")"); i++)
        {
            n += aWords.get(i).equals(",") ? 1 : 0;
            nField = aWords.get(i).equalsIgnoreCase(sField) ? n : nField;
        }
        if(sField == null || nField < 0 || i + 2 >= aWords.length()
           || !aWords.get(i + 1).equalsIgnoreCase("VALUES") || !aWords.get(i + 2).equals("("))
        {
            return null;
        }
        StringBuffer sbuff = new StringBuffer();
        int nDepth = 0;
        int n = 0;
        for(i = i + 3; i < aWords.length() && !(nDepth == 0 && aWords.get(i).equals(")")); i++)
        {
            String sWord = aWords.get(i);
            n += nDepth == 0 && sWord.equals(",") ? 1 : 0;
            nDepth += sWord.equals("(") ? 1 : sWord.equals(")") ? -1 : 0;
            if(n == nField && !(nDepth == 0 && sWord.equals(",")))
            {
                sbuff.append(sWord);
            }
        }
        String sValue = sbuff.toString();
        if(sValue.length() >= 2 && sValue.startsWith("'") && sValue.endsWith("'"))
        {
            sValue = sValue.substring(1, sValue.length() - 1).replace("''", "'");
        }
        return ((TableSpliter)aSpliter[1]).getTableName(sTable, sField, sValue);
    }

    /**
     * Splits a script into words: 'quoted strings' (with doubled ''), runs of
     * blanks, single ( ) , ; and runs of other characters. Together the words
     * give back the script exactly.
     */
    DynamicArray split(String sSQL)
    {
        DynamicArray aWords = new DynamicArray();
        int i = 0;
        while(i < sSQL.length())
        {
            char c = sSQL.charAt(i);
            int j = i + 1;
            if(c == '\'')
            {
                while(j < sSQL.length() && (sSQL.charAt(j) != '\''
                      || (j + 1 < sSQL.length() && sSQL.charAt(j + 1) == '\'')))
                {
                    j += sSQL.charAt(j) == '\'' ? 2 : 1;
                }
                j = Math.min(j + 1, sSQL.length());
            }
            else if("(),;".indexOf(c) < 0)
            {
                while(j < sSQL.length() && "(),;'".indexOf(sSQL.charAt(j)) < 0
                      && Character.isWhitespace(sSQL.charAt(j)) == Character.isWhitespace(c))
                {
                    j++;
                }
            }
            aWords.add(sSQL.substring(i, j));
            i = j;
        }
        return aWords;
    }

}
