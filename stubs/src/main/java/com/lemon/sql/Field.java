// Stand-in for the lemon framework's Field: one column of a Table with its value. A field that is not a
// string one is written as NULL when its value is empty.
package com.lemon.sql;

public class Field {
	String sName = "";
	String sValue = null;
	boolean bString = true;
	boolean bSeq = false;
	String sPrefix = null;
	boolean bGenerate = false; // set by Table.addField(field, true) for a sequence field

	// nType: 0 int, 1 string, 2 date, 3 datetime, 5 and 6 clob/text
	public Field(String sName, int nType) {
		this.sName = sName;
		this.bString = nType == 1 || nType == 5 || nType == 6;
	}

	// nMaxLength: 0 a number, 1 a string, more a varchar of that length; bSeq a sequence field whose
	// generated value gets sPrefix (when not null) in front
	public Field(String sName, int nMaxLength, String sValue, boolean bSeq, String sPrefix) {
		this.sName = sName;
		this.sValue = sValue;
		this.bString = nMaxLength != 0;
		this.bSeq = bSeq;
		this.sPrefix = sPrefix;
	}

	public Field(String sName, String sValue, boolean bNum) {
		this.sName = sName;
		this.sValue = sValue;
		this.bString = !bNum;
	}

	public String getValue() {
		return sValue;
	}

	public void setValue(String sValue) {
		this.sValue = sValue;
	}
}
