/*
 * Serializable holder of public url, text, title and two image strings, plus an int type, with no
 * logic.
 */
package com.velvevex.ppxiaohua.data;

import java.io.Serializable;

public class ShareContent implements Serializable {
	private static final long serialVersionUID = 1L;

	public String url;

	public String text;
	public String title;
	
	public String image_url;
	public String big_image;
	
	public int type;

	
}
