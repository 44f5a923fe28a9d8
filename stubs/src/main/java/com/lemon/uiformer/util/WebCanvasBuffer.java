// Stand-in for the lemon framework's WebCanvasBuffer: where a WebForm writes its output.
package com.lemon.uiformer.util;

public interface WebCanvasBuffer {
	public String getOutput();

	public void print(String sHtml);

	public StringBuffer getStringBuffer();

	public void reset();
}
