// Stand-in for the lemon framework's Select: renders <select> with an optional empty first choice,
// the options HTML given, then one option per row (value, text) of its data source query on the
// connection given with it (none: no rows); the option with the select's value is marked selected.
package com.lemon.uiformer;

import com.lemon.sql.ConnectionConfig;
import com.lemon.sql.SQLCommand;

public class Select extends HTMLTag {
	private String sOptionsData="";
	private String sDataSource="";
	private ConnectionConfig connConfig=null;
	private String sValue="";
	private boolean bPromptOption=false;

	public Select(){
		super("select");
	}

	public void setOptionsData(String sHtml){
		this.sOptionsData=sHtml;
	}

	public void setDataSource(String sSQL,ConnectionConfig connConfig){
		this.sDataSource=sSQL;
		this.connConfig=connConfig;
	}

	public void setValue(String sValue){
		this.sValue=sValue;
	}

	public void setPromptOption(boolean bPromptOption){
		this.bPromptOption=bPromptOption;
	}

	protected String getInnerHTML(){
		StringBuffer sb=new StringBuffer();
		if(bPromptOption)
			sb.append("<option value=\"\"></option>");
		sb.append(sOptionsData);
		if(sDataSource.length()>0&&connConfig!=null){
			String[][] aRows=new SQLCommand(connConfig).queryArray(sDataSource);
			for(int i=0;aRows!=null&&i<aRows.length;i++){
				String sText=aRows[i].length>1?aRows[i][1]:aRows[i][0];
				sb.append("<option value=\""+escape(aRows[i][0])+"\">"+escape(sText)+"</option>");
			}
		}
		String sHtml=sb.toString();
		if(sValue!=null&&sValue.length()>0){
			String sOption="<option value=\""+escape(sValue)+"\"";
			sHtml=sHtml.replace(sOption+">",sOption+" selected>");
		}
		return sHtml;
	}
}
