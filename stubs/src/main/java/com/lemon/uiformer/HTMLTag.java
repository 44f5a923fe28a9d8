// Stand-in for the lemon framework's HTMLTag: an HTML element with its id, name and attributes
// (kept in the order they were set), rendered as plain HTML by getOuterHTML().
package com.lemon.uiformer;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class HTMLTag {
	protected String sTagName;
	// null value: a bare attribute such as disabled
	private LinkedHashMap<String,String> mapAttributes=new LinkedHashMap<String,String>();

	protected HTMLTag(String sTagName){
		this.sTagName=sTagName;
	}

	public void setId(String sId){
		setAttribute("id",sId);
	}

	public void setName(String sName){
		setAttribute("name",sName);
	}

	public String getName(){
		String sName=mapAttributes.get("name");
		return sName==null?"":sName;
	}

	public void setAttribute(String sName,String sValue){
		mapAttributes.put(sName,sValue);
	}

	public void setAttribute(String sName){
		mapAttributes.put(sName,null);
	}

	// The control stands for that field; the field and its type code are written as attributes.
	public void bind(String sField,int nType){
		setAttribute("field",sField);
		setAttribute("field_type",String.valueOf(nType));
	}

	public String getOuterHTML(){
		StringBuffer sb=new StringBuffer("<"+sTagName);
		Iterator<Map.Entry<String,String>> it=mapAttributes.entrySet().iterator();
		while(it.hasNext()){
			Map.Entry<String,String> entry=it.next();
			sb.append(" ").append(entry.getKey());
			if(entry.getValue()!=null)
				sb.append("=\"").append(escape(entry.getValue())).append("\"");
		}
		sb.append(">");
		String sInner=getInnerHTML();
		if(sInner!=null)
			sb.append(sInner).append("</").append(sTagName).append(">");
		return sb.toString();
	}

	// The element's content; null for an element with no closing tag (input).
	protected String getInnerHTML(){
		return null;
	}

	static String escape(String s){
		if(s==null)
			return "";
		return s.replace("&","&amp;").replace("<","&lt;").replace(">","&gt;").replace("\"","&quot;");
	}
}
