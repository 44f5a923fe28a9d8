// Stand-in for the lemon framework's DateBox2 (a date picker): renders <input type="text" class="datebox">.
package com.lemon.uiformer;

public class DateBox2 extends HTMLTag {
	public DateBox2(){
		super("input");
		setAttribute("type","text");
		setAttribute("class","datebox");
	}

	public void setValue(String sValue){
		setAttribute("value",sValue);
	}
}
