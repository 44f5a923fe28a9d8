// Stand-in for the lemon framework's Radio: renders <input type="radio"> followed by its label text.
package com.lemon.uiformer;

public class Radio extends HTMLTag {
	private String sLabel="";

	public Radio(){
		super("input");
		setAttribute("type","radio");
	}

	public void setLabel(String sLabel){
		this.sLabel=sLabel;
	}

	public void setValue(String sValue){
		setAttribute("value",sValue);
	}

	public String getOuterHTML(){
		return super.getOuterHTML()+sLabel;
	}
}
