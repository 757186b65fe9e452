/*
 * Base class whose only state is a PropTag list, inherited by ArticleItemDate, ImageItemDate and
 * ParaItemDate.
 */
package com.velvevex.ppxiaohua.data;

import java.util.List;

public class BaseDate {
	private List<PropTag> propTagList;

	public List<PropTag> getPropTagList() {
		return propTagList;
	}

	public void setPropTagList(List<PropTag> propTagList) {
		this.propTagList = propTagList;
	}
	
	
}
