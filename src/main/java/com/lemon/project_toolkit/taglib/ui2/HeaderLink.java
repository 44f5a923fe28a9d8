/*
 * Builds header link calls: doStartTag resets the links in the browser, nested A tags register
 * theirs through addLink, and doEndTag writes them all in one script.
 */
package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.web.HTMLCoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 系统的top.jsp链接显示标签，请注意，本标签务必在Header标签前引入，且本标签如写body部分，务必要用a标签
 * 
 * @tag headerlink
 * @optional text 要显示的文本
 * @optional href 链接地址
 */
public class HeaderLink extends BodyTagSupport{
	private String sHref="";
	private String sText="";
	private String sHeaderLinksScript="";
	
	public HeaderLink() {
		
	}
	
	/**
	 * @param sText 要显示的文本
	 */
	public void setText(String sText) {
		this.sText=sText;
	}
	
	/**
	 * @param sHref 链接地址
	 */
	public void setHref(String sHref) {
		this.sHref=sHref;
	}
	
	public void addLink(String text,String url) {		
		sHeaderLinksScript+="$wapper.ui.addHeaderLink(\""+HTMLCoder.jsStringEncode(text)+"\",\""+HTMLCoder.jsStringEncode(url)+"\");";
	}
	
	public int doStartTag() throws JspException {
		// The buffer is emptied on each use, so links from an earlier use of a reused instance are
		// not written again.
		sHeaderLinksScript="";
		JspWriter out = super.pageContext.getOut();
		
		try {
			out.print("<script language=javascript>$wapper.ui.resetHeaderLinks();</script>");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
	
	public int doEndTag() throws JspException { 
		try {
			JspWriter out = super.pageContext.getOut();
			
			out.print("<script language=javascript>");
			// The link from the text attribute is written only when text is non-empty. It comes
			// before every nested link, and the nested links keep the order in which they were
			// added.
			if(sText.length()>0) {			
				out.print("$wapper.ui.addHeaderLink(\""+HTMLCoder.jsStringEncode(sText)+"\",\""+HTMLCoder.jsStringEncode(sHref)+"\");");
			}
			out.print(sHeaderLinksScript);
			out.print("</script>");
			
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
