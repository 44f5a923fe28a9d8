// Stand-in for the lemon framework's TextBox: renders <input type="text">.
package com.lemon.uiformer;

public class TextBox extends HTMLTag {
	public TextBox(){
		super("input");
		setAttribute("type","text");
	}

	public void setValue(String sValue){
		setAttribute("value",sValue);
	}
}
