/*
 * Abstract base for form control tags: setters fill shared fields, subclasses build an HTMLTag in
 * getHTMLTag, and doEndTag places it according to the enclosing tag. Inside a Form tag the control
 * is bound to its field, added with its title and flags, and marked required by script. Inside a
 * FormPanel it is handed to the panel, and with neither parent its title and HTML are printed
 * directly.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.project_toolkit.taglib.LanguageTagSupport;
import com.lemon.toolkit.Convertor;
import com.lemon.uiformer.HTMLTag;
import com.lemon.uiformer.Panel;
import com.lemon.uiformer.WebForm;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.Tag;

/**
 * <p>Title: Form Object</p>
 * <p>Description: 表单对象的基类标签</p>
 */
public abstract class FormObject extends LanguageTagSupport{
	protected String sId,sName,sTitle,sField,sFieldType,sRequired,sStyle,sFlag;

	public FormObject() {
		sId="";
		sName="";
		sTitle="";
		sField="";
		sFieldType="";
		sRequired="";
		sStyle="";
		sFlag="";
	}

	public void setId(String sId){
		this.sId=sId;
		// The id is also passed to the base tag class, so its own id attribute stays set.
		super.setId(sId);
	}

	public void setName(String sName){
		this.sName=sName;
	}

	public void setTitle(String sTitle){
		this.sTitle=sTitle;
	}

	public void setField(String sField){
		this.sField=sField;
	}

	public void setField_type(String sField_type){
		this.sFieldType=sField_type;
	}

	public void setRequired(String sRequired){
		this.sRequired=sRequired;
	}

	public void setStyle(String sStyle){
		this.sStyle=sStyle;
	}

	public void setFlag(String sFlag){
		this.sFlag=sFlag;
	}

	public abstract HTMLTag getHTMLTag();

	public int doEndTag() throws JspException{
		WebForm form=null;
		Panel panel=null;

		// The title is translated before placement, so every output path below sees the translated
		// text.
		if(this.bUseLanguage&&sTitle!=null&&sTitle.length()>0)
			sTitle=this.getLanguageExp(sTitle);

		if(getParent()!=null){
			// Parents are matched by exact class name, so a subclass of Form or FormPanel is not
			// recognised and the control prints directly.
			if(getParent().getClass().getName().equals("com.lemon.project_toolkit.taglib.form.Form"))
				form=((Form)getParent()).getWebForm();
			else if(getParent().getClass().getName().equals("com.lemon.project_toolkit.taglib.form.FormPanel"))
				panel=((FormPanel)getParent()).getPanel();
		}

		HTMLTag htmlTag=getHTMLTag();

		if(htmlTag!=null){
			if(sId.length()>0)
				htmlTag.setId(sId);
			if(sName.length()>0)
				htmlTag.setName(sName);
			if(sStyle.length()>0)
				htmlTag.setAttribute("style",sStyle);
		}

		if(form!=null&&htmlTag!=null){
			//表格布局下，多行控件的标题包在撑满高度的div中
			if(this.sTitle.length()>0){
				// In table layout only, a TextArea or DHEditor title is wrapped in a full-height
				// div, and DHEditor also gets 24px top padding.
				if(form.getLayout()==1&&(htmlTag.getClass().getName().equals("com.lemon.uiformer.TextArea")||
						htmlTag.getClass().getName().equals("com.lemon.uiformer.DHEditor")))
					sTitle="<div style=\"height:100%;"+(htmlTag.getClass().getName().equals("com.lemon.uiformer.DHEditor")?"padding-top:24px":"")+"\">"+sTitle+"</div>";
			}

			if(sField.length()>0)
				htmlTag.bind(sField,this.getFieldType());

			//根据flag计算标志：index=1，remark=2，html=4
			int nFlag=0;
			// These are substring checks, so a flag of index,html gives 1+4=5 and any text
			// containing remark adds 2.
			if(sFlag.indexOf("index")!=-1)
				nFlag++;
			if(sFlag.indexOf("remark")!=-1)
				nFlag+=2;
			if(sFlag.indexOf("html")!=-1)
				nFlag+=4;
			form.add(htmlTag,sTitle,nFlag);

			// The required mark is printed as script after form.add and refers to the control by
			// its name.
			if(Convertor.toBool(sRequired)){
				form.beginScript();
				form.print(form.getWebFormObjectName() + ".setRequired(\""+htmlTag.getName()+"\");");
				form.endScript();
			}
		}else if(panel!=null&&htmlTag!=null)
				((FormPanel)getParent()).appendTag(htmlTag);
			 else if(htmlTag!=null){
			  	try{
						JspWriter out=pageContext.getOut();
						out.print(this.sTitle);
						out.print(htmlTag.getOuterHTML());
					}catch(IOException ex){
						ex.printStackTrace();
					}
				}

		return Tag.EVAL_PAGE;
	}

	/**
	 * Case-insensitive type codes: int is 0, string is 1, date is 2, datetime is 3, and clob or
	 * text is 5. Any other name, and no field type at all, falls back to 1.
	 */
	protected int getFieldType() {
		if(this.sFieldType.equalsIgnoreCase("string"))
			return 1;
		else if(this.sFieldType.equalsIgnoreCase("int"))
			return 0;
		else if(this.sFieldType.equalsIgnoreCase("datetime"))
			return 3;
		else if(this.sFieldType.equalsIgnoreCase("date"))
			return 2;
		else if(this.sFieldType.equalsIgnoreCase("clob")||this.sFieldType.equalsIgnoreCase("text"))
			return 5;
		else
			return 1;
	}
}
