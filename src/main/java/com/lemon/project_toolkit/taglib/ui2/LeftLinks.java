/*
 * Writes a script that prints $wapper.ui.getLeftLinks() into the page at the tag's end; the tag
 * takes no attributes and its body is not evaluated.
 */
package com.lemon.project_toolkit.taglib.ui2;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 输出常用链接，需要在你的LEFT里面，如系统的left.jsp
 * 
 * @tag leftlinks
 */
public class LeftLinks extends TagSupport {
	
	public LeftLinks() {
	}
	
	public int doEndTag() throws JspException {
		try {
			JspWriter out = super.pageContext.getOut();			
			out.print("<script language=javascript>document.write($wapper.ui.getLeftLinks());</script>");			
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
