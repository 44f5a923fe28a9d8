/*
 * Builds an SQL where-clause fragment from a search string in the syntax described below, matching
 * each term against every configured field with like '%term%'. Callers set the keywords and
 * fields, then call parse. parse splits the string on spaces outside double quotes and calls the
 * overridable onParseWord hook once per term. Plain terms are grouped into an OR block and +/-
 * terms into an AND block. split2 turns the field string into the field list.
 */
package com.lemon.project_toolkit.sql;

import com.lemon.sql.SQLString;
import com.lemon.toolkit.StringUtil;

import java.util.Vector;

/**
 * 解析查询字词为SQL语句.
 * 查询语法：(类Google语法)
 * 1. a1 a2 a3 ... 表示查询a1 OR a2 OR a3
 * 2. +a1  -a2 表示查询 a1 AND NOT a2
 * 3. +a1 -a2 a3 = a3 AND (a1 AND NOT a2)
 * 4. 带空格的字符串要用""括起来
 * 5. 扩展事件
 * <pre>
 * public class XXXX extends KeyWordsParser
 * {
 *	 public void onParseWord(String sWord)
 *	 {
 *	 	System.out.println(sWord);
 *	 }
 * }
 * </pre>
 *
 */

public class KeyWordsParser {
    private String sKeyWords = "";
    private String sFields = "";
    /**
     * Set by setFields. When true, field and term are both compared upper-cased.
     */
    private boolean bIgnoreCase = true;

    /**
     * 设置筛选词
     *
     * @param sKeyWords
     */
    public void setKeyWords(String sKeyWords) {
        this.sKeyWords = StringUtil.nullValue(sKeyWords);
    }

    /**
     * 设置字段, 多个字段用","分隔. 字段支持表达式
     *
     * @param sFields
     */
    public void setFields(String sFields) {
        setFields(sFields, true);
    }

    public void setFields(String sFields, boolean bIgnoreCase) {
        this.sFields = sFields;
        this.bIgnoreCase = bIgnoreCase;
    }

