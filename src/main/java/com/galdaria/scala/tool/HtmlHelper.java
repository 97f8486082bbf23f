/*
 * Parses one web page with HtmlCleaner at construction, then extracts lists from the cleaned tree:
 * paragraph texts, title, heading and link entries as mPage objects, and the joined text of
 * elements whose class is truyen_text. Every getter reads the rootNode the constructor builds, and
 * a parse failure is printed and rethrown.
 */
package com.galdaria.scala.tool;

import java.net.URL;
import java.util.ArrayList;

import org.htmlcleaner.HtmlCleaner;
import org.htmlcleaner.TagNode;

public class HtmlHelper {
	
	TagNode rootNode;
	public HtmlHelper(URL htmlPage)throws Exception {
		try {
			HtmlCleaner cleaner = new HtmlCleaner();
			rootNode = cleaner.clean(htmlPage);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	public ArrayList<String> getInfo() {
		ArrayList<String> itemList = new ArrayList<String>();
		TagNode bodyNode = rootNode.findElementByName("body", true);
		
        // The search is recursive, so paragraphs nested inside other elements are included too.
        TagNode[] pNode = bodyNode.getElementsByName("p", true);
        for (int i = 0; i < pNode.length; i++) {
    		itemList.add(pNode[i].getText().toString());
		}
         
		return itemList;
	}
	
	/**
	 * The list order is the title, then the first h1, then one entry per link. A missing title or
	 * h1 leaves an entry with an empty title in its place.
	 */
	public ArrayList<mPage> getPages() {
		ArrayList<mPage> itemList = new ArrayList<mPage>();
		TagNode headContents = rootNode.findElementByName("head", true);
		TagNode bodyContents = rootNode.findElementByName("body", true);
		
		// Any exception, such as from a missing head or body, is swallowed and the entries
		// gathered so far are returned.
		try {
			TagNode tNode = headContents.findElementByName("title", true);
			mPage item = new mPage();
			item.set_title(tNode == null ? "" : tNode.getText().toString().trim());
			itemList.add(item);
			
			TagNode hNode = bodyContents.findElementByName("h1", true);
			mPage item1 = new mPage();
			item1.set_title(hNode == null ? "" : hNode.getText().toString().trim());
			itemList.add(item1);
			
	        TagNode[] aNode = bodyContents.getElementsByName("a", true);
	        int n = aNode.length;
	        for (int i = 0; i < n; i++) {
	        	mPage item2 = new mPage();
				item2.set_title(aNode[i].getText().toString().trim());
				// Only link entries get a url; the title and heading entries keep url null.
				item2.set_url(aNode[i].getAttributeByName("href"));
	    		itemList.add(item2);
			}
		} catch (Exception e) {
		}
		return itemList;
	}
	
	public ArrayList<String> getContent() {
		ArrayList<String> itemList = new ArrayList<String>();
        TagNode bodyNode = rootNode.findElementByName("body", true);
        
        TagNode[] dNode = bodyNode.getElementsByAttValue("class", "truyen_text", true, false);
        String item = "";
        try {
        	int n = dNode.length;
        	// With no matching element, dNode[0] throws and the catch returns an empty list rather
        	// than one empty string.
        	String temp = dNode[0].getText().toString().trim();
        	item = EditString(temp);
        	for (int i = 1; i < n; i++) {
        		temp = dNode[i].getText().toString().trim();
            	temp = EditString(temp);
				if (i > 0)
					item = item + "<br>" + temp;
			}
			// All blocks are joined with <br> into one entry, so the list holds at most one
			// string: blocks "a&nbsp;b" and "c" give "a b<br>c".
			itemList.add(item);
		} catch (Exception e) {
		}
		return itemList;
	}


	/**
	 * Turns each "&nbsp;" into a space until none remain. Trailing ones are dropped, because split
	 * discards trailing empty strings: "a&nbsp;b&nbsp;" becomes "a b", and "&nbsp;&nbsp;" becomes "".
	 */
	private String EditString(String _str) {
		String[] temps = _str.split("&nbsp;");
		int n = temps.length;
		String temp = n > 0 ? temps[0] : "";
		do {			
			for (int i = 1; i < n; i++) {
				temp += " " + temps[i];
			}
			// The loop stops once splitting the result yields fewer than two pieces.
			temps = temp.split("&nbsp;");
			n = temps.length;
		} while (n >= 2);
		return temp;
	}
}
