package com.lemon.project_toolkit.taglib.form;

import com.lemon.sql.WebConnectionConfigProvider;
import com.lemon.toolkit.Convertor;
import com.lemon.uiformer.HTMLTag;
import com.lemon.uiformer.Select;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;

/**
 * <p>Title: Select</p>
 * <p>Description: 下拉框标签</p>
 */
public class FormSelect extends FormObject {
	private String sValue="";
	private String sOptionsData="";
	private String sConfigProvider="";
	private String sDataSource="";
	private String sOnchange="";
	private String sDisabled="";
	private String sClassName="";
	//加入『请选择』
	private boolean bPromptOption=true;

	public FormSelect() {
	}

	public int doStartTag() throws JspException{
		// A reused tag instance starts each use with no options and no data source.
		sOptionsData="";
		sDataSource="";
		return super.doStartTag();
	}

	public void setValue(String sValue){
		this.sValue=sValue;
	}

	/**
	 * Called by a nested FormSelectDataSource tag. A later call replaces the earlier values.
	 */
	public void setDataSource(String sOptions,String sConfigProvider){
		this.sDataSource=sOptions;
		this.sConfigProvider=sConfigProvider;
	}

 	public void addOption(String sValue,String sText){
		// Options accumulate as raw HTML in call order. Value and text are inserted as given, and
		// no closing option tag is written.
		this.sOptionsData+="<option value=\""+sValue+"\">"+sText;
	}

	public void setClass(String sClassName){
		this.sClassName=sClassName;
	}

	public void setClazz(String sClassName){
		this.sClassName=sClassName;
	}

	public void setOnchange(String sChange){
		this.sOnchange=sChange;
	}

	public void setDisabled(String sDis){
		this.sDisabled=sDis;
	}

	public void setPrompt(String sSel){
		this.bPromptOption=Convertor.toBool(sSel);
	}



	public HTMLTag getHTMLTag(){
		Select select=new Select();
		select.setOptionsData(sOptionsData);
		if(sOnchange.length()>0)
			select.setAttribute("onchange",this.sOnchange);
		if(Convertor.toBool(sDisabled))
			select.setAttribute("disabled");
		if(sClassName.length()>0)
			select.setAttribute("class",sClassName);

		// The data source is applied only when non-empty, on the connection that its provider class
		// gives for this request. Static options are always set, and the value and prompt setting
		// come last.
		if(sDataSource.length()>0){
			try{
				WebConnectionConfigProvider provider=(WebConnectionConfigProvider)Class.forName(sConfigProvider).getDeclaredConstructor().newInstance();
				select.setDataSource(sDataSource,provider.getConfigObject((HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse()));
			}catch(ReflectiveOperationException ex){
				throw new IllegalArgumentException("data source provider "+sConfigProvider+": "+ex);
			}
		}
		select.setValue(sValue);
		select.setPromptOption(bPromptOption);
		return select;
	}
}