    /**
     * 解析筛选词, 使用空格做为分隔符
     *
     * @return
     */
    public String parse() {
        // An empty keyword string gives an empty fragment, and onParseWord is not called.
        if (sKeyWords.length() == 0) {
            return "";
        }
        String sAndFilter = "";
        String sOrFilter = "";
        String sTempFilter = "";
        String sParam = "";

        boolean bInQuot = false;

        String[] aField = split2(sFields);
        SQLString oString = SQLString.getInstance();
        // The trailing space makes the last token flush like the others. It is appended to the
        // field itself, so each call adds one more space; empty tokens are skipped.
        sKeyWords = sKeyWords + " ";
        for (int i = 0; i < sKeyWords.length(); i++) {
            char c = sKeyWords.charAt(i);
            // The quote character is still added to the token; it only switches whether spaces
            // split.
            if (c == '"') {
                bInQuot = !bInQuot;
            }
            if (c == ' ') {
                // At the final space an open quote is closed, so an unterminated quoted phrase
                // still becomes a term.
                if (i == sKeyWords.length() - 1) {
                    bInQuot = false;
                }
                if (!bInQuot) {
                    if (sParam.length() == 0) {
                        continue;
                    }
                    char cFirstChar = sParam.charAt(0);
                    // A lone "+" or "-" is treated as an ordinary OR term, not as a prefix.
                    if ((cFirstChar != '+' && cFirstChar != '-') || sParam.length() <= 1) {
                        cFirstChar = ' ';
                    } else {
                        //去掉前面的"+/-"
                        sParam = sParam.substring(1);
                    }
                    if (sParam.length() == 0) {
                        continue;
                    }
                    // Surrounding quotes are removed only when something lies between them, so "x
                    // y" becomes x y.
                    if (sParam.length() > 2 && sParam.substring(0, 1).equals("\"") && sParam.substring(sParam.length() - 1, sParam.length()).equals("\"")) {
                        sParam = sParam.substring(1, sParam.length() - 1);
                    }
                    if (sParam.length() == 0) {
                        continue;
                    }
                    onParseWord(sParam);
                    sTempFilter = "(";
                    // Example with fields "a,b", where U stands for oString.upperCase. Term t
                    // gives (U(a) like '%T%' or U(b) like '%T%'). Term -t gives ((a is null or
                    // U(a) not like '%T%') and (b is null or ...)). The null test keeps rows whose
                    // field is null from dropping out of an exclusion.
                    for (int j = 0; j < aField.length; j++) {
                        if (j > 0) {
                            sTempFilter += (cFirstChar != '-' ? " or " : " and ");
                        }
                        if (cFirstChar == '-') {
                            sTempFilter += "(";
                            sTempFilter += aField[j] + " is null or ";
                        }
                        // Upper-casing applies when bIgnoreCase is set, or when
                        // StringUtil.getBitLength of the term equals twice its length. Otherwise
                        // field and term are compared as given.
                        if (bIgnoreCase || StringUtil.getBitLength(sParam) == sParam.length() * 2) {
                            sTempFilter += oString.upperCase(aField[j]) + (cFirstChar != '-' ? "" : " not ") + " like '%" + oString.formatString(sParam).toUpperCase() + "%'";
                        } else {
                            sTempFilter += aField[j] + (cFirstChar != '-' ? "" : " not ") + " like '%" + oString.formatString(sParam) + "%'";
                        }
                        if (cFirstChar == '-') {
                            sTempFilter += ")";
                        }
                    }
                    sTempFilter += ")";

                    // Plain terms join the OR block; terms with + or - join the AND block.
                    if (cFirstChar == ' ') {
                        sOrFilter += (sOrFilter.length() <= 0 ? "" : " or ") + sTempFilter;
                    } else {
                        sAndFilter += (sAndFilter.length() <= 0 ? "" : " and ") + sTempFilter;
                    }
                    sParam = "";
                    continue;
                }
            }
            sParam += c;
        }

        //加上括号和整合OR,AND条件
        sTempFilter = sOrFilter;
        // The result has the shape (or-block) and (and-block). Either block alone appears without
        // the connector, and with no terms the result is empty.
        if (sTempFilter.length() > 0) {
            sTempFilter = "(" + sTempFilter + ")";
        }
        if (sAndFilter.length() > 0) {
            sTempFilter += (sTempFilter.length() <= 0 ? "" : " and ") + " (" + sAndFilter + ")";
        }
        return sTempFilter;
    }

    /**
     * 查询语句事件，每个筛选词都将触发.
     *
     * @param sWord
     */
    public void onParseWord(String sWord) {
    }

    // 按顶层逗号分隔字段, 括号内的逗号不分隔
    public String[] split2(String sFields) {
        // Parentheses raise and lower a depth counter, and only commas at depth zero split. So
        // "name,concat(a,b)" gives name and concat(a,b).
        int nDepth = 0;
        String sField = "";
        char[] aSQL = sFields.toCharArray();
        String[] aRet = null;
        Vector vecField = new Vector();
        for (int i = 0; i < aSQL.length; i++) {
            if (aSQL[i] == '(') {
                nDepth++;
            }
            if (aSQL[i] == ')') {
                nDepth--;
            }
            if (nDepth != 0 || aSQL[i] != ',') {
                sField += aSQL[i];
            } else {
                vecField.add(sField);
                sField = "";
            }
        }
        // An empty segment between two commas is kept, but one after a trailing comma is dropped.
        // Spaces stay as written, so "a, b" gives "a" and " b".
        if (sField.length() > 0) {
            vecField.add(sField);
        }
        aRet = new String[vecField.size()];
        for (int i = 0; i < aRet.length; i++) {
            aRet[i] = (String) vecField.get(i);
        }
        return aRet;
    }
}
