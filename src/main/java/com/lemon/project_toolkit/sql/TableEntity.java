package com.lemon.project_toolkit.sql;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.Field;
import com.lemon.sql.SQLCommand;
import com.lemon.sql.SQLString;
import com.lemon.sql.Table;
import com.lemon.toolkit.Convertor;
import com.lemon.toolkit.StringUtil;
import com.lemon.web.LoginInfo;
import com.lemon.web.WebConfig;

import java.io.IOException;

/**
* TableEntity是对Table类的封装，以链式调用的方式添加字段、设置筛选条件，并执行插入或更新操作<br>
*/
public class TableEntity {
	//db链接信息
	private ConnectionConfig connConfig = null;

	//表名
	private String sTableName = "";

	private String sSeqFieldsList = "";
	private String sFieldsList = "";
	private SQLString sqlStr = null;
	private Table table = null;
	private String sError = "";
	private boolean bAutoIns = false;
	private boolean bGetSQLOnly = false;

	/**
	 * 构造一个表结构的操作类，使用系统的默认配置信息来构造此类
	 * @param sTableName 表名
	 */
	public TableEntity(String sTableName) {
		this(sTableName, WebConfig.getInstance());
	}
	
	/**
	 * 构造一个表结构的操作类，使用指定的登陆信息来构造此类(使用实例化的LoginInfo类来初始化)
	 * @param sTableName 表名
	 * @param info 登陆信息类
	 */
	public TableEntity(String sTableName,LoginInfo info) {
		this(sTableName, WebConfig.getInstance(),info);
	}
	
	/**
	 * 构造一个表结构的操作类，使用指定的配置信息来构造此类
	 * @param sTableName 表明
	 * @param connConfig 配置信息类
	 */
	public TableEntity(String sTableName, ConnectionConfig connConfig) {
		this.sTableName = sTableName;
		this.connConfig = connConfig;
		this.sqlStr = SQLString.getInstance(connConfig);
		this.table = new Table(sTableName, connConfig);
	}
	
	public TableEntity(String sTableName, ConnectionConfig connConfig, LoginInfo info) {
		this.sTableName = sTableName;
		this.connConfig = connConfig;
		this.sqlStr = SQLString.getInstance(connConfig);
		this.table = new Table(sTableName, connConfig, info);
	}

	/**
	 * 添加一个序号字段
	 * @param sFieldName 字段名称
	 * @return 表格管理对象
	 */
	public TableEntity addSeq(String sFieldName) {
		sSeqFieldsList += (sSeqFieldsList.length() == 0 ? "" : ",") + sFieldName;
		return addField(sFieldName, 0, null, true, null, true);
	}
	/**
	 * 添加一个序号字段
	 * @param sFieldName 字段名称
	 * @param _bGenerate 是否生成序列号
	 * @return 保存类
	 */
	public TableEntity addSeq(String sFieldName, boolean _bGenerate) {
		sSeqFieldsList += (sSeqFieldsList.length() == 0 ? "" : ",") + sFieldName;
		return addField(sFieldName, 0, null, true, null, _bGenerate);
	}

	/**
	 * 添加一个带前缀参数的序号字段
	 * @param sFieldName 字段名称
	 * @param sParam 用来给Sequence指定的参数
	 * @return 表对象
	 */
	public TableEntity addSeq(String sFieldName, String sParam) {
		sSeqFieldsList += (sSeqFieldsList.length() == 0 ? "" : ",") + sFieldName;
		return addField(sFieldName, 1, null, true, sParam, true);
	}

	/**
	 * 添加一个带前缀参数的序号字段
	 * @param sFieldName 字段名称
	 * @param sParam 用来给Sequence指定的参数
	 * @param _bGenerate 是否生成序列号
	 * @return 表对象
	 */
	public TableEntity addSeq(String sFieldName, String sParam, boolean _bGenerate) {
		sSeqFieldsList += (sSeqFieldsList.length() == 0 ? "" : ",") + sFieldName;
		return addField(sFieldName, 1, null, true, sParam, _bGenerate);
	}

	/**
	 * 添加一个字符型字段
	 * @param sFieldName 字段名称
	 * @param sValue 字段值
	 * @return 表对象
	 */
	public TableEntity addStr(String sFieldName, String sValue) {
		return addField(sFieldName, 1, sValue, false, null, false);
	}

	/**
	 * 增加一个变长的field
	 * @param sFieldName 字段名称
	 * @param iMaxLength 字段长度
	 * @param sValue 字段值
	 * @return 表对象
	 */
	public TableEntity addVar(String sFieldName, int iMaxLength, String sValue) {
		return addField(sFieldName, iMaxLength, sValue, false, null, false);
	}

