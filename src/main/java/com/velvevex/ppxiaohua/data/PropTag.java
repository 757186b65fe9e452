/*
 * Serializable pair of an integer Tag_ID and a string Tag_Key, the element type of BaseDate's tag
 * list.
 */
package com.velvevex.ppxiaohua.data;

import java.io.Serializable;

public class PropTag implements Serializable {

	private int Tag_ID;
	private String Tag_Key;

	public int getTag_ID() {
		return Tag_ID;
	}

	public void setTag_ID(int tag_ID) {
		Tag_ID = tag_ID;
	}

	public String getTag_Key() {
		return Tag_Key;
	}

	public void setTag_Key(String tag_Key) {
		Tag_Key = tag_Key;
	}
}
