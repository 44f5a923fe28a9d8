/*
 * Child tag that adds one option to the enclosing FormSelect when it closes, using the value
 * attribute and, as text, the non-empty body or else the text attribute.
 */
package com.lemon.project_toolkit.taglib.form;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: Select Option</p>
 * <p>Description: 下拉框选项标签</p>
 */
public class FormSelectOption extends BodyTagSupport {
	protected String sValue="";
	protected String sText="";

	public FormSelectOption() {
	}

	public void setValue(String sValue){
		this.sValue=sValue;
	}

 	public void setText(String sText){
		this.sText=sText;
	}

	public int doEndTag() throws JspException{
		String sBody="";
		if(getBodyContent()!=null)
			sBody=getBodyContent().getString();

		// An empty body keeps the text attribute as the option's label.
		if(sBody!=null&&sBody.length()>0)
			this.sText=sBody;

		FormSelect select=(FormSelect)getParent();
		select.addOption(sValue,sText);

		return Tag.EVAL_PAGE;
	}
}
