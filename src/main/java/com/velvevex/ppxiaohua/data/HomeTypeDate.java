package com.velvevex.ppxiaohua.data;

/**
 * Public fields only. dz is a String, not a number.
 */
public class HomeTypeDate {
	/** 显示模式 */
	 public int type;
	/** 点击跳转 */
	 public String ljUri;
	/** 展示图片 */
	 public String tpUri;
	/** 顶的数量 */
	 public String dz;
	/** 文章网址 */
	 public String wzWeb;
}
