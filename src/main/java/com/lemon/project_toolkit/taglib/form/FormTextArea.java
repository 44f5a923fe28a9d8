/*
 * Builds a TextArea form control from tag attributes and body content. The setters fill the
 * fields, and getHTMLTag turns them into the returned tag, adding each optional attribute only
 * when it was given.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.toolkit.Convertor;
import com.lemon.uiformer.HTMLTag;
import com.lemon.uiformer.TextArea;

public class FormTextArea extends FormObject{
	private String sOnchange="";		//onchange事件的执行方法
	private String sReadonly="";			//只读属性可用true/false
	private String sDisabled="";		//禁用属性可用true/false
	private String sClassName="";		//css样式名称
	
	public FormTextArea() {
		super();
	}
	
	public void setStyle(String value) {
		sStyle=value;
	}
	public void setField(String value) {
		sField=value;
	}
	public void setFieldType(String value) {
		sFieldType=value;
	}
	public void setOnchange(String value) {
		sOnchange=value;
	}
	public void setReadonly(String value) {
		sReadonly=value;
	}
	public void setDisabled(String value) {
		sDisabled=value;
	}
	/**
	 * setClass and setClazz write the same field, so whichever runs last wins.
	 */
	public void setClass(String value) {
		sClassName=value;
	}
	public void setClazz(String value) {
		sClassName=value;
	}
	
	public HTMLTag getHTMLTag() {
		TextArea oTag=new TextArea();		
		// Buffered body text, when present, becomes the textarea's content; with no body the value
		// is left unset.
		if(getBodyContent()!=null)
			oTag.setValue(getBodyContent().getString());
		
		// readonly and disabled are written as bare attributes, and only when Convertor.toBool
		// accepts the given string.
		if(Convertor.toBool(sReadonly)) {
			oTag.setAttribute("readonly");
		}
		if(Convertor.toBool(sDisabled)) {
			oTag.setAttribute("disabled");
		}
		if(sStyle.length()>0) {
			oTag.setAttribute("style",sStyle);
		}
		if(sOnchange.length()>0) {
			oTag.setAttribute("onchange",sOnchange);
		}		
		if(sClassName.length()>0) {
			oTag.setAttribute("class",sClassName);
		}
		
		return oTag;
	}
}
