/*
 * Builds a Label from the body content when present, else from the title, translated when language
 * lookup is on and the title is non-empty.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.uiformer.HTMLTag;
import com.lemon.uiformer.Label;

/**
 * <p>Title: Label</p>
 * <p>Description: 标签标签</p>
 */
public class FormLabel extends FormObject {
	private String sTitle="";

	public FormLabel(){
		
	}

	public void setTitle(String sTitle){
		this.sTitle=sTitle;
	}


	public HTMLTag getHTMLTag(){
	   String sHtml=(bUseLanguage&&sTitle.length()>0)?getLanguageExp(sTitle):sTitle;
	   if(getBodyContent()!=null)
			sHtml=getBodyContent().getString();
	   return new Label(sHtml);
	}

}
