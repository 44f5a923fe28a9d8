/*
 * Writes a single script that calls $wapper.ui.writeBody at the tag's end.
 */
package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.toolkit.Convertor;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * JAVASCRIPT UI的body标签，如点写了js脚本，此标签务必写在html/body后面，并写在所有脚本之前
 * 
 * @tag body
 * @optional debug 是否启用开发模式，默认false
 */
public class Body extends TagSupport {	
	private String sDebug="false";

	public Body() {
		super();
	}
	
	public void setDebug(String value) {
		sDebug=value;
	}

	public int doEndTag() throws JspException {
		try {
			JspWriter out = super.pageContext.getOut();
			// When Convertor.toBool accepts the debug string the call gets true; otherwise it gets
			// no argument at all, not false.
			out.print("<script language=javascript>$wapper.ui.writeBody("+(Convertor.toBool(sDebug)?"true":"")+");</script>");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
