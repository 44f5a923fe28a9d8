// Stand-in for the lemon framework's Hidden: renders <input type="hidden">.
package com.lemon.uiformer;

public class Hidden extends HTMLTag {
	public Hidden(){
		super("input");
		setAttribute("type","hidden");
	}

	public void setValue(String sValue){
		setAttribute("value",sValue);
	}
}
