// Stand-in for the lemon framework's Table: inserts or updates one row of a table from its Fields, the
// values going in as JDBC parameters. Sequence fields added with addField(field, true) get
// DBSequences.nextValue on insert; update leaves sequence fields alone. With a LoginInfo the statement
// is handed to the SQLEventHandler as SQLCommand does.
package com.lemon.sql;

import com.lemon.web.LoginInfo;

import java.util.ArrayList;

public class Table {
	private String sName = "";
	private ConnectionConfig config = null;
	private LoginInfo loginInfo = null;
	private ArrayList<Field> aFields = new ArrayList<Field>();
	private String sFilters = "";
	private String sExecuteSQL = "";
	private boolean bGetSQLOnly = false;
	private String sError = "";

	public Table(String sName, ConnectionConfig config) {
		this(sName, config, null);
	}

	public Table(String sName, ConnectionConfig config, LoginInfo loginInfo) {
		this.sName = sName;
		this.config = config;
		this.loginInfo = loginInfo;
	}

	public void addField(Field field) {
		addField(field, false);
	}

	// bGenerate: for a sequence field, generate its value on insert
	public void addField(Field field, boolean bGenerate) {
		field.bGenerate = bGenerate;
		aFields.add(field);
	}

	public Field getField(int nIndex) {
		return aFields.get(nIndex);
	}

	public Field getField(String sFieldName) {
		for (int i = 0; i < aFields.size(); i++) {
			if (aFields.get(i).sName.equalsIgnoreCase(sFieldName)) {
				return aFields.get(i);
			}
		}
		return null;
	}

	public void setFieldValue(String sFieldName, String sValue) {
		Field field = getField(sFieldName);
		if (field != null) {
			field.setValue(sValue);
		}
	}

	public void setFilters(String sFilters) {
		this.sFilters = sFilters == null ? "" : sFilters;
	}

	public String getFilters() {
		return sFilters;
	}

	public boolean insert() {
		String sNames = "";
		String sMarks = "";
		String[] aParams = new String[aFields.size()];
		for (int i = 0; i < aFields.size(); i++) {
			Field field = aFields.get(i);
			if (field.bSeq && field.bGenerate && !bGetSQLOnly) {
				int nValue = DBSequences.getInstance(config).nextValue(sName, field.sName);
				field.setValue((field.sPrefix == null ? "" : field.sPrefix) + nValue);
			}
			sNames += (i == 0 ? "" : ",") + field.sName;
			sMarks += (i == 0 ? "?" : ",?");
			aParams[i] = paramValue(field);
		}
		return run("insert into " + sName + "(" + sNames + ") values(" + sMarks + ")", aParams);
	}

	// sets every field that is not a sequence field
	public boolean update() {
		String sList = "";
		for (int i = 0; i < aFields.size(); i++) {
			if (!aFields.get(i).bSeq) {
				sList += "," + aFields.get(i).sName;
			}
		}
		return update(sList);
	}

	// sets the fields named in the comma-separated sFieldList
	public boolean update(String sFieldList) {
		String sSet = "";
		ArrayList<String> aParams = new ArrayList<String>();
		String[] aNames = sFieldList.split(",");
		for (int i = 0; i < aNames.length; i++) {
			Field field = getField(aNames[i].trim());
			if (field != null) {
				sSet += (sSet.length() == 0 ? "" : ",") + field.sName + "=?";
				aParams.add(paramValue(field));
			}
		}
		return run("update " + sName + " set " + sSet + (sFilters.length() > 0 ? " where " + sFilters : ""),
				aParams.toArray(new String[aParams.size()]));
	}

	// the value as a parameter: an empty value of a field that is not a string one is NULL
	private String paramValue(Field field) {
		if (!field.bString && (field.sValue == null || field.sValue.length() == 0)) {
			return null;
		}
		return field.sValue;
	}

	private boolean run(String sSQL, String[] aParams) {
		sExecuteSQL = sSQL;
		sError = "";
		if (bGetSQLOnly) {
			return true;
		}
		SQLCommand cmd = new SQLCommand(config, loginInfo);
		boolean bOk = cmd.update(sSQL, aParams);
		sError = cmd.getError();
		return bOk;
	}

	public String getExecuteSQL() {
		return sExecuteSQL;
	}

	// true: insert and update only build their SQL (getExecuteSQL) without running it
	public void setGetSQLOnly(boolean bGetSQLOnly) {
		this.bGetSQLOnly = bGetSQLOnly;
	}

	public void clearFields() {
		aFields.clear();
	}

	public ConnectionConfig getConnectionConfig() {
		return config;
	}

	public String getError() {
		return sError;
	}
}
