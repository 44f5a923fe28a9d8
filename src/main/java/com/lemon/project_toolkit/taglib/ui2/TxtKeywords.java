/*
 * Writes a keyword search box whose markup comes from the browser-side $fn.ui.TXT_KEYWORDS
 * template. doEndTag reads the colon and search-button strings from the _txt_keywords language
 * bundle. It then emits one script that does nothing when that template is empty.
 */
package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.toolkit.Convertor;
import com.lemon.toolkit.StringUtil;
import com.lemon.web.HTMLCoder;
import com.lemon.web.LanguageBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * 关键字搜索显示
 * 
 * @tag txtkeywords
 * @optional button 是否显示按钮，默认false
 * @optional text 按钮文本
 * @optional title 前导文本
 * @optional name 关键字文本框名称，默认txtKeywords
 * @optional grid 表格名称，默认webGrid
 */
public class TxtKeywords extends TagSupport {
	private String sButton="";
	private String sText="";
	private String sTitle="";
	private String sGrid="webGrid";
	private String sName="txtKeywords";
	
	public TxtKeywords() {
	}	
	
	public void setButton(String value) {
		sButton=value;
	}
	
	public void setText(String value) {
		sText=value;
	}
	
	public void setTitle(String value) {
		sTitle=value;
	}
	
	public void setName(String value) {
		sName=value;
	}
	
	public void setGrid(String value) {
		sGrid=value;
	}
	
	public int doEndTag() throws JspException {
		try {
			String colonText, searchText;
			JspWriter out = super.pageContext.getOut();
			LanguageBundle lang=new LanguageBundle((HttpServletRequest)super.pageContext.getRequest(),(HttpServletResponse)super.pageContext.getResponse(),"_txt_keywords",true);
			
			colonText=lang.getString("txt_keywords_colon");
			searchText=lang.getString("txt_keywords_search");
			// The template's webGrid and txtKeywords names are replaced throughout with the grid
			// and name attributes; grid "userGrid" renames every webGrid, and the defaults leave
			// the template unchanged. A set title is written first, followed by the bundle's colon
			// text. The button appears only when Convertor.toBool accepts button. Its caption is
			// StringUtil.nullValue of the text attribute and the search string, and it calls the
			// grid's doSearch.
			out.print("<script language=javascript>if($fn.ui.TXT_KEYWORDS!=\"\"){"+(sTitle.length()>0?"document.write(\""+HTMLCoder.jsStringEncode(sTitle)+colonText+"\");":"")+"document.write($fn.ui.TXT_KEYWORDS.replace(/webGrid/g,\""+sGrid+"\").replace(/txtKeywords/g,\""+sName+"\"));"+(Convertor.toBool(sButton)?"document.write(\" <input type=button value=\\\""+StringUtil.nullValue(sText,searchText)+"\\\" onclick="+sGrid+".doSearch() class=btn60>\");":"")+"}</script>");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}	
}
