/*
 * Rewrites SQL text by finding @-prefixed function calls such as @CONCAT(a,b) and replacing each
 * with the expression that SQLString builds for the configured connection, copying all other text
 * as written. parseSQL scans the input and buffers each call from '@' to its balancing ')'.
 * parseFunc then separates the name, the arguments and any trailing text. getFunctionParam cuts
 * the argument list at top-level commas, and parseParam sends any argument that still holds '@'
 * back through parseSQL, so nested calls are rewritten too. The only state kept is the connection
 * config.
 */
package com.lemon.project_toolkit.sql;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.SQLString;
import com.lemon.toolkit.Convertor;
import com.lemon.web.WebConfig;

import java.util.Vector;

/**
* SQL语句解析类，将一般的SQL语句进行解析，根据不同的驱动类型生成不同的SQL语句<br>
*/

public class SQLParser {
	//db连接信息
	private ConnectionConfig connConfig = null;

	/**
	 * 以系统默认配置信息来解析SQL语句
	 */
	public SQLParser() {
		this(WebConfig.getInstance());
	}
	
	/**
	 * 指定一个配置信息解析SQL语句
	 * @param connConfig 配置信息类
	 */
	public SQLParser(ConnectionConfig connConfig) {
		// This config is handed to SQLString.getInstance on every parseFunc call.
		this.connConfig = connConfig;
	}
	
	/**
	 * 解析一个SQL语句
	 * @param sql 需要解析的SQL语句
	 * @return 转换后的SQL语句
	 */
	public String parseSQL(String sql) {
		StringBuffer sb = new StringBuffer();
		char[] sChar = sql.toCharArray();
		int iTempIndex = 0;
		int i = 0;
		int iFuncLevel = 0;
		StringBuffer sbFunc = new StringBuffer();
		// While isInFunc is true, text goes to sbFunc instead of sb, and iFuncLevel counts the
		// open parentheses of the current call.
		boolean isInFunc = false;

		//一个一个字符遍历以@开头的函数
		for (i = 0; i < sChar.length; i++) {
			//字符串的话，直接跳过那一个部分，防止遇到字符串中的特殊字符引起结果的不对
			if (sChar[i] == '\'') {
				iTempIndex = i;
				// A quote followed by another quote is an escaped '' inside the literal, so the
				// search steps past both and continues; in 'it''s' the quote pair after t is
				// skipped.
				while (true) {
					iTempIndex = sql.indexOf("'", iTempIndex + 1);
					//没有找到字符串的结束部分，或已到末尾
					if (iTempIndex == -1 || iTempIndex == sql.length() - 1)
						break;
					//已经找到字符串了，跳出循环
					if (sChar[iTempIndex + 1] != '\'') {
						break;
					}
					//遇到转义的''，索引新加1
					iTempIndex++;
				}
				// When the literal never closes, or closes on the final character, the rest of the
				// input is copied as is after any buffered call text, and scanning stops.
				if (iTempIndex == -1 || iTempIndex == sql.length() - 1) {
					sb.append(isInFunc ? sbFunc.toString() : "").append(sql.substring(i));
					break;
				}

				// The whole literal goes to whichever buffer is active, so a quoted ')' or '@'
				// inside call arguments never changes the nesting count.
				if (!isInFunc) {
					sb.append(sql.substring(i, iTempIndex + 1));
				} else {
					sbFunc.append(sql.substring(i, iTempIndex + 1));
				}
				//更换i为当前找到的那个'号，下一次循环的时候i就指向字符串的下一个元素了
				i = iTempIndex;
				continue;
			}

			//不在函数内并且遇到@
			if (!isInFunc && sChar[i] == '@') {
				// The '@' itself falls through to the last branch and lands in sbFunc, which is
				// why parseFunc reads the name from index 1.
				isInFunc = true;
				sbFunc.setLength(0);
				iFuncLevel = 0;
			}

			//在函数内遇到左括号
			if (sChar[i] == '(' && isInFunc) {
				iFuncLevel++;
			}

			//在函数内遇到右括号，且函数全部搜索完毕
			if (sChar[i] == ')' && isInFunc && --iFuncLevel == 0) {
				isInFunc = false;
				sbFunc.append(")");
				sb.append(this.parseFunc(sbFunc.toString()));
			}
			//在函数内、括号外遇到运算符或已到最后一个字符
			else if ((",+-/*%^&".indexOf(sChar[i]) != -1 || i == sChar.length - 1) && iFuncLevel == 0 && isInFunc) {
				isInFunc = false;
				//不带括号的内容原样输出
				sb.append(sbFunc.toString()).append(sChar[i]);
			} else {
				if (isInFunc)
					sbFunc.append(sChar[i]);
				else
					sb.append(sChar[i]);
			}
		}

		return sb.toString();
	}

