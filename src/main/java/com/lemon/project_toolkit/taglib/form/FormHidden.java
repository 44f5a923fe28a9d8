package com.lemon.project_toolkit.taglib.form;

/**
 * <p>Title: Hidden</p>
 * <p>Description: 隐藏Input控件标签</p>
 */
public class FormHidden extends Input {

	/**
	 * Fixes the input type to "hidden". All other rendering comes from Input.
	 */
	public FormHidden(){
		super.setType("hidden");
	}

}
