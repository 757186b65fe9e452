/*
 * Holds one text entry: an integer id and counters, content and time strings, member display
 * strings, boolean flags and an isAD marker, plus the inherited tag list. Each accessor stores or
 * returns its field unchanged, with no checks.
 */
package com.velvevex.ppxiaohua.data;

public class ParaItemDate extends BaseDate {

	/**
	 * Fields read 0, null or false until a setter runs, and nothing validates the ids or counters.
	 */
	private int Para_ID;
	private String Para_Content;
	private int Para_MemberID;
	private String Para_CreateTime;
	/**
	 * There are up, down, comment, share and IP counters but no favorite counter, though a
	 * propIsFavorite flag exists below.
	 */
	private int Para_UpCount;
	private int Para_DownCount;
	private int Para_CommentCount;
	private int Para_ShareCount;
	private int Para_IPCount;
	/**
	 * Para_PubTime is a separate string from Para_CreateTime and is never derived from it.
	 */
	private String Para_PubTime;

	/**
	 * The member icon and name are stored as plain strings on the item itself.
	 */
	private String propMemberIcon;
	private String propMemberName;

	/**
	 * Package access lets code in the same package touch isAD directly, alongside isAD() and
	 * setAD().
	 */
	boolean isAD;
	
	public int getPara_ID() {
		return Para_ID;
	}

	public void setPara_ID(int para_ID) {
		Para_ID = para_ID;
	}

	public String getPara_Content() {
		return Para_Content;
	}

	public void setPara_Content(String para_Content) {
		Para_Content = para_Content;
	}

	public int getPara_MemberID() {
		return Para_MemberID;
	}

	public void setPara_MemberID(int para_MemberID) {
		Para_MemberID = para_MemberID;
	}

	public String getPara_CreateTime() {
		return Para_CreateTime;
	}

	public void setPara_CreateTime(String para_CreateTime) {
		Para_CreateTime = para_CreateTime;
	}

	public int getPara_UpCount() {
		return Para_UpCount;
	}

	public void setPara_UpCount(int para_UpCount) {
		Para_UpCount = para_UpCount;
	}

	public int getPara_DownCount() {
		return Para_DownCount;
	}

	public void setPara_DownCount(int para_DownCount) {
		Para_DownCount = para_DownCount;
	}

	public int getPara_CommentCount() {
		return Para_CommentCount;
	}

	public void setPara_CommentCount(int para_CommentCount) {
		Para_CommentCount = para_CommentCount;
	}

	public int getPara_ShareCount() {
		return Para_ShareCount;
	}

	public void setPara_ShareCount(int para_ShareCount) {
		Para_ShareCount = para_ShareCount;
	}

	public int getPara_IPCount() {
		return Para_IPCount;
	}

	public void setPara_IPCount(int para_IPCount) {
		Para_IPCount = para_IPCount;
	}

	public String getPara_PubTime() {
		return Para_PubTime;
	}

	public void setPara_PubTime(String para_PubTime) {
		Para_PubTime = para_PubTime;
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
	 * Flags default to false and are independent, so setting one leaves the other flags and the
	 * counters untouched.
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

}
