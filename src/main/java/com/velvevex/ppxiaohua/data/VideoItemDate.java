/*
 * Holds one video entry as a plain bean: the server-side record (the Vide_ fields), the poster's
 * display name and icon, the current user's own up/down/favorite/comment/share flags, and an ad
 * marker. Every member is a bare getter or setter with no checks or derived values, so fields hold
 * whatever the caller last assigned, and unset fields keep Java defaults (0, false or null).
 */
package com.velvevex.ppxiaohua.data;

public class VideoItemDate extends BaseDate {

    /**
     * Counts and ids are plain ints that are never range-checked, so a negative or overflowed
     * value from the source is stored as given.
     */
    private int Vide_ID;
    private String Vide_Title;
    private String Vide_ShortTitle;
    private String Vide_Content;
    private String Vide_Url;
    private int Vide_MemberID;
    /**
     * The creation time stays a raw string and is never parsed, so its format is whatever the
     * caller supplies.
     */
    private String Vide_CreateTime;
    private int Vide_UpCount;
    private int Vide_DownCount;
    private int Vide_CommentCount;
    private int Vide_ShareCount;
    private int Vide_IPCount;
    private int Vide_FavoriteCount;
    private String Vide_Img;
    /**
     * The poster's icon and name sit beside the record but no setter here links them to
     * Vide_MemberID; they must be filled separately.
     */
    private String propMemberIcon;
    private String propMemberName;
    /**
     * Unlike the other fields this one is package-private, so classes in this package can assign
     * it directly without going through setAD.
     */
    boolean isAD;

    /**
     * These per-user flags start false and are only changed through their setters; nothing here
     * keeps them consistent with the matching counts above.
     */
    private boolean propIsFavorite;
    private boolean propIsUp;
    private boolean propIsDown;
    private boolean propIsComment;
    private boolean propIsShare;



    public int getVide_ID() {
        return Vide_ID;
    }

    public void setVide_ID(int vide_ID) {
        this.Vide_ID = vide_ID;
    }

    public String getVide_Title() {
        return Vide_Title;
    }

    public void setVide_Title(String vide_Title) {
        this.Vide_Title = vide_Title;
    }

    public String getVide_ShortTitle() {
        return Vide_ShortTitle;
    }

    public void setVide_ShortTitle(String vide_ShortTitle) {
        this.Vide_ShortTitle = vide_ShortTitle;
    }

    public String getVide_Content() {
        return Vide_Content;
    }

    public void setVide_Content(String vide_Content) {
        this.Vide_Content = vide_Content;
    }

    public String getVide_Url() {
        return Vide_Url;
    }

    public void setVide_Url(String vide_Url) {
        this.Vide_Url = vide_Url;
    }

    public int getVide_MemberID() {
        return Vide_MemberID;
    }

    public void setVide_MemberID(int vide_MemberID) {
        this.Vide_MemberID = vide_MemberID;
    }

    public String getVide_CreateTime() {
        return Vide_CreateTime;
    }

    public void setVide_CreateTime(String vide_CreateTime) {
        this.Vide_CreateTime = vide_CreateTime;
    }

    public int getVide_UpCount() {
        return Vide_UpCount;
    }

    public void setVide_UpCount(int vide_UpCount) {
        this.Vide_UpCount = vide_UpCount;
    }

    public int getVide_DownCount() {
        return Vide_DownCount;
    }

    public void setVide_DownCount(int vide_DownCount) {
        this.Vide_DownCount = vide_DownCount;
    }

    public int getVide_CommentCount() {
        return Vide_CommentCount;
    }

    public void setVide_CommentCount(int vide_CommentCount) {
        this.Vide_CommentCount = vide_CommentCount;
    }

    public int getVide_ShareCount() {
        return Vide_ShareCount;
    }

    public void setVide_ShareCount(int vide_ShareCount) {
        this.Vide_ShareCount = vide_ShareCount;
    }

    public int getVide_IPCount() {
        return Vide_IPCount;

    }

    public void setVide_IPCount(int vide_IPCount) {
        this.Vide_IPCount = vide_IPCount;
    }

    public int getVide_FavoriteCount() {
        return Vide_FavoriteCount;
    }

    public void setVide_FavoriteCount(int vide_FavoriteCount) {
        this.Vide_FavoriteCount = vide_FavoriteCount;
    }

    public String getVide_Img() {
        return Vide_Img;
    }

    public void setVide_Img(String vide_Img) {
        this.Vide_Img = vide_Img;
    }

    public String getPropMemberIcon(){
        return propMemberIcon;
    }

    public void setPropMemberIcon(String propMemberIcon){
        this.propMemberIcon = propMemberIcon;
    }

    public String getPropMemberName(){
        return propMemberName;
    }

    public void setPropMemberName(String propMemberName){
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
     * Under JavaBeans naming the isAD/setAD pair exposes a boolean property called AD, not isAD.
     */
    public boolean isAD() {
        return isAD;
    }

    public void setAD(boolean AD) {
        isAD = AD;
    }
}
