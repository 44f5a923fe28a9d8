/*
 * Adds its buffered body, untranslated, as one path segment of the enclosing Header.
 */
package com.lemon.project_toolkit.taglib.ui2;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 本标签必须写在HEADER内部才起作用，在HEADER里，请允许多个HEADERPATH标签以>分隔
 * 
 * @tag headerpath
 */
public class HeaderPath extends BodyTagSupport{	
	
	public HeaderPath() {
	}
	
	public int doEndTag() throws JspException {
		try {
			// A parent other than Header, or a missing body, throws here and is rethrown as
			// JspException.
			Header parent=(Header)getParent();
			parent.addHeaderPath(bodyContent.getString());
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
