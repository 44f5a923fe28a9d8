// Stand-in for the lemon framework's WebForm: a form the page creates and puts in the request as
// "_web_form_" + name. init() writes the opening <form> to the output; controls (with their titles)
// and panels are queued, generate() lays them out (table: a row per control with its title), and
// getHTML() returns that HTML with the form closed. Scripts go straight to the output.
package com.lemon.uiformer;

import com.lemon.uiformer.util.WebCanvasBuffer;

import java.util.ArrayList;

public class WebForm {
	private String sName;
	private WebCanvasBuffer output=null;
	private boolean bDebug=false;
	// 1=table, 0=none, 2=free
	private int nLayout=1;
	// each item: a control as {HTMLTag, sTitle}, a Panel, or raw HTML as a String
	private ArrayList<Object> aItems=new ArrayList<Object>();
	private Panel lastPanel=null;
	private boolean bInScript=false;
	private String sHTML="";

	public WebForm(String sName){
		this.sName=sName;
	}

	public void setOutput(WebCanvasBuffer output){
		this.output=output;
	}

	public void setDebug(boolean bDebug){
		this.bDebug=bDebug;
	}

	public void setLayout(int nLayout){
		this.nLayout=nLayout;
	}

	public int getLayout(){
		return nLayout;
	}

	public void init(){
		output.print("<form name=\""+sName+"\" id=\""+sName+"\" method=\"post\">");
	}

	public String getWebFormObjectName(){
		return "webForm_"+sName;
	}

	// nFlag (index=1, remark=2, html=4) has no effect on this plain rendering.
	public void add(HTMLTag tag,String sTitle,int nFlag){
		aItems.add(new Object[]{tag,sTitle});
	}

	public void add(Panel panel){
		aItems.add(panel);
		lastPanel=panel;
	}

	public void beginScript(){
		output.print("<script language=javascript>");
		bInScript=true;
	}

	// Inside a script: straight to the output. Otherwise: into the last panel added, or the form.
	public void print(String s){
		if(bInScript)
			output.print(s);
		else if(lastPanel!=null)
			lastPanel.sbContent.append(s);
		else
			aItems.add(s);
	}

	public void endScript(){
		output.print("</script>");
		bInScript=false;
	}

	public void generate(){
		StringBuffer sb=new StringBuffer();
		if(nLayout==1)
			sb.append("<table>");
		for(int i=0;i<aItems.size();i++){
			Object item=aItems.get(i);
			String sTitle=null;
			String sHtml;
			if(item instanceof Object[]){
				sTitle=(String)((Object[])item)[1];
				sHtml=((HTMLTag)((Object[])item)[0]).getOuterHTML();
			}else if(item instanceof Panel)
				sHtml=((Panel)item).getOuterHTML();
			else
				sHtml=(String)item;

			if(nLayout!=1)
				sb.append(sTitle==null?"":sTitle).append(sHtml);
			else if(sTitle!=null)
				sb.append("<tr><td>"+sTitle+"</td><td>"+sHtml+"</td></tr>");
			else
				sb.append("<tr><td colspan=\"2\">"+sHtml+"</td></tr>");
		}
		if(nLayout==1)
			sb.append("</table>");
		sHTML=sb.toString();
	}

	public String getHTML(){
		return sHTML+"</form>";
	}
}
