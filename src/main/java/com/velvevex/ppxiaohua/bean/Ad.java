/*
 * Holds a record of int and string fields with getters and setters. An Ad can also carry a nested
 * ads list, from which getItemAd picks one entry per block of five positions and wraps around when
 * positions run past the end of the list.
 */
package com.velvevex.ppxiaohua.bean;

import java.util.List;

public class Ad {
	/**
	 *  类型
	 * */
	private int Ad_Type;
	private int Ad_ID;
	/**
	 *  显示位置
	 * */
	private int Ad_Position;
	/**
	 * 平台
	 */
	private int Ad_Platform;
	/**
	 * 高度
	 */
	private int Ad_Height;
	/**
	 * 跳转地址：
	 */
	private String Ad_Url;
	/**
	 * 插图：
	 */
	private String Ad_Img;
	/**
	 * 描述：
	 */
	private String Ad_Desc;
	/**
	 * 创建时间
	 */
	private String Ad_CreateTime;
	/**
	 * 是否开启
	 */
	private boolean Ad_Switch;
	private String Ad_Title;
	private String Ad_Name;
	private String Ad_Icon;
	/**
	 * Nested Ad records that getItemAd chooses from; when this is null or empty, getItemAd returns
	 * null.
	 */
	private List<Ad> ads;

	public int getAd_Type() {
		return Ad_Type;
	}

	public void setAd_Type(int ad_Type) {
		Ad_Type = ad_Type;
	}

	/**
	 * 获取具体的广告的数据
	 */
	public Ad getItemAd(int position) {
		if (ads != null && ads.size() > 0) {
			// Integer division groups positions in fives, shifted down by one: positions 0-4
			// become -1, 5-9 become 0, 10-14 become 1, and so on.
			position = position / 5 - 1;
			// With three ads, position 25 gives 25/5-1 = 4, then 4 % 3 = 1, so ads.get(1) is
			// returned; Java's % keeps the sign, so a negative value from the step above stays
			// negative.
			position = position % ads.size();
			// Negative indices, such as -1 from positions 0 to 4 or -2 from position -5, return
			// null instead of an entry.
			return position <ads.size() && position >=0 ? ads.get(position) : null;
		} else {
			return null;
		}
	}

	public String getAd_Icon() {
		return Ad_Icon;
	}

	public void setAd_Icon(String ad_Icon) {
		Ad_Icon = ad_Icon;
	}

	public String getAd_Name() {
		return Ad_Name;
	}

	public void setAd_Name(String ad_Name) {
		Ad_Name = ad_Name;
	}

	public String getAd_Title() {
		return Ad_Title;
	}

	public void setAd_Title(String ad_Title) {
		Ad_Title = ad_Title;
	}
	public List<Ad> getAds() {
		return ads;
	}

	public void setAds(List<Ad> ads) {
		this.ads = ads;
	}
	public int getAd_ID() {
		return Ad_ID;
	}

	public void setAd_ID(int ad_ID) {
		Ad_ID = ad_ID;
	}

	public int getAd_Position() {
		return Ad_Position;
	}

	public void setAd_Position(int ad_Position) {
		Ad_Position = ad_Position;
	}

	public int getAd_Platform() {
		return Ad_Platform;
	}

	public void setAd_Platform(int ad_Platform) {
		Ad_Platform = ad_Platform;
	}

	public int getAd_Height() {
		return Ad_Height;
	}

	public void setAd_Height(int ad_Height) {
		Ad_Height = ad_Height;
	}

	public String getAd_Url() {
		return Ad_Url;
	}

	public void setAd_Url(String ad_Url) {
		Ad_Url = ad_Url;
	}

	public String getAd_Img() {
		return Ad_Img;
	}

	public void setAd_Img(String ad_Img) {
		Ad_Img = ad_Img;
	}

	public String getAd_Desc() {
		return Ad_Desc;
	}

	public void setAd_Desc(String ad_Desc) {
		Ad_Desc = ad_Desc;
	}

	public String getAd_CreateTime() {
		return Ad_CreateTime;
	}

	public void setAd_CreateTime(String ad_CreateTime) {
		Ad_CreateTime = ad_CreateTime;
	}

	public boolean isAd_Switch() {
		return Ad_Switch;
	}

	public void setAd_Switch(boolean ad_Switch) {
		Ad_Switch = ad_Switch;
	}
}
