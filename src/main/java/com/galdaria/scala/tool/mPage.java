/*
 * Title and url pair built by HtmlHelper.getPages; a field stays null until set.
 */
package com.galdaria.scala.tool;

public class mPage {
	String title;
	String url;
	public void set_title(String _title) {
		title = _title;
	}
	public String get_title(){
		return title;
	}
	public void set_url(String _url) {
		url = _url;
	}
	public String get_url(){
		return url;
	}

}
