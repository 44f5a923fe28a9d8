/*
 * Renders one link segment for an enclosing Header or HeaderLink tag and writes nothing itself.
 * doEndTag checks the parent's exact class name, so a subclass of either parent is not recognised
 * and the tag is ignored.
 */
package com.lemon.project_toolkit.taglib.ui2;

import javax.servlet.jsp.JspException;

/**
 * 显示链接，必须配合Header或HeaderLink使用
 * 
 * @tag a
 * @required href 链接地址
 * @optional target 打开窗口
 */
public class A extends com.lemon.project_toolkit.taglib.LanguageTagSupport {
	private String sHref="";
	private String sHeaderLinksScript="";
	private String sTarget="";
	
	public A() {		
	}
	
	/**
	 * @param sHref 链接地址
	 */
	public void setHref(String sHref) {
		this.sHref=sHref;
	}
	
	public void setTarget(String sTarget) {
		this.sTarget=sTarget;
	}
	
	public int doEndTag() throws JspException {
		try {
			String sText="";
			
			if(getParent().getClass().getName().equals("com.lemon.project_toolkit.taglib.ui2.Header")) {
				Header header=(Header)getParent();
				if(bodyContent!=null) {
					sText=bodyContent.getString();
					if(bUseLanguage) {
						
						sText=super.getLanguageExp(sText);
					}
				}
				// With href "list.jsp", id "x" and no target this yields <a href="list.jsp" id="x"
				// name="x">text</a>. Without href, an id wraps the text in a span, and with
				// neither the bare text is added.
				if(sHref.length()>0) {
					sText="<a href=\""+sHref+"\" "+((super.id==null || super.id.length()==0)?"":"id=\""+super.id+"\" name=\""+super.id+"\"")+(sTarget.length()==0?"":" target=\""+sTarget+"\"")+">"+sText+"</a>";
				}
				else {
					if(super.id!=null && super.id.length()>0) {
						sText = "<span id=\""+super.id+"\" name=\""+super.id+"\">"+sText+"</span>";
					}
				}				
				header.addHeaderPath(sText);
			}
			else if(getParent().getClass().getName().equals("com.lemon.project_toolkit.taglib.ui2.HeaderLink")) {
				HeaderLink links=(HeaderLink)getParent();
				if(bodyContent!=null)
					sText=bodyContent.getString();
				if(super.id!=null && super.id.length()>0) {
					sText = "<span id=\""+super.id+"\" name=\""+super.id+"\">"+sText+"</span>";
				}
				links.addLink(sText, sHref);
			}
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
