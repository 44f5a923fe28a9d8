// Stand-in for the lemon framework's Button: renders <input type="button">.
package com.lemon.uiformer;

public class Button extends HTMLTag {
	public Button(){
		super("input");
		setAttribute("type","button");
	}

	public void setValue(String sValue){
		setAttribute("value",sValue);
	}
}
