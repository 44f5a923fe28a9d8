package com.lemon.project_toolkit.taglib.form;

/**
 * <p>Title: Date box</p>
 * <p>Description: 日历控件标签</p>
 */
public class FormDateBox extends Input {

	/**
	 * Fixes the input type to "datebox". All other rendering comes from Input.
	 */
	public FormDateBox(){
		this.setType("datebox");
	}

}