	/**
	 * 增加一个变长的field
	 * @param sFieldName 字段名称，一般为数据表里面的字段名称
	 * @param iMaxLength 字段长度
	 * @param sValue 当前该字段的值
	 * @param _bString 传给Table.addField的标志
	 * @return 表管理对象
	 */
	public TableEntity addStr(String sFieldName, int iMaxLength, String sValue, boolean _bString) {
		return addField(sFieldName, iMaxLength, sValue, false, null, _bString);
	}

	/**
	 * 添加一个整形字段
	 * @param sFieldName 字段名称
	 * @param sValue 字段值
	 * @return 表对象
	 */
	public TableEntity addInt(String sFieldName, String sValue) {
		return addField(sFieldName, 0, sValue, false, null, false);
	}

	/**
	 * 添加一个整形字段
	 * @param sFieldName 字段名称
	 * @param value 字段值
	 * @return 表对象
	 */
	public TableEntity addInt(String sFieldName, int value) {
		return addField(sFieldName, 0, value + "", false, null, false);
	}

	/**
	 * 添加一个整形字段
	 * @param sFieldName 字段名称
	 * @param value 字段值
	 * @param _bNum 该字段是否为数值类型
	 * @return 表对象
	 */
	public TableEntity addInt(String sFieldName, int value, boolean _bNum) {
		return this.addField(sFieldName, value + "", _bNum);
	}

	/**
	 * 添加一个整形字段
	 * @param sFieldName 字段名称
	 * @param sValue 字段值
	 * @param _bNum 该字段是否为数值类型
	 * @return 表对象
	 */
	public TableEntity addInt(String sFieldName, String sValue, boolean _bNum) {
		return this.addField(sFieldName, sValue, _bNum);
	}

	/**
	 * 更新字段的名称等
	 * @param sFields 字段名称
	 * @return 表对象
	 */
	public TableEntity updateField(String sFields) {
		this.sFieldsList = sFields;
		return this;
	}

	/**
	 * 更新字段的名称等，将忽略更新的字段去掉
	 * @param sIgnoreFields 字符名称
	 * @return 表对象
	 */
	public TableEntity updateIgnoreField(String sIgnoreFields) {
		String[] sFields = StringUtil.split(this.sFieldsList, ",");
		this.sFieldsList = "";
		for (int i = 0; i < sFields.length; i++) {
			if (("," + sIgnoreFields + ",").indexOf("," + sFields[i] + ",") == -1) {
				this.sFieldsList += (this.sFieldsList.length() == 0 ? "" : ",") + sFields[i];
			}
		}
		return this;
	}

	/**
	 * 设置一个条件sql
	 * @param sFilters 表的查询条件，即为SQL语句中的where后面的语句
	 * @return 表管理类
	 */
	public TableEntity setFilters(String sFilters) {
		this.table.setFilters(sFilters);
		return this;
	}

	/**
	 * 设置数值类的字段查询条件
	 * @param sFieldName 字段名称
	 * @param iValue 字段值
	 * @return 表管理类
	 */
	public TableEntity setFilters(String sFieldName, int iValue) {
		return this.setFilters(sFieldName, iValue + "", true);
	}

	/**
	 * 设置字段的筛选
	 * @param sFieldName 字段名称
	 * @param sValue 要筛选的字段的值
	 * @return 表管理类
	 */
	public TableEntity setFilters(String sFieldName, String sValue) {
		return this.setFilters(sFieldName, sValue, Convertor.isInt(sValue));
	}

	/**
	 * 设置字段的筛选
	 * @param sFieldName 字段名称
	 * @param sValue 要筛选的字段的值
	 * @param _bNum 该字段是否为数值类型的字段
	 * @return 表管理类
	 */
	public TableEntity setFilters(String sFieldName, String sValue, boolean _bNum) {
		if (sValue == null || sValue.length() == 0)
			return this;
		this.table.setFilters(sFieldName + "=" + (_bNum ? sValue : "'" + quoteLiteral(sValue) + "'"));
		return this;
	}

	/**
	 * 设置字段的条件为 IN() 的筛选
	 * @param sFieldName 字段名称
	 * @param sValue 要筛选的字段的值
	 * @return 表管理类
	 */
	public TableEntity setFiltersIn(String sFieldName, String sValue) {
		return setFiltersIn(sFieldName, sValue, true);
	}

