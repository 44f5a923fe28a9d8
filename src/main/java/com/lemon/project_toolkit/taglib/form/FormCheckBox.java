package com.lemon.project_toolkit.taglib.form;

/**
 * <p>Title: Check box</p>
 * <p>Description: 复选框标签</p>
 */
public class FormCheckBox extends Input {

	/**
	 * Fixes the input type to "checkbox". All other rendering comes from Input.
	 */
	public FormCheckBox(){
		super.setType("checkbox");
	}

}
