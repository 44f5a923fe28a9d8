/*
 * Form control tag that builds a DHEditor, passing on the button, second-toolbar and
 * extra-parameter settings only when they are given and always passing the upload folder.
 */
package com.lemon.project_toolkit.taglib.form;

import com.lemon.toolkit.Convertor;
import com.lemon.uiformer.DHEditor;
import com.lemon.uiformer.HTMLTag;

/**
 * <p>Title: DHEditor</p>
 * <p>Description: 编辑器标签</p>
 */
public class FormDHEditor extends FormObject{
  private int nButton1,nButton2,nToolbar2;
  private String sUploadFolder;
  private String sParams;

  public FormDHEditor() {
    // A value of -1 means unset, and only a value of 0 or more is passed on.
    nButton1=-1;
    nButton2=-1;
    nToolbar2=-1;
    sUploadFolder="";
    sParams="";
  }

  public void setButton1(String sButtons){
    nButton1=Convertor.toInt(sButtons);
  }

  public void setButton2(String sButtons){
    nButton2=Convertor.toInt(sButtons);
  }

  public void setToolbar2(String sToolbars){
    nToolbar2=Convertor.toInt(sToolbars);
  }

  public void setFolder(String sUpload){
    sUploadFolder=sUpload;
  }

  public void setParams(String sParams){
    this.sParams=sParams;
  }

  public HTMLTag getHTMLTag(){
    DHEditor dhed=new DHEditor();
    // If either button value is set, both are passed, so an unset one goes as -1.
    if(nButton1>=0||nButton2>=0)
      dhed.setButton(nButton1,nButton2);
    if(nToolbar2>=0)
      dhed.setToolbar2(nToolbar2);
    dhed.setUploadFolter(sUploadFolder);
    if(sParams.length()>0)
        dhed.addEditorParam(sParams);
    return dhed;
  }

}
