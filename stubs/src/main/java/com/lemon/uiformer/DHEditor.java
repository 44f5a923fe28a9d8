// Stand-in for the lemon framework's DHEditor (a rich-text editor): renders an empty
// <textarea class="dheditor"> carrying the editor's settings as attributes.
package com.lemon.uiformer;

public class DHEditor extends HTMLTag {
	public DHEditor(){
		super("textarea");
		setAttribute("class","dheditor");
	}

	public void setButton(int nButton1,int nButton2){
		setAttribute("button1",String.valueOf(nButton1));
		setAttribute("button2",String.valueOf(nButton2));
	}

	public void setToolbar2(int nToolbar2){
		setAttribute("toolbar2",String.valueOf(nToolbar2));
	}

	public void setUploadFolter(String sFolder){
		setAttribute("upload_folder",sFolder);
	}

	public void addEditorParam(String sParams){
		setAttribute("editor_params",sParams);
	}

	protected String getInnerHTML(){
		return "";
	}
}
