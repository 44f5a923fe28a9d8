/*
 * Writes one script at the tag's end that either prints the browser-side header links or resets
 * them.
 */
package com.lemon.project_toolkit.taglib.ui2;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 输出页面路径方法,一般与HeaderLink连用，如用get为取出，reset为重置
 * 
 * @tag headerlinks
 * @required action 执行动作，可用get和reset两个值
 */
public class HeaderLinks extends TagSupport{	
	private String sAction="get";
	
	public HeaderLinks() {
		
	}
	
	/**
	 * @param sAction 执行动作，可用get和reset两个值
	 */
	public void setAction(String sAction) {
		this.sAction=sAction;
	}
	
	public int doEndTag() throws JspException {
		try {
			JspWriter out = super.pageContext.getOut();
			
			// The action is matched case-insensitively and defaults to get; any other value, such
			// as "clear", writes nothing but still returns EVAL_PAGE.
			if(sAction.equalsIgnoreCase("get")) {
				out.print("<script language=javascript>document.write($wapper.ui.getHeaderLinks());</script>");
			}
			else if(sAction.equalsIgnoreCase("reset")) {
				out.print("<script language=javascript>$wapper.ui.resetHeaderLinks();</script>");
			}
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
