// Stand-in for the lemon framework's WebGrid: runs its query and renders a <table> whose first row
// holds the column names and then a row per record, every cell a <td>, with nothing between the tags.
package com.lemon.uiformer;

import com.lemon.sql.SQLCommand;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import javax.sql.RowSet;

public class WebGrid {
	private String sSQL;

	public WebGrid(String sSQL){
		this.sSQL=sSQL;
	}

	public String getHTML(){
		StringBuffer sb=new StringBuffer("<table>");
		RowSet rs=new SQLCommand().queryRowSet(sSQL);
		if(rs!=null){
			try{
				ResultSetMetaData meta=rs.getMetaData();
				int nColumns=meta.getColumnCount();
				sb.append("<tr>");
				for(int i=1;i<=nColumns;i++)
					sb.append("<td>"+toCell(meta.getColumnLabel(i))+"</td>");
				sb.append("</tr>");
				while(rs.next()){
					sb.append("<tr>");
					for(int i=1;i<=nColumns;i++)
						sb.append("<td>"+toCell(rs.getString(i))+"</td>");
					sb.append("</tr>");
				}
				rs.close();
			}catch(SQLException ex){
				ex.printStackTrace();
			}
		}
		sb.append("</table>");
		return sb.toString();
	}

	// Written as WebGridToCSV reads it back: spaces (and an empty cell) as &nbsp;, nothing else escaped.
	private String toCell(String s){
		if(s==null||s.length()==0)
			return "&nbsp;";
		return s.replace(" ","&nbsp;");
	}
}
