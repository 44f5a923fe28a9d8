package com.lemon.project_toolkit.taglib.form;

/**
 * <p>Title: Button</p>
 * <p>Description: 按钮标签</p>
 */
public class FormButton extends Input {

	/**
	 * Fixes the input type to "button". All other rendering comes from Input.
	 */
	public FormButton(){
		this.setType("button");
	}
	
}
