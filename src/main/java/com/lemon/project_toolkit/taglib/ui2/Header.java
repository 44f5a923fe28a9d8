/*
 * Collects path segments from nested A and HeaderPath tags and writes them as one header script.
 * doStartTag clears the path, nested tags append through addHeaderPath, and doEndTag emits
 * writeHeader with the JS-encoded path.
 */
package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.web.HTMLCoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 本标签为JAVASCRIPT UI的标题及路径部分，务必写在body标签后面，开始UI布局之前
 * 
 */
public class Header extends BodyTagSupport{
	private String sOutputPath="";
	
	public Header() {
		
	}
	
	/**
	 * Segments are joined by a space, », space; the first segment gets no separator, e.g.
	 * Home&nbsp;&raquo;&nbsp;List.
	 */
	public void addHeaderPath(String path) {
		if(sOutputPath.length()>0) {
			sOutputPath+="&nbsp;&raquo;&nbsp;";
		}
		sOutputPath +=path;
	}
	public void addLink(String text,String url) {
		sOutputPath="";
	}
	
	public int doStartTag() throws JspException {
		// Clearing here keeps a reused tag instance from carrying segments over from its previous
		// use.
		sOutputPath="";
		return EVAL_PAGE;
	}
	
	public int doEndTag() throws JspException { 
		JspWriter out = super.pageContext.getOut();
		
		try {
			out.println("<script language=javascript>$wapper.ui.writeHeader(null,\""+HTMLCoder.jsStringEncode(sOutputPath)+"\");</script>\n");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
