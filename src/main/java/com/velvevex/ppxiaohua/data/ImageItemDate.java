/*
 * Holds one image entry: integer ids, counters and pixel dimensions, url, text and time strings,
 * member display strings, boolean flags and an isAD marker, plus the inherited tag list. The
 * accessors store and return values unchanged, and toString gives a short summary of four fields.
 */
package com.velvevex.ppxiaohua.data;

public class ImageItemDate extends BaseDate {

	/**
	 * Int fields read 0, strings null and booleans false until set, and the setters accept any
	 * value, including negatives and null.
	 */
	private int Img_ID;
	private String Img_Url;
	private String Img_Content;
	private String Img_CreateTime;
	private int Img_MemberID;
	private int Img_UpCount;
	private int Img_DownCount;
	private int Img_CommentCount;
	private int Img_ShareCount;
	private int Img_IPCount;
	private int Img_FavoriteCount;
	/**
	 * Img_PubTime and Img_CreateTime are two independent strings; neither is parsed or derived
	 * from the other.
	 */
	private String Img_PubTime;
	/**
	 * Img_ThumUrl is declared as an int, so its getter and setter take and return an int, not a
	 * string.
	 */
	private int Img_ThumUrl;
	/**
	 * Width and height stay 0 until set, so any ratio computed from them needs a zero check first.
	 */
	private int Img_Width;
	private int Img_Height;

	private String propMemberIcon;
	/**
	 * isAD has package access, so code in the same package can use it directly as well as through
	 * isAD() and setAD().
	 */
	boolean isAD;
	
	public int getImg_Width() {
		return Img_Width;
	}

	public void setImg_Width(int img_Width) {
		Img_Width = img_Width;
	}

	public int getImg_Height() {
		return Img_Height;
	}

	public void setImg_Height(int img_Height) {
		Img_Height = img_Height;
	}

	/**
	 * Declared apart from propMemberIcon but handled the same way: a plain string with a getter
	 * and a setter.
	 */
	private String propMemberName;
	
	

	public String getPropMemberName() {
		return propMemberName;
	}

	public void setPropMemberName(String propMemberName) {
		this.propMemberName = propMemberName;
	}

	public int getImg_ID() {
		return Img_ID;
	}

	public void setImg_ID(int img_ID) {
		Img_ID = img_ID;
	}

	public String getImg_Url() {
		return Img_Url;
	}

	public void setImg_Url(String img_Url) {
		Img_Url = img_Url;
	}

	public String getImg_Content() {
		return Img_Content;
	}

	public void setImg_Content(String img_Content) {
		Img_Content = img_Content;
	}

	public String getImg_CreateTime() {
		return Img_CreateTime;
	}

	public void setImg_CreateTime(String img_CreateTime) {
		Img_CreateTime = img_CreateTime;
	}

	public int getImg_MemberID() {
		return Img_MemberID;
	}

	public void setImg_MemberID(int img_MemberID) {
		Img_MemberID = img_MemberID;
	}

	public int getImg_UpCount() {
		return Img_UpCount;
	}

	public void setImg_UpCount(int img_UpCount) {
		Img_UpCount = img_UpCount;
	}

	public int getImg_DownCount() {
		return Img_DownCount;
	}

	public void setImg_DownCount(int img_DownCount) {
		Img_DownCount = img_DownCount;
	}

	public int getImg_CommentCount() {
		return Img_CommentCount;
	}

	public void setImg_CommentCount(int img_CommentCount) {
		Img_CommentCount = img_CommentCount;
	}

	public int getImg_ShareCount() {
		return Img_ShareCount;
	}

	public void setImg_ShareCount(int img_ShareCount) {
		Img_ShareCount = img_ShareCount;
	}

	public int getImg_IPCount() {
		return Img_IPCount;
	}

	public void setImg_IPCount(int img_IPCount) {
		Img_IPCount = img_IPCount;
	}

	public int getImg_FavoriteCount() {
		return Img_FavoriteCount;
	}

	public void setImg_FavoriteCount(int img_FavoriteCount) {
		Img_FavoriteCount = img_FavoriteCount;
	}

	public String getImg_PubTime() {
		return Img_PubTime;
	}

	public void setImg_PubTime(String img_PubTime) {
		Img_PubTime = img_PubTime;
	}

	public int getImg_ThumUrl() {
		return Img_ThumUrl;
	}

	public void setImg_ThumUrl(int img_ThumUrl) {
		Img_ThumUrl = img_ThumUrl;
	}

	public String getPropMemberIcon() {
		return propMemberIcon;
	}

	public void setPropMemberIcon(String propMemberIcon) {
		this.propMemberIcon = propMemberIcon;
	}

	public boolean isPropIsFavorite() {
		return propIsFavorite;
	}

	public void setPropIsFavorite(boolean propIsFavorite) {
		this.propIsFavorite = propIsFavorite;
	}

	public boolean isPropIsUp() {
		return propIsUp;
	}

	public void setPropIsUp(boolean propIsUp) {
		this.propIsUp = propIsUp;
	}

	public boolean isPropIsDown() {
		return propIsDown;
	}

	public void setPropIsDown(boolean propIsDown) {
		this.propIsDown = propIsDown;
	}

	public boolean isPropIsComment() {
		return propIsComment;
	}

	public void setPropIsComment(boolean propIsComment) {
		this.propIsComment = propIsComment;
	}

	public boolean isPropIsShare() {
		return propIsShare;
	}

	public void setPropIsShare(boolean propIsShare) {
		this.propIsShare = propIsShare;
	}

	/**
	 * Five independent flags that default to false; the accessors above can refer to them because
	 * declaration order does not limit access to instance fields.
	 */
	private boolean propIsFavorite;
	private boolean propIsUp;
	private boolean propIsDown;
	private boolean propIsComment;
	private boolean propIsShare;

	@Override
	public String toString() {
		// Only Img_ID, Img_Url, Img_Content and Img_ShareCount appear. An item with ID 7 and
		// nothing else set prints ImageItemDate [Img_ID=7, Img_Url=null, Img_Content=null,
		// Img_ShareCount=0], since string concatenation writes null for null fields.
		return "ImageItemDate [Img_ID=" + Img_ID + ", Img_Url=" + Img_Url
				+ ", Img_Content=" + Img_Content + ", Img_ShareCount="
				+ Img_ShareCount + "]";
	}

	public boolean isAD() {
		return isAD;
	}

	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

}
