package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.toolkit.Convertor;
import com.lemon.toolkit.StringUtil;
import com.lemon.web.HTMLCoder;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;

/**
 * 区块显示
 * 
 * @tag block
 * @required title 标题
 * @required id 此区块的id，如果没有会自动编号，如果X,Y相同，会按顺序显示
 * @optional x 第几列，默认为第一列
 * @optional y 第几行，默认为第一行
 * @optional type 强制区块类型，如果为空为自动区分，目前有两个区块类型,default默认的蓝色区块，info顶部显示蓝条的区块，如果为其它类型，请自行定义.block2样式
 */
public class Block extends com.lemon.project_toolkit.taglib.LanguageTagSupport{
	private String sId="";
	private String sXPos="1";
	private String sYPos="1";
	private String sTitle="";
	private String sBlockType="";
	
	public Block() {
	}
	
	/**
	 * @param sId 此区块的id，如果没有会自动编号，如果X,Y相同，会按顺序显示
	 */
	public void setId(String sId) {
		this.sId=sId;
	}
	
	/**
	 * @param sXPos 第几列，默认为第一列
	 */
	public void setX(String sXPos) {
		// A non-integer position falls back to 1, so x and y are kept as integer strings.
		if(!Convertor.isInt(sXPos))
			sXPos="1";
		this.sXPos=sXPos;
	}
	
	/**
	 * @param sYPos 第几行，默认为第一行
	 */
	public void setY(String sYPos) {
		if(!Convertor.isInt(sYPos))
			sYPos="1";
		this.sYPos=sYPos;
	}
	
	/**
	 * @param sTitle 标题
	 */
	public void setTitle(String sTitle) {
		this.sTitle=sTitle;
	}
	
	/**
	 * @param sType 强制区块类型，如果为空为自动区分，目前有两个区块类型,default默认的蓝色区块，info顶部显示蓝条的区块，如果为其它类型，请自行定义.block2样式
	 */
	public void setType(String sType) {
		this.sBlockType=sType;
	}
	
	public int doEndTag() throws JspException { 
		JspWriter out = super.pageContext.getOut();
		
		try {

			// Without an id, each use generates its own from six random digits, e.g. block_482913;
			// it is not kept in sId, so a reused tag instance draws a new one.
			String sBlockId=sId;
			if(sBlockId.length()==0)
				sBlockId="block_"+StringUtil.randomString(6, "1234567890");
			
			if(bUseLanguage) {
				sTitle=super.getLanguageExp(sTitle);
			}
			
			// The block is opened with its id, title, column and row, plus the type only when one
			// is given. The encoded body, empty when the tag has none, is then appended under the
			// same id.
			out.println("<script language=javascript>");
			out.println("$wapper.ui.beginBlock(\""+HTMLCoder.jsStringEncode(sBlockId)+"\",\""+HTMLCoder.jsStringEncode(sTitle)+"\",\""+sXPos+"\",\""+sYPos+"\""+(sBlockType.length()==0?"":",\""+sBlockType+"\"")+");");
			out.println("$wapper.ui.appendBlockHTML(\""+HTMLCoder.jsStringEncode(sBlockId)+"\",\""+HTMLCoder.jsStringEncode(bodyContent==null?"":bodyContent.getString())+"\");");
			out.println("</script>\n");
			return EVAL_PAGE;
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}
}
