/*
 * Converts the HTML of a WebGrid into CSV text in one character scan. The scan tracks whether it
 * is inside a tag and collects the tag name and the cell text in two buffers. Opening row and cell
 * tags decide when the buffered text is written out as a quoted field. The scan stops at the first
 * closing table tag.
 */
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

		boolean bInTag = false;// 当前位于标签 <...> 内
		boolean bInRow = false;
		boolean bFirstRow = true;
		StringBuffer sTag = new StringBuffer();
		StringBuffer sCells = new StringBuffer();
		for (int i = 0; i < aHtml.length; i++) {
			char cHtml = aHtml[i];
			if (cHtml == '<') {
				bInTag = true;
				sTag.setLength(0);
				continue;
			}
			if (cHtml == '>') {
				bInTag = false;
				if (sTag.length() >= 2
						&& sTag.substring(0, 2).equalsIgnoreCase("TR")) {
					bInRow = true;
					// The first row tag writes nothing, so the output does not start with an empty
					// line.
					if (bFirstRow) {
						bFirstRow = false;
						continue;
					}
					// A later row tag writes the previous row's last cell and a newline; e.g.
					// <tr><td>a<td>b<tr><td>c</table> yields "a","b", a newline, then "c".
					sRet.append("\"" + StringUtil.replace(sCells.toString(), "\"", "\"\"") + "\"");
					sRet.append("\n");
					sCells.setLength(0);
					continue;
				}
				if (sTag.length() >= 2
						&& sTag.substring(0, 2).equalsIgnoreCase("TD")) {
					// The first cell tag after a row tag writes nothing; each later cell tag
					// writes the previous cell followed by a comma.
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
				// The final cell is written only here.
				if (sTag.length() >= 6
						&& sTag.substring(0, 6).equalsIgnoreCase("/TABLE")) {
					sRet.append("\""
							+ StringUtil.replace(sCells.toString(), "\"", "\"\"") + "\"");
					sCells.setLength(0);
					break;
				}
				continue;
			}
			if (!bInTag) {
				if (cHtml == '\n' || cHtml == '\r') {
					continue;
				}
				sCells.append(cHtml);
				continue;
			}
			sTag.append(cHtml);
		}
		// &nbsp; is replaced after quoting, and line breaks in cell text were already dropped.
		return StringUtil.replace(sRet.toString(), "&nbsp;", " ");
	}
}
