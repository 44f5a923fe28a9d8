/*
 * Emits two browser scripts around a target element: doStartTag writes a container for the id, and
 * doEndTag requests the URL into it. Both steps call the page's $wapper.api object, so it has to
 * be loaded before the tag's output runs.
 */
package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.web.HTMLCoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 异步刷新Dom对象数据，请注意:此标签动态输出的javascript脚本并不在head标签之间
 * 
 * @tag ajax
 * @required id 被刷新的DOM对象的id
 * @required url 显示的地址
 * @optional script 刷新完后扩展执行的脚本，格式如SELECTCASE，COLUMN1，FIELDS等字段值输出，如果解析字段可用{$xxxx}工具类，如{$Convertor.arrayToString($FIELDS)}等
 * @optional append 是否追加显示，默认false
 */
public class Ajax extends BodyTagSupport{
	private String sId="";
	private String sUrl="";
	private String sScript="";
	private String sAppend="false";
	
	public Ajax() {
		
	}
	
	/**
	 * @param sId 被刷新的DOM对象的id
	 */
	public void setId(String sId) {
		this.sId=sId;
	}
	
	/**
	 * @param sUrl 显示的地址
	 */
	public void setUrl(String sUrl) {
		this.sUrl=sUrl;
	}
	
	/**
	 * @param sScript 刷新完后扩展执行的脚本，格式如SELECTCASE，COLUMN1，FIELDS等字段值输出，如果解析字段可用{$xxxx}解析
	 */
	public void setScript(String sScript) {
		this.sScript=sScript;
	}
	
	/**
	 * @param sAppend 是否追加显示，默认false
	 */
	public void setAppend(String sAppend) {
		this.sAppend=sAppend;
	}
	
	public int doStartTag() throws JspException {
		JspWriter out = super.pageContext.getOut();
		
		try {
			out.print("<script language=javascript>document.write($wapper.api.getAjaxContainer(\""+sId+"\"));</script>");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}			
	}
	
	public int doEndTag() throws JspException {
		try {
			JspWriter out = super.pageContext.getOut();
			
			out.print("<script language=javascript>");			
			
			// With no url the end tag writes an empty script element. The script argument is
			// JS-encoded or passed as null, and append is true only for the exact string "true",
			// so "TRUE" gives false. For example, id "list" and url "a.jsp" give
			// getAjaxData(getAjaxObjById("list"),"a.jsp",null,false).
			if(sUrl.length()>0) {
				out.print("$wapper.api.getAjaxData($wapper.api.getAjaxObjById(\""+sId+"\"),\""+sUrl+"\","+(sScript.length()>0?"\""+HTMLCoder.jsStringEncode(sScript)+"\"":"null")+","+(sAppend.equals("true")?"true":"false")+");");
			}
			out.print("</script>");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}			
	}
}