	/**
	 * 设置字段的条件为 IN() 的筛选
	 * @param sFieldName 字段名称
	 * @param sValue 要筛选的字段的值
	 * @param _bNum 字段的值是否为数值型
	 * @return 表管理类
	 */
	public TableEntity setFiltersIn(String sFieldName, String sValue, boolean _bNum) {
		if (sValue == null || sValue.length() == 0)
			return this;
		this.table.setFilters(sFieldName + " in (" + (_bNum ? sValue : "'" + StringUtil.replace(quoteLiteral(sValue), ",", "','") + "'") + ")");
		return this;
	}

	//将字符串常量中的单引号转义为两个单引号
	private String quoteLiteral(String sValue) {
		return StringUtil.replace(sValue, "'", "''");
	}

	/**
	 * 指定表管理类来执行添加操作
	 * @throws IOException
	 * @return boolean
	 */
	public boolean insert() throws IOException {
		return this.table.insert();
	}

	/**
	 * 执行更新操作，允许自动插入且符合条件的记录不存在时执行插入操作
	 */
	public boolean update(boolean isAutoIns) throws IOException {
		this.bAutoIns = isAutoIns;
		//有序号字段或筛选条件时，查询记录数，没有记录则尝试insert的操作
		if ((this.sSeqFieldsList.length() > 0 || this.table.getFilters().length() > 0) && this.bAutoIns == true
				&& Convertor.toInt(new SQLCommand(connConfig).queryScalar(new SQLEntity(this.connConfig).selectFrom(
						this.sTableName, "count(1) as c_count").addFilter(this.table.getFilters()).getSQL())) == 0) {
			return this.insert();
		} else {
			if (this.table.getFilters().length() == 0) {
				this.sError = "not set filter while update!";
				return false;
			}
			
			return this.update();
		}
	}

	/**
	 * 执行更新操作
	 */
	public boolean update() {
		boolean bUpdate = this.sFieldsList.length() > 0 ? this.table.update(this.sFieldsList) : this.table.update();

		//更新之后再把序号字段的内容赋值给表里面的字段
		if (this.sSeqFieldsList.length() > 0) {
			String[] sSeqFields = StringUtil.split(this.sSeqFieldsList, ",");
			String[][] sMax = new SQLEntity(this.connConfig).selectFrom(this.sTableName, this.sSeqFieldsList).addFilter(this.table.getFilters()).queryArray();
			if (sMax != null && sMax.length > 0 && sMax[0].length == sSeqFields.length) {
				for (int i = 0; i < sSeqFields.length; i++) {
					this.table.setFieldValue(sSeqFields[i], sMax[0][i]);
				}
			}
		}

		return bUpdate;
	}

	/**
	 * 取得最后执行的sql语句
	 * @return String
	 */
	public String getExecuteSQL() {
		return table.getExecuteSQL();
	}

	/**
	 * 设置仅仅获取sql语句，而不实际操作表内的内容
	 * @param _isGet
	 * @return TableEntity
	 */
	public TableEntity setGetSQLOnly(boolean _isGet) {
		this.table.setGetSQLOnly(_isGet);
		return this;
	}

	/**
	 * 得到表操作的当前执行错误
	 * @return 错误信息
	 */
	public String getError() {
		return this.sError + "\n" + this.table.getError();
	}

	/**
	 * 返回指定字段的字段值
	 * @param sFieldName 字段的名称
	 * @return 返回字段的值
	 */
	public String getValue(String sFieldName) {
		return this.table.getField(sFieldName).getValue();
	}

	/**
	 * 添加一个字段 此函数添加可以添加如多类型的字段，如前缀、序号、字符、整型、变长类型
	 * @param sFieldName 字段名称
	 * @param iMaxLength 字段长度
	 * @param sValue 字段值
	 * @param _bSeq 是否序号字段
	 * @param sPrefix 前缀字段
	 * @param _bNum 传给Table.addField的标志
	 * @return 表对象
	 */
	private TableEntity addField(String sFieldName, int iMaxLength, String sValue, boolean _bSeq, String sPrefix, boolean _bNum) {
		this.table.addField(new Field(sFieldName, iMaxLength, sValue, _bSeq, sPrefix), _bNum);
		return this;
	}

	//增加一个字段
	private TableEntity addField(String sFieldName, String sValue, boolean _bNum) {
		this.table.addField(new Field(sFieldName, sValue, _bNum));
		return this;
	}

	/**
	 * 清空表的所有字段
	 * @return TableEntity
	 */
	public TableEntity clear() {
		this.table.clearFields();
		return this;
	}
	
	/**
	 * 取得配置信息
	 * @return 配置信息
	 */
	public ConnectionConfig getConnectionConfig() {
		return connConfig;
	}
}
