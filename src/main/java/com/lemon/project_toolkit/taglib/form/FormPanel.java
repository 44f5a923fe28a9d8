/*
 * Tag that gathers form controls into a Panel. Each child control prints a random placeholder into
 * this tag's body and is stored under that key. At the end tag the panel is added to the parent
 * form, each placeholder is replaced with its control's HTML, and the resulting text is printed
 * through the form.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.toolkit.StringUtil;
import com.lemon.uiformer.HTMLTag;
import com.lemon.uiformer.Panel;
import com.lemon.uiformer.WebForm;

import java.util.HashMap;
import java.util.Iterator;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: Panel</p>
 * <p>Description: 面板元素标签</p>
 */
public class FormPanel extends BodyTagSupport {
	private String sAlign="right";
	private Panel panel=null;
	private HashMap map=new HashMap();

	public FormPanel(){
		panel=new Panel();
	}

	public void setAlign(String sAlign){
		this.sAlign=sAlign;
	}

	public Panel getPanel(){
		return panel;
	}

	public void appendTag(HTMLTag tag){
		// The six-character random key is printed wrapped in @@ on both sides and is later found
		// by that exact string.
		String sTagKey=StringUtil.randomString(6);
		try{
			JspWriter out=pageContext.getOut();
			out.print("@@"+sTagKey+"@@");
		}catch(Exception ex){}
		map.put(sTagKey,tag);
	}

	public int doEndTag() throws JspException{
		// The direct parent is cast to Form, so this tag must sit inside a form tag.
		WebForm form=((Form)getParent()).getWebForm();

		panel.setAlign(this.sAlign);
		if(form!=null)
			form.add(panel);

		if(getBodyContent()!=null){
			String sPanelContent=getBodyContent().getString();

			//将占位符逐个替换为对应控件的HTML
			Iterator it=map.keySet().iterator();
			while(it.hasNext()){
				String sKey=(String)it.next();
				sPanelContent=StringUtil.replace(sPanelContent,"@@"+sKey+"@@",((HTMLTag)map.get(sKey)).getOuterHTML());
			}

			if(form!=null)
				form.print(sPanelContent);
		}
		// The map is cleared and the panel renewed so that a reused tag instance starts with no
		// placeholders and an empty panel.
		map.clear();
		panel=new Panel();

		return Tag.EVAL_PAGE;
	}
}