	//分析一个函数转换为对应实际的函数名
	private String parseFunc(String sql) {
		SQLString sqlStr = SQLString.getInstance(this.connConfig);
		String sParam = "";
		String sFuncName = "";
		int iStart = sql.indexOf("(");
		int iEnd = sql.indexOf(")");
		int iLast = iEnd;
		String sReturn = sql;
		String[] sFuncParam;

		//有的时候参数可能包含括号，这样的时候必须去掉那些参数括号才能得到sParam的值
		if (iEnd > iStart) {
			// Moves iLast to the ')' that matches the first '('. Each '(' found before the current
			// iLast pushes iLast to the next ')'. For "@round(to_int(x),2)" the inner '(' lies
			// before the first ')', so iLast ends on the final ')'.
			int i = sql.indexOf("(", iStart + 1);
			while (i < iLast && i != -1) {
				iLast = sql.indexOf(")", iLast + 1);
				i = sql.indexOf("(", i + 1);
			}
		} else
			iLast = -1;

		sFuncName = sql.substring(1, iStart);
		// With no matching pair, iLast is -1 and the arguments run up to, but not including, the
		// last character.
		sParam = sql.substring(iStart + 1, iLast == -1 ? sql.length() - 1 : iLast);
		sFuncParam = this.getFunctionParam(sParam);

		//字符拼接--------------------------------------
		if (sFuncName.equalsIgnoreCase("CONCAT")) {
			if (sFuncParam.length == 1) {
				sReturn = sqlStr.concat(this.parseParam(sFuncParam[0]));
			} else if (sFuncParam.length == 2) {
				sReturn = sqlStr.concat(this.parseParam(sFuncParam[0]), this.parseParam(sFuncParam[1]));
			}
		}
		//空值判断-------------------------------------
		if ((sFuncName.equalsIgnoreCase("ISNULL") || sFuncName.equalsIgnoreCase("NVL")) && sFuncParam.length == 2) {
			sReturn = sqlStr.isNull(this.parseParam(sFuncParam[0]), this.parseParam(sFuncParam[1]));
		}

		//获取系统日期
		if (sFuncName.equalsIgnoreCase("GETDATE") || sFuncName.equalsIgnoreCase("SYSDATE")) {
			sReturn = sqlStr.sysdate();
		}

		//转换为字符串
		if (sFuncName.equalsIgnoreCase("TO_CHAR") && sFuncParam.length == 2) {
			sReturn = sqlStr.toChar(this.parseParam(sFuncParam[0]), Convertor.toInt(sFuncParam[1], 20));
		}

		//返回的日期
		if (sFuncName.equalsIgnoreCase("TO_DATE") && sFuncParam.length == 1) {
			sReturn = sqlStr.toDate(this.parseParam(sFuncParam[0]));
		}
		//转换为整型
		if (sFuncName.equalsIgnoreCase("TO_INT") && sFuncParam.length == 1) {
			sReturn = sqlStr.toInt(this.parseParam(sFuncParam[0]));
		}
		//转换为浮点型
		if (sFuncName.equalsIgnoreCase("TO_DOUBLE") && sFuncParam.length == 1) {
			sReturn = sqlStr.toDouble(this.parseParam(sFuncParam[0]));
		}
		//SELECT一个字符串-------------
		if (sFuncName.equalsIgnoreCase("SELECT_CONST") && sFuncParam.length == 1) {
			sReturn = sqlStr.selectConst(this.parseParam(sFuncParam[0]));
		}

		//返回四舍五入
		if (sFuncName.equalsIgnoreCase("ROUND") && sFuncParam.length == 2) {
			sReturn = sqlStr.round(this.parseParam(sFuncParam[0]), this.parseParam(sFuncParam[1]));
		}

		//判断一个字符型的字段是否为空
		if (sFuncName.equalsIgnoreCase("CHECK_NULL_STR") && sFuncParam.length == 2) {
			// The flag is true only for "1" or "true" in any case.
			sReturn = sqlStr.checkEmptyString(this.parseParam(sFuncParam[0]), sFuncParam[1].equals("1") || sFuncParam[1].equalsIgnoreCase("true"));
		}

		//去掉字符串的左边部分
		if (sFuncName.equalsIgnoreCase("LTRIM") && sFuncParam.length == 1) {
			sReturn = sqlStr.ltrim(this.parseParam(sFuncParam[0]));
		}
		//去掉字符串的右边部分
		if (sFuncName.equalsIgnoreCase("RTRIM") && sFuncParam.length == 1) {
			sReturn = sqlStr.rtrim(this.parseParam(sFuncParam[0]));
		}
		//去掉字符串的左右边部分
		if (sFuncName.equalsIgnoreCase("TRIM") && sFuncParam.length == 1) {
			sReturn = sqlStr.trim(this.parseParam(sFuncParam[0]));
		}
		//左边补字符
		if (sFuncName.equalsIgnoreCase("LPAD") && sFuncParam.length == 3) {
			// Only the first character of the middle argument is used as the pad character.
			sReturn = sqlStr.lpad(this.parseParam(sFuncParam[0]), sFuncParam[1].charAt(0), this.parseParam(sFuncParam[2]));
		}
		//右边补位
		if (sFuncName.equalsIgnoreCase("RPAD") && sFuncParam.length == 3) {
			sReturn = sqlStr.rpad(this.parseParam(sFuncParam[0]), sFuncParam[1].charAt(0), this.parseParam(sFuncParam[2]));
		}
		//EMPTY_CLOB
		if (sFuncName.equalsIgnoreCase("EMPTY_CLOB") && sFuncParam.length == 0) {
			// "@empty_clob()" has an empty argument string, for which getFunctionParam returns
			// zero parameters.
			sReturn = sqlStr.emptyCLOB();
		}
		//BIT_AND
		if (sFuncName.equalsIgnoreCase("BIT_AND") && sFuncParam.length == 2) {
			sReturn = sqlStr.bitAnd(this.parseParam(sFuncParam[0]), this.parseParam(sFuncParam[1]));
		}

		//MOD
		if (sFuncName.equalsIgnoreCase("MOD") && sFuncParam.length == 2) {
			sReturn = sqlStr.mod(this.parseParam(sFuncParam[0]), this.parseParam(sFuncParam[1]));
		}
		//LENGTH
		if (sFuncName.equalsIgnoreCase("LENGTH") && sFuncParam.length == 1) {
			sReturn = sqlStr.length(this.parseParam(sFuncParam[0]));
		}
		//两个时间的差
		if (sFuncName.equalsIgnoreCase("DATEDIFF") && sFuncParam.length == 3) {
			sReturn = sqlStr.dateDiff(this.parseParam(sFuncParam[0]), this.parseParam(sFuncParam[1]), Convertor.toInt(this.parseParam(sFuncParam[2]), 4));
		}

		//SIGN(x)
		if (sFuncName.equalsIgnoreCase("SIGN") && sFuncParam.length == 1) {
			sReturn = sqlStr.sign(this.parseParam(sFuncParam[0]));
		}

		if (iLast != -1) {
			// Text after the closing ')' is appended and goes through parseSQL again only when it
			// contains '@'.
			sReturn += sql.substring(iLast + 1).indexOf("@") == -1 ? sql.substring(iLast + 1) : this.parseSQL(sql.substring(iLast + 1));
		}

		return sReturn;
	}

