/*
 * Maps one tag's type attribute to a form control and fills in its attributes. getHTMLTag picks
 * the control class by a case-insensitive type match, sets the attributes for that type, then sets
 * those shared by all types. doEndTag first translates the label, and a button's value, when
 * language lookup is on. It then hands over to the parent class and afterwards restores the field
 * type it was given.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.toolkit.Convertor;
import com.lemon.uiformer.Button;
import com.lemon.uiformer.CheckBox;
import com.lemon.uiformer.DateBox2;
import com.lemon.uiformer.HTMLTag;
import com.lemon.uiformer.Hidden;
import com.lemon.uiformer.Password;
import com.lemon.uiformer.Radio;
import com.lemon.uiformer.TextBox;

import javax.servlet.jsp.JspException;

public class Input extends FormObject{
	private String sValue="";		//初始化的值
	/**
	 * Compared case-insensitively in getHTMLTag; any other value produces no control.
	 */
	private String sType="text";	//类型，可以是text,datebox,checkbox,radio,button,hidden,password
	private String sLabel="";	//标签，用于checkbox及radio
	private String sOnclick="";		//onclick事件的执行方法
	private String sOnchange="";		//onchange事件的执行方法
	private String sMaxlength="";		//最大长度限制，用于text类型
	private String sReadonly="";		//只读属性可用true/false，用于text及datebox类型
	private String sDisabled="";		//禁用属性可用true/false
	private String sChecked="";	//选择属性，用于checkbox及radio类型，可用true/false
	private String sClassName="";		//css样式名称
	
	public Input() {
		super();
	}
	
	public void setType(String value) {
		sType=value;
	}
	public void setValue(String value) {
		sValue=value;
	}
	public void setLabel(String value) {
		sLabel=value;
	}
	public void setOnclick(String value) {
		sOnclick=value;
	}
	public void setOnchange(String value) {
		sOnchange=value;
	}
	public void setMaxlength(String value) {
		sMaxlength=value;
	}
	public void setReadonly(String value) {
		sReadonly=value;
	}
	public void setDisabled(String value) {
		sDisabled=value;
	}
	public void setChecked(String value) {
		sChecked=value;
	}
	public void setClazz(String value) {
		sClassName=value;
	}	
	public HTMLTag getHTMLTag() {
		HTMLTag oTag=null;
		// Text boxes are the only type to get maxlength, and only when the string passes
		// Convertor.isInt: "20" is set while "abc" is dropped.
		if(sType.equalsIgnoreCase("text")) {
			oTag=new TextBox();
			if(Convertor.isInt(sMaxlength)) {
				oTag.setAttribute("maxlength",sMaxlength);
			}
			if(Convertor.toBool(sReadonly)) {
				oTag.setAttribute("readonly");
			}
			((TextBox)oTag).setValue(sValue);						
		}
		else if(sType.equalsIgnoreCase("datebox")) {
			DateBox2 oDatebox=new DateBox2();
			// When no field type was given, each control kind gets its own default: datetime for
			// datebox, int for checkbox and radio. The default is stored in sFieldType for this
			// use only: doEndTag puts the given field type back.
			if(sFieldType.length()==0) 
				sFieldType="datetime";					
			if(Convertor.toBool(sReadonly)) {
				oDatebox.setAttribute("readonly");
			}
			oDatebox.setValue(sValue);
			oTag=oDatebox;
		}
		else if(sType.equalsIgnoreCase("checkbox")) {
			CheckBox oCheckbox=new CheckBox();
			if(sFieldType.length()==0) 
				sFieldType="int";					
			oCheckbox.setLabel(sLabel);
			if(Convertor.toBool(sChecked)) {
				oCheckbox.setAttribute("checked");
			}
			oTag=oCheckbox;
		}
		else if(sType.equalsIgnoreCase("radio")) {
			Radio oRadio=new Radio();
			if(sFieldType.length()==0) 
				sFieldType="int";					
			oRadio.setLabel(sLabel);
			oRadio.setValue(sValue);			
			if(Convertor.toBool(sChecked)) {
				oRadio.setAttribute("checked");
			}
			oTag=oRadio;
		}
		else if(sType.equalsIgnoreCase("button")) {
			Button oButton=new Button();
			oButton.setValue(sValue);
			oTag=oButton;
		}
		else if(sType.equalsIgnoreCase("hidden")) {
			Hidden oHidden=new Hidden();
			oHidden.setValue(sValue);
			oTag=oHidden;
		}
		else if(sType.equalsIgnoreCase("password")) {
			Password opass=new Password();
			opass.setValue(sValue);
			oTag=opass;
		}
		
		// An unrecognised type leaves oTag null, so no shared attributes are set and null is
		// returned.
		if(oTag!=null) {
			if(Convertor.toBool(sDisabled)) {
				oTag.setAttribute("disabled");
			}
			if(sOnchange.length()>0) {
				oTag.setAttribute("onchange",sOnchange);
			}
			if(sOnclick.length()>0) {
				oTag.setAttribute("onclick",sOnclick);
			}
			if(sClassName.length()>0) {
				oTag.setAttribute("class",sClassName);
			}
		}
		
		return oTag;
	}
	
	public int doEndTag() throws JspException { 
		// The label is looked up whenever it is non-empty; the value only for the button type, so
		// other types keep their value as given.
		if(bUseLanguage) {
			if(sLabel!=null && sLabel.length()>0)
				sLabel=getLanguageExp(sLabel);
			if(sType.equalsIgnoreCase("button") && sValue!=null && sValue.length()>0) {
				sValue=getLanguageExp(sValue);
			}
		}
		// The finally block restores the field type whether super.doEndTag returns or throws.
		String sGivenFieldType=sFieldType;
		try {
			return super.doEndTag();
		} finally {
			sFieldType=sGivenFieldType;
		}
	}
}
