// Stand-in for the lemon framework's Panel: renders a <div> with its alignment, holding the HTML
// the form prints into it.
package com.lemon.uiformer;

public class Panel extends HTMLTag {
	// filled by WebForm.print
	StringBuffer sbContent=new StringBuffer();

	public Panel(){
		super("div");
	}

	public void setAlign(String sAlign){
		setAttribute("align",sAlign);
	}

	protected String getInnerHTML(){
		return sbContent.toString();
	}
}
