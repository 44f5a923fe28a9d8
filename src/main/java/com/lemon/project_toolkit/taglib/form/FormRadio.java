package com.lemon.project_toolkit.taglib.form;

/**
 * <p>Title: Radio</p>
 * <p>Description: 选项按钮Input控件标签</p>
 */
public class FormRadio extends Input {

	/**
	 * Fixes the input type to "radio". All other rendering comes from Input.
	 */
	public FormRadio(){
		this.setType("radio");
	}

}
