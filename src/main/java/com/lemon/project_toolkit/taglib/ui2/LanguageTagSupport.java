/*
 * Base class that lets a tag turn on a language attribute and resolve file.key expressions against
 * a LanguageBundle.
 */
package com.lemon.project_toolkit.taglib.ui2;

import com.lemon.toolkit.Convertor;
import com.lemon.web.LanguageBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.tagext.BodyTagSupport;

public class LanguageTagSupport extends BodyTagSupport {
	protected boolean bUseLanguage=false;
	
	public void setLanguage(String value) {	
		bUseLanguage=Convertor.toBool(value);
	}
	
	public String getLanguageExp(String languageExp) {
		// The expression is split at the first dot. "common.save" reads key "save" from file
		// "common", "a.b.c" reads "b.c" from "a", and "title" with no dot uses an empty file name.
		int nDotIndex=languageExp.indexOf('.');
		String sFile="";
		String sKey;
		
		if(nDotIndex==-1) {
			sKey=languageExp;
		}				
		else {
			sFile=languageExp.substring(0,nDotIndex);
			sKey=languageExp.substring(nDotIndex+1);
		}
		
		LanguageBundle lang=new LanguageBundle((HttpServletRequest)super.pageContext.getRequest(),(HttpServletResponse)super.pageContext.getResponse(),sFile,true);			
		return lang.getString(sKey);
	}
}
