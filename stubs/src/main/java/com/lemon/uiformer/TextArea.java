// Stand-in for the lemon framework's TextArea: renders <textarea> with its value, escaped, as content.
package com.lemon.uiformer;

public class TextArea extends HTMLTag {
	private String sValue="";

	public TextArea(){
		super("textarea");
	}

	public void setValue(String sValue){
		this.sValue=sValue;
	}

	protected String getInnerHTML(){
		return escape(sValue);
	}
}
