/*
 * Holds one article entry: integer ids and counters, text, image and time strings, member display
 * strings, per-item boolean flags and an isAD marker, plus the tag list inherited from BaseDate.
 * Every member is reached through a plain getter and setter that stores or returns the value
 * unchanged, with no checks and no derived state.
 */
package com.velvevex.ppxiaohua.data;

public class ArticleItemDate extends BaseDate {

	/**
	 * Until a setter runs, int fields read 0, strings read null and booleans read false; nothing
	 * here rejects a negative id or a null string.
	 */
	private int Arti_ID;
	private int Arti_ClassifyID;
	private String Arti_Title;
	private String Arti_ShortTitle;
	private String Arti_Content;
	private String Arti_Img;
	/**
	 * Arti_BigImg is a separate string from Arti_Img, and setting one does not fill the other.
	 */
	private String Arti_BigImg;
	
	private int Arti_MemberID;
	private String Arti_CreateTime;
	/**
	 * The counters have no increment helpers or bounds, so a change means reading the value,
	 * computing the new one and writing it back through the setter.
	 */
	private int Arti_UpCount;
	private int Arti_DownCount;
	private int Arti_CommentCount;
	private int Arti_ShareCount;
	private int Arti_IPCount;
	private int Arti_FavoriteCount;
	
	/**
	 * propMemberIcon and propMemberName are stored on the article itself as plain strings, not in
	 * a separate member object.
	 */
	private String propMemberIcon;
	private String propMemberName;
	
	/**
	 * isAD has package access, so code in this package can read or write it directly, besides
	 * going through isAD() and setAD().
	 */
	boolean isAD;

	public int getArti_ID() {
		return Arti_ID;
	}

	public void setArti_ID(int arti_ID) {
		Arti_ID = arti_ID;
	}

	public int getArti_ClassifyID() {
		return Arti_ClassifyID;
	}

	public void setArti_ClassifyID(int arti_ClassifyID) {
		Arti_ClassifyID = arti_ClassifyID;
	}

	public String getArti_Title() {
		return Arti_Title;
	}

	public void setArti_Title(String arti_Title) {
		Arti_Title = arti_Title;
	}

	public String getArti_ShortTitle() {
		return Arti_ShortTitle;
	}

	public void setArti_ShortTitle(String arti_ShortTitle) {
		Arti_ShortTitle = arti_ShortTitle;
	}

	public String getArti_Content() {
		return Arti_Content;
	}

	public void setArti_Content(String arti_Content) {
		Arti_Content = arti_Content;
	}

	public String getArti_Img() {
		return Arti_Img;
	}

	public void setArti_Img(String arti_Img) {
		Arti_Img = arti_Img;
	}

	public int getArti_MemberID() {
		return Arti_MemberID;
	}

	public void setArti_MemberID(int arti_MemberID) {
		Arti_MemberID = arti_MemberID;
	}

	public String getArti_CreateTime() {
		return Arti_CreateTime;
	}

	public void setArti_CreateTime(String arti_CreateTime) {
		Arti_CreateTime = arti_CreateTime;
	}

	public int getArti_UpCount() {
		return Arti_UpCount;
	}

	public void setArti_UpCount(int arti_UpCount) {
		Arti_UpCount = arti_UpCount;
	}

	public int getArti_DownCount() {
		return Arti_DownCount;
	}

	public void setArti_DownCount(int arti_DownCount) {
		Arti_DownCount = arti_DownCount;
	}

	public int getArti_CommentCount() {
		return Arti_CommentCount;
	}

	public void setArti_CommentCount(int arti_CommentCount) {
		Arti_CommentCount = arti_CommentCount;
	}

	public int getArti_ShareCount() {
		return Arti_ShareCount;
	}

	public void setArti_ShareCount(int arti_ShareCount) {
		Arti_ShareCount = arti_ShareCount;
	}

	public int getArti_IPCount() {
		return Arti_IPCount;
	}

	public void setArti_IPCount(int arti_IPCount) {
		Arti_IPCount = arti_IPCount;
	}

	public int getArti_FavoriteCount() {
		return Arti_FavoriteCount;
	}

	public void setArti_FavoriteCount(int arti_FavoriteCount) {
		Arti_FavoriteCount = arti_FavoriteCount;
	}

	public String getPropMemberIcon() {
		return propMemberIcon;
	}

	public void setPropMemberIcon(String propMemberIcon) {
		this.propMemberIcon = propMemberIcon;
	}

	public String getPropMemberName() {
		return propMemberName;
	}

	public void setPropMemberName(String propMemberName) {
		this.propMemberName = propMemberName;
	}

	/**
	 * These flag accessors use fields declared further below; instance fields are visible anywhere
	 * in the class, whatever their declaration order.
	 */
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
	 * These five flags are independent and false by default. No setter keeps them consistent with
	 * each other or with the matching counters, so propIsUp and propIsDown may both be true.
	 */
	private boolean propIsFavorite;
	private boolean propIsUp;
	private boolean propIsDown;
	private boolean propIsComment;
	private boolean propIsShare;
	public boolean isAD() {
		return isAD;
	}
	public void setAD(boolean isAD) {
		this.isAD = isAD;
	}

	public String getArti_BigImg() {
		return Arti_BigImg;
	}

	public void setArti_BigImg(String arti_BigImg) {
		Arti_BigImg = arti_BigImg;
	}

}
