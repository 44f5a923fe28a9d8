package com.lemon.project_toolkit.export;

import com.lemon.toolkit.StringUtil;
import com.lemon.uiformer.WebGrid;

/**
 * 将WebGrid的HTML表格转换为CSV文本
 *
 *
 */
public class WebGridToCSV {
	public static String getCSVFromGrid(WebGrid oGrid) {
		String sHTML = oGrid.getHTML();
		StringBuffer sRet = new StringBuffer();
		char[] aHtml = sHTML.toCharArray();

		boolean bComment = false;// 当前位于标签 <...> 内
		boolean bInRow = false;
		boolean bNewFile = true;
		StringBuffer sTag = new StringBuffer();
		StringBuffer sCells = new StringBuffer();
		for (int i = 0; i < aHtml.length; i++) {
			boolean bIsSpace = false;
			char cHtml = aHtml[i];
			if (cHtml == '<') {
				bComment = true;
				sTag.setLength(0);
				continue;
			}
			if (cHtml == '>') {
				bIsSpace = true;
				bComment = false;
				if (sTag.length() >= 2
						&& sTag.substring(0, 2).equalsIgnoreCase("TR")) {
					bInRow = true;
					if (bNewFile) {
						bNewFile = false;
						continue;
					}
					sRet.append("\"" + StringUtil.replace(sCells.toString(), "\"", "\"\"") + "\"");
					sRet.append("\n");
					sCells.setLength(0);
					continue;
				}
				if (sTag.length() >= 2
						&& sTag.substring(0, 2).equalsIgnoreCase("TD")) {
					if (!bInRow) {
						sRet.append("\""
								+ StringUtil.replace(sCells.toString(), "\"", "\"\"") + "\"");
						sRet.append(",");
						sCells.setLength(0);
						continue;
					}
					bInRow = false;
					continue;
				}
				if (sTag.length() >= 6
						&& sTag.substring(0, 6).equalsIgnoreCase("/TABLE")) {
					sRet.append("\""
							+ StringUtil.replace(sCells.toString(), "\"", "\"\"") + "\"");
					sCells.setLength(0);
					break;
				}
				continue;
			}
			if (!bComment) {
				if (cHtml == '\n' || cHtml == '\r') {
					continue;
				}
				sCells.append(cHtml);
				continue;
			}
			if (!bIsSpace) {
				sTag.append(cHtml);
			}
		}
		return StringUtil.replace(sRet.toString(), "&nbsp;", " ");
	}
}
