// Stand-in for the lemon framework's Password: renders <input type="password">.
package com.lemon.uiformer;

public class Password extends HTMLTag {
	public Password(){
		super("input");
		setAttribute("type","password");
	}

	public void setValue(String sValue){
		setAttribute("value",sValue);
	}
}
