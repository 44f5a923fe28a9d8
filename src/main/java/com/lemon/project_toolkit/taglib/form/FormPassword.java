package com.lemon.project_toolkit.taglib.form;

/**
 * <p>Title: Password</p>
 * <p>Description: 密码Input控件标签</p>
 */
public class FormPassword extends Input {

	/**
	 * Fixes the input type to "password". All other rendering comes from Input.
	 */
	public FormPassword(){
		this.setType("password");
	}

}
