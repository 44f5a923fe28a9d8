// Stand-in for the lemon framework's Label: renders its HTML exactly as given.
package com.lemon.uiformer;

public class Label extends HTMLTag {
	private String sHtml;

	public Label(String sHtml){
		super("span");
		this.sHtml=sHtml;
	}

	public String getOuterHTML(){
		return sHtml;
	}
}
