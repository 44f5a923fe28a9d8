// Stand-in for the lemon framework's CheckBox: renders <input type="checkbox"> followed by its label text.
package com.lemon.uiformer;

public class CheckBox extends HTMLTag {
	private String sLabel="";

	public CheckBox(){
		super("input");
		setAttribute("type","checkbox");
	}

	public void setLabel(String sLabel){
		this.sLabel=sLabel;
	}

	public String getOuterHTML(){
		return super.getOuterHTML()+sLabel;
	}
}