	//解析出来函数里面的参数
	private String[] getFunctionParam(String sParam) {
		char[] sChar = sParam.toCharArray();
		Vector vPut = new Vector();
		String sPut = "";
		boolean bInSql = false;//是否在字符串常量中
		int iSqlLevel = 0;//未关闭的括号层数

		// Commas split only at depth 0 outside quotes, so "a,'x,y',f(b,c)" gives a, 'x,y' and
		// f(b,c).
		for (int i = 0; i < sChar.length; i++) {
			if (sChar[i] == '\'') {
				// An escaped '' toggles twice and leaves the state unchanged.
				bInSql = !bInSql;
			}

			if (!bInSql && sChar[i] == '(')
				iSqlLevel++;

			if (!bInSql && sChar[i] == ')')
				iSqlLevel--;

			if (!bInSql && iSqlLevel == 0 && sChar[i] == ',') {
				vPut.add(sPut);
				sPut = "";
				continue;
			}
			sPut += sChar[i];
		}

		// An empty final piece is dropped, so "" yields an empty array and "a," yields just "a".
		if (sPut.length() > 0)
			vPut.add(sPut);

		String[] sReturn = new String[vPut.size()];
		for (int i = 0; i < sReturn.length; i++) {
			sReturn[i] = ((String)vPut.elementAt(i)).trim();
		}

		return sReturn;
	}

	//判断一个参数是否需要再次去转换
	private String parseParam(String sParam) {
		//子SQL
		if (sParam.indexOf("@") != -1) {
			// The recursion ends once an argument has no '@' left.
			return this.parseSQL(sParam);
		}

		return sParam;
	}
}
