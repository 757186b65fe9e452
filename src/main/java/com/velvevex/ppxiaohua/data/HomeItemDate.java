/*
 * Plain data holder for one feed entry. It carries the id and type, title and time, and the
 * poster's id, name and icon. It also holds vote, share and comment counts, a flag for each of
 * those actions, and media width and height. A HomeTypeDate holds the type-specific fields, and an
 * AD flag marks ads. No accessor validates or converts anything, so values are stored exactly as
 * they are set.
 */
package com.velvevex.ppxiaohua.data;

/**
 * 推荐页的条目：图片、段子、视频、文章共用，typeData 保存按类型拆开的 ExColumn。
 */
public class HomeItemDate extends BaseDate {

	private int id;
	private int type;
	private String title;
	private String time;
	/**
	 * These four counts match the four counts that BaseFragment.changeItem receives when the
	 * detail page returns.
	 */
	private int upcount;
	private int downcount;
	private int sharecount;
	private int commentcount;
	private int ipcount;
	private int memberid;
	private String membericonUri;
	private String membername;
	private boolean propIsFavorite;
	/**
	 * Per-item action flags, matching the four booleans that changeItem receives.
	 */
	private boolean propIsUp;
	private boolean propIsDown;
	private boolean propIsComment;
	private boolean propIsShare;
	/**
	 * Stored as given; nothing here fixes their unit or checks for zero.
	 */
	private int height;
	private int width;
	/**
	 * Stays null until set; the getter returns it without creating one.
	 */
	private HomeTypeDate typeData;
	/**
	 * The field name is capitalized, so its accessors are isAD and setAD.
	 */
	private boolean AD;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getUpcount() {
		return upcount;
	}

	public void setUpcount(int upcount) {
		this.upcount = upcount;
	}

	public int getDowncount() {
		return downcount;
	}

	public void setDowncount(int downcount) {
		this.downcount = downcount;
	}

	public int getSharecount() {
		return sharecount;
	}

	public void setSharecount(int sharecount) {
		this.sharecount = sharecount;
	}

	public int getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(int commentcount) {
		this.commentcount = commentcount;
	}

	public void setIpcount(int ipcount) {
		this.ipcount = ipcount;
	}

	public int getMemberid() {
		return memberid;
	}

	public void setMemberid(int memberid) {
		this.memberid = memberid;
	}

	public String getMembericonUri() {
		return membericonUri;
	}

	public void setMembericonUri(String membericonUri) {
		this.membericonUri = membericonUri;
	}

	public String getMembername() {
		return membername;
	}

	public void setMembername(String membername) {
		this.membername = membername;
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

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public HomeTypeDate getTypeData() {
		return typeData;
	}

	public void setTypeData(HomeTypeDate typeData) {
		this.typeData = typeData;
	}

	public boolean isAD() {
		return AD;
	}

	public void setAD(boolean AD) {
		this.AD = AD;
	}
}
