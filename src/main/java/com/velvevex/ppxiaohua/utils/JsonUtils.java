/*
 * Turns JSON responses from the content API into model objects and string maps, and builds the
 * request, share, image and local file addresses that go with them. The list parsers for articles,
 * videos, images and paragraphs each read the "List" array and fill one model per entry. Each
 * flags the fifth and tenth entries as ads and copies the tag array. Each then merges the page
 * into the caller's existing list by ID; setHomeData parses the mixed home feed the same way but
 * without merging. The detail parsers read the "Detail" object for comments, article text, counts
 * and header fields, and every timestamp first passes through getMilliseconds before being shown
 * as a date or a relative phrase. The share-address getters rewrite the shared static
 * HTTP_NEW_SHARE from preferences on each call.
 */
package com.velvevex.ppxiaohua.utils;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvevex.ppxiaohua.data.ArticleItemDate;
import com.velvevex.ppxiaohua.data.HomeItemDate;
import com.velvevex.ppxiaohua.data.HomeTypeDate;
import com.velvevex.ppxiaohua.data.ImageItemDate;
import com.velvevex.ppxiaohua.data.ParaItemDate;
import com.velvevex.ppxiaohua.data.PropTag;
import com.velvevex.ppxiaohua.data.VideoItemDate;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsonUtils {
	/**
	 * HTTP is also the marker the icon helpers search for: any value containing it anywhere is
	 * taken as already absolute and left alone.
	 */
	private static final String HTTP = "http://";
	public static final String FILE = "file://";
	public static final String HTTP_NEW_PREFIX = HTTP;
	/**
	 * Not final: every getShare* call overwrites it with the "sharedomain" preference, so after
	 * the first such call it holds the last value read rather than this literal.
	 */
	public static String HTTP_NEW_SHARE = "m.jokes.example";
	public static final String APPNAME = "PPXH";
	/**
	 * Relative paths are glued directly onto this prefix with no separator added, so they need
	 * their own leading "/", e.g. "/u/a.png".
	 */
	public static final String HTTP_PREFIX = "http://img.jokes.example";
	
	/**
	 * Mode values passed to the list parsers; only onRefresh changes their merge path, and any
	 * other value, onBottom included, goes to the ID-matching branch.
	 */
	public static final int onRefresh = 1;
	public static final int onBottom = 2;
	
	/**
	 * Base for the detail and list endpoints below; HTTP_PID is a query prefix to which an ID is
	 * appended.
	 */
	public static final String HTTP_API = "http://api.jokes.example";
	public static final String HTTP_ARTIC_URi = HTTP_API +"/Article/Detail";
	public static final String HTTP_IMAGE_URi = HTTP_API +"/Image/Detail";
	public static final String HTTP_PAPRA_URi = HTTP_API +"/Paragraph/Detail";
	public static final String HTTP_VIDEO_URi = HTTP_API +"/Video/Detail";
	public static final String HTTP_HOME = HTTP_API +"/home";
	public static final String HTTP_HOME_ARTICLE = HTTP_API +"/Article";
	public static final String HTTP_HOME_IMAGE = HTTP_API +"/Image";
	public static final String HTTP_HOME_PARAGRAPH = HTTP_API +"/Paragraph";
	public static final String HTTP_HOME_VIDEO = HTTP_API +"/Video";
	public static final String HTTP_HOME_CACHE = HTTP_API+"/";
	public static final String HTTP_PID = "?pid=";
	public static final String HTTP_CHACK = HTTP_API +"/CheckIn";
	
	public static String getShareVideo(Context context) {
		HTTP_NEW_SHARE = PreferencesUtils.getString(context, "sharedomain",
				"m.jokes.example");
		return HTTP + HTTP_NEW_SHARE + "/v/detail/";
	}

	public static String getShareArcicle(Context context) {
		HTTP_NEW_SHARE = PreferencesUtils.getString(context, "sharedomain",
				"m.jokes.example");
		return HTTP + HTTP_NEW_SHARE + "/a/detail/";
	}

	public static String getShareImage(Context context) {
		HTTP_NEW_SHARE = PreferencesUtils.getString(context, "sharedomain",
				"m.jokes.example");
		return HTTP + HTTP_NEW_SHARE + "/i/detail/";
	}

	public static String getSharePara(Context context) {
		HTTP_NEW_SHARE = PreferencesUtils.getString(context, "sharedomain",
				"m.jokes.example");
		return HTTP + HTTP_NEW_SHARE + "/p/detail/";
	}
	

	/** 取图片在Sdcard路径 */
	public static String getFileUrl(String dir, String name) {
		StringBuffer sb = new StringBuffer();
		sb.append(FILE);
		sb.append(dir);
		sb.append(File.separator);
		sb.append(name);
		return sb.toString();
	}
	
	
	

	/** 段子 */
	public static String getParagraphUri(int id) {
		// The ID is appended as a plain query, so id 42 gives HTTP_PAPRA_URi + "?id=42"; the next
		// three builders follow the same shape for articles, images and videos.
		return HTTP_PAPRA_URi + "?id=" + id;
	}

	/** 文章 */
	public static String getArticleUri(int id) {
		return HTTP_ARTIC_URi + "?id=" + id;
	}

	/** 图片 */
	public static String getImageUri(int id) {
		return HTTP_IMAGE_URi + "?id=" + id;
	}

	/** 视频 */
	public static String getVideoUri(int id) {
		return HTTP_VIDEO_URi + "?id=" + id;
	}
	
	/**
	 * 获取完整图片地址
	 */
	public static String getUserIconUri(String string) {
		if (string != null && string.contains(HTTP)) {
			return string;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(HTTP_PREFIX);
		sb.append(string);
		return sb.toString();
	}
	
	/**
	 * Applies the same absolute check as getUserIconUri but uses the API base and inserts a slash,
	 * so "img/a.png" becomes HTTP_API + "/img/a.png".
	 */
	public static String getIconUri(String string) {
		if (string != null && string.contains(HTTP)) {
			return string;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(HTTP_API);
		sb.append("/");
		sb.append(string);
		return sb.toString();
	}
	
	/**
	 * Unlike getIconUri, no slash is inserted, so the path must bring its own leading "/":
	 * "/img/a.png" gives HTTP_API + "/img/a.png", while "img/a.png" would be joined straight onto
	 * the host.
	 */
	public static String getIconUri2(String string) {
		if (string != null && string.contains(HTTP)) {
			return string;
		}
		StringBuffer sb = new StringBuffer();
		sb.append(HTTP_API);
		sb.append(string);
		return sb.toString();
	}
	// -----------------Home

	public final static String id = "id", title = "title", time = "time",
			upcount = "upcount", downcount = "downcount",
			sharecount = "sharecount", commentcount = "commentcount",
			membericon = "membericon", membername = "membername",
			memberID = "memberID", height = "height", width = "width",
			type = "type", ipcount = "ipcount", memberid = "memberid",
			bigimg = "bigimg";
	/**
	 * Key of a "|"-separated string whose parts splitExColumn assigns to fields according to the
	 * item type.
	 */
	public final static String ExColumn = "ExColumn";

	/**
	 * Per-user flags read with getBooleanValue in the list parsers, so a missing key counts as
	 * false. Each parser clears propIsDown when propIsUp is true, so at most one of the two is
	 * ever set.
	 */
	public static final String propIsUp = "propIsUp";
	public static final String propIsDown = "propIsDown";
	public static final String propIsShare = "propIsShare";
	public static final String propIsComment = "propIsComment";
	public static final String propIsFavorite = "propIsFavorite";
	public static final String propAudit = "propAudit";

	public static List<HomeItemDate> setHomeData(Context context,
			String responseStr, int mode) {
		// Runs outside the try, so anything ApiUtils.checkError throws reaches the caller rather
		// than the empty catch below. The method returns a new list each time and does not read
		// context or mode.
		ApiUtils.checkError(HTTP_HOME,responseStr);
		List<HomeItemDate> data = new ArrayList<HomeItemDate>();
		try {
			// Any exception from here to the end of the loop is swallowed. The result then holds
			// the entries built before the failure, or none if the response itself cannot be read.
			JSONArray jsonList = JSON.parseObject(responseStr).getJSONArray(
					"List");

			// A response with no "List" array yields an empty list instead of an error.
			if (null != jsonList) {
				// Entries keep response order, and the index i also drives the ad flag further
				// down.
				for (int i = 0; i < jsonList.size(); i++) {
					HomeItemDate itemData = new HomeItemDate();
					JSONObject itemObj = jsonList.getJSONObject(i);
					itemData.setId(itemObj.getIntValue(id));
					itemData.setTitle(itemObj.getString(title));
					// Home items show an absolute yyyy-MM-dd date via getTime; a missing time
					// string throws and ends parsing through the catch.
					itemData.setTime(getTime(itemObj.getString(time)));
					itemData.setUpcount(itemObj.getIntValue(upcount));
					itemData.setDowncount(itemObj.getIntValue(downcount));
					itemData.setSharecount(itemObj.getIntValue(sharecount));
					itemData.setCommentcount(itemObj.getIntValue(commentcount));
					itemData.setIpcount(itemObj.getIntValue(ipcount));
					itemData.setMemberid(itemObj.getIntValue(memberid));
					itemData.setCommentcount(itemObj.getIntValue(commentcount));
					String membericonUri = getUserIconUri(itemObj
							.getString(membericon));
					itemData.setMembericonUri(membericonUri);

					itemData.setMembername(itemObj.getString(membername));
					itemData.setPropIsFavorite(itemObj
							.getBooleanValue(propIsFavorite));
					itemData.setPropIsUp(itemObj.getBooleanValue(propIsUp));
					itemData.setPropIsDown(itemObj.getBooleanValue(propIsDown));
					// Up takes priority: an item flagged both up and down is kept as up only.
					if (itemData.isPropIsUp()) {
						itemData.setPropIsDown(false);
					}
					itemData.setPropIsComment(itemObj
							.getBooleanValue(propIsComment));
					itemData
							.setPropIsShare(itemObj.getBooleanValue(propIsShare));
					itemData.setHeight(itemObj.getIntValue(height));
					itemData.setWidth(itemObj.getIntValue(width));

					// The type must be set before splitExColumn, which reads it back through
					// getType to decide how to assign the ExColumn parts.
					itemData.setType(itemObj.getIntValue(type));

					// Creates and attaches a new HomeTypeDate. A null ExColumn throws inside
					// split, and the catch then ends parsing with the items built so far.
					splitExColumn(itemData, itemObj.getString(ExColumn));

					// For types 3 and 4 the picture taken from ExColumn is replaced by bigimg.
					// This must come after splitExColumn, which would otherwise overwrite it.
					// Unlike setData, this goes through getUserIconUri, so an absolute bigimg is
					// kept as given.
					if (itemObj.getIntValue(type) == 4
							|| itemObj.getIntValue(type) == 3) {
						itemData.getTypeData().tpUri = getUserIconUri(itemObj
								.getString(bigimg));
					}

					// The fifth and tenth entries of each page (indexes 4 and 9) are marked as ads
					// whatever their content; a page shorter than five entries gets none.
					if (i == 4 || i == 9) {
						itemData.setAD(true);
					}

					// Tags are copied into a fresh list, so a missing array leaves the item with
					// an empty list rather than null.
					JSONArray propTag = itemObj.getJSONArray(propTagList);

					List<PropTag> propTagListData = new ArrayList<PropTag>();

					if (null != propTag) {

						for (int j = 0; j < propTag.size(); j++) {
							PropTag propTagDate = new PropTag();
							JSONObject propTagObj = propTag.getJSONObject(j);

							propTagDate.setTag_ID(propTagObj
									.getIntValue(Tag_ID));
							propTagDate.setTag_Key(propTagObj
									.getString(Tag_Key));

							propTagListData.add(propTagDate);
						}

					}

					itemData.setPropTagList(propTagListData);

					data.add(itemData);

				}
			}
		} catch (Exception e) {
		}
		return data;
	}

	// -----------------Article

	public final static String Arti_ID = "Arti_ID",
			Arti_ClassifyID = "Arti_ClassifyID", Arti_Title = "Arti_Title",
			Arti_ShortTitle = "Arti_ShortTitle", Arti_Content = "Arti_Content",
			Arti_BigImg = "Arti_BigImg", Arti_Img = "Arti_Img",
			Arti_MemberID = "Arti_MemberID", Arti_CreateTime = "Arti_CreateTime",
			Arti_UpCount = "Arti_UpCount", Arti_DownCount = "Arti_DownCount",
			Arti_CommentCount = "Arti_CommentCount",
			Arti_ShareCount = "Arti_ShareCount",
			Arti_IPCount = "Arti_IPCount",
			Arti_FavoriteCount = "Arti_FavoriteCount",
			propMemberIcon = "propMemberIcon",
			propMemberName = "propMemberName";

	public static final String propTagList = "propTagList";
	public static final String Tag_ID = "Tag_ID";
	public static final String Tag_Key = "Tag_Key";

	public final static String list = "List";

	public static List<ArticleItemDate> setArtiData(Context context,
			List<ArticleItemDate> dataRoot, String responseStr, int mode) {
		// Parses one page of articles, then merges it into dataRoot, which is edited in place. The
		// returned list holds only new articles whose IDs were not already held, except in the
		// refresh case below, where it is emptied. Exceptions are swallowed, so a failure
		// mid-merge can leave dataRoot partly updated.
		ApiUtils.checkError(HTTP_HOME_ARTICLE,responseStr);
		List<ArticleItemDate> data = new ArrayList<ArticleItemDate>();
		try {
			JSONArray jsonList = JSON.parseObject(responseStr).getJSONArray(
					list);

			if (null != jsonList) {
				for (int i = 0; i < jsonList.size(); i++) {
					ArticleItemDate itemDate = new ArticleItemDate();
					JSONObject itemObj = jsonList.getJSONObject(i);
					itemDate.setArti_ID(itemObj.getIntValue(Arti_ID));
					itemDate.setArti_ClassifyID(itemObj
							.getIntValue(Arti_ClassifyID));
					itemDate.setArti_Title(itemObj.getString(Arti_Title));
					itemDate.setArti_ShortTitle(itemObj
							.getString(Arti_ShortTitle));
					itemDate.setArti_Content(itemObj.getString(Arti_Content));
					// Both image fields go through getUserIconUri, so relative paths get
					// HTTP_PREFIX and absolute ones pass through unchanged.
					itemDate.setArti_BigImg(getUserIconUri(itemObj
							.getString(Arti_BigImg)));
					itemDate.setArti_Img(getUserIconUri(itemObj
							.getString(Arti_Img)));
					itemDate.setArti_MemberID(itemObj.getIntValue(Arti_MemberID));
					// The creation time is shown as a relative phrase when under a day old and as
					// a yyyy-MM-dd date beyond that, via calculateAtriTime.
					itemDate.setArti_CreateTime(calculateAtriTime(itemObj
							.getString(Arti_CreateTime)));
					itemDate.setArti_UpCount(itemObj.getIntValue(Arti_UpCount));
					itemDate.setArti_DownCount(itemObj
							.getIntValue(Arti_DownCount));
					itemDate.setArti_CommentCount(itemObj
							.getIntValue(Arti_CommentCount));
					itemDate.setArti_ShareCount(itemObj
							.getIntValue(Arti_ShareCount));
					itemDate.setArti_IPCount(itemObj.getIntValue(Arti_IPCount));
					itemDate.setArti_FavoriteCount(itemObj
							.getIntValue(Arti_FavoriteCount));
					itemDate.setPropMemberIcon(getUserIconUri(itemObj
							.getString(propMemberIcon)));
					itemDate.setPropMemberName(itemObj
							.getString(propMemberName));
					itemDate.setPropIsUp(itemObj.getBooleanValue(propIsUp));
					itemDate.setPropIsDown(itemObj.getBooleanValue(propIsDown));
					if (itemDate.isPropIsUp()) {
						itemDate.setPropIsDown(false);
					}

					itemDate.setPropIsComment(itemObj
							.getBooleanValue(propIsComment));
					itemDate
							.setPropIsShare(itemObj.getBooleanValue(propIsShare));

					if (i == 4 || i == 9) {
						itemDate.setAD(true);
					}

					JSONArray propTag = itemObj.getJSONArray(propTagList);

					List<PropTag> propTagListData = new ArrayList<PropTag>();

					if (null != propTag) {

						for (int j = 0; j < propTag.size(); j++) {
							PropTag propTagDate = new PropTag();
							JSONObject propTagObj = propTag.getJSONObject(j);

							propTagDate.setTag_ID(propTagObj
									.getIntValue(Tag_ID));
							propTagDate.setTag_Key(propTagObj
									.getString(Tag_Key));

							propTagListData.add(propTagDate);
						}

					}

					itemDate.setPropTagList(propTagListData);

					data.add(itemDate);

				}
			}// 以上为解析网络数据

				// 判断 "dataRoot"中的文章ID 是否在新的"data"中
			if (data.size() >= 0) {

				// On a refresh (mode equals onRefresh) whose first new ID matches the first held
				// ID, and dataRoot holds at least as many items as the new page, the first
				// data.size() entries of dataRoot are dropped by position, not by ID, and the new
				// page takes their place. The returned list is then empty. Example: held IDs [10,
				// 9, 8, 7] and new [10, 9] leave dataRoot as [10, 9, 8, 7] holding the new objects
				// for 10 and 9, and return nothing.
				if (mode == onRefresh && dataRoot.size() >= data.size()
						&& dataRoot.get(0).getArti_ID() == data.get(0)
								.getArti_ID()) { // 如果头部的ID相等
					// Entries are dropped by position whatever their IDs. With held [10, 9, 8] and
					// new [10, 7], the held 10 and 9 are both removed, giving [10, 7, 8] after the
					// insert.
					for (int i = 0; i < data.size(); i++) {
						dataRoot.remove(0);
					}
					dataRoot.addAll(0, data);
					data.clear();
				} else {
					// Otherwise each held item is compared with every new item by ID. A match
					// replaces the held object at the same index and removes it from data, so data
					// ends up holding only unseen IDs. For a bottom load with held [10, 9, 8] and
					// new [8, 7, 6], dataRoot becomes [10, 9, 8 (new object)] and [7, 6] is
					// returned.
					for (int i = 0; i < dataRoot.size(); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (dataRoot.get(i).getArti_ID() == data.get(j)
									.getArti_ID()) { // 如果ID相等
								dataRoot.remove(i);
								dataRoot.add(i, data.get(j));
								data.remove(j);
								j = j - 1;
								// Leaving the inner loop right after the removal stops data from
								// being scanned again for this held item.
								break;
							}
						}
					}
				}
			}// 以上为将旧有文章数据替换

		} catch (Exception e) {

		}

		// On refresh, an empty page makes the head comparison throw, at data.get(0) or, when
		// dataRoot is also empty, at dataRoot.get(0). The catch then returns the empty list with
		// dataRoot untouched.
		return data;
	}

	// =========================视频

	public final static String Vide_ID = "Vide_ID", Vide_Title = "Vide_Title",
			Vide_ShortTitle = "Vide_ShortTitle", Vide_Content = "Vide_Content",
			Vide_Url = "Vide_Url", Vide_MemberID = "Vide_MemberID",
			Vide_CreateTime = "Vide_CreateTime", Vide_UpCount = "Vide_UpCount",
			Vide_DownCount = "Vide_DownCount",
			Vide_CommentCount = "Vide_CommentCount",
			Vide_ShareCount = "Vide_ShareCount",
			Vide_FavoriteCount = "Vide_FavoriteCount",
			Vide_IPCount = "Vide_IPCount", Vide_Img = "Vide_Img",
			Vide_BigImg = "Vide_BigImg";

	// .....................视频

	public static List<VideoItemDate> setVideoData(Context context,
			List<VideoItemDate> dataRoot, String responseStr, int mode) {
		// Follows the same parse-then-merge contract as setArtiData, keyed on Vide_ID, with
		// dataRoot edited in place and swallowed exceptions.
		ApiUtils.checkError(HTTP_HOME_VIDEO,responseStr);
		List<VideoItemDate> data = new ArrayList<VideoItemDate>();
		try {
			JSONArray jsonList = JSON.parseObject(responseStr).getJSONArray(
					list);

			if (null != jsonList) {
				for (int i = 0; i < jsonList.size(); i++) {
					VideoItemDate itemDate = new VideoItemDate();
					JSONObject itemObj = jsonList.getJSONObject(i);
					itemDate.setVide_ID(itemObj.getIntValue(Vide_ID));
					itemDate.setVide_Title(itemObj.getString(Vide_Title));
					itemDate.setVide_ShortTitle(itemObj
							.getString(Vide_ShortTitle));
					itemDate.setVide_Content(itemObj.getString(Vide_Content));
					itemDate.setVide_Url(itemObj.getString(Vide_Url));
					itemDate.setVide_MemberID(itemObj.getIntValue(Vide_MemberID));
					// Unlike articles, videos show an absolute yyyy-MM-dd creation date via
					// getTime.
					itemDate.setVide_CreateTime(getTime(itemObj
							.getString(Vide_CreateTime)));
					itemDate.setVide_UpCount(itemObj.getIntValue(Vide_UpCount));
					itemDate.setVide_DownCount(itemObj
							.getIntValue(Vide_DownCount));
					itemDate.setVide_CommentCount(itemObj
							.getIntValue(Vide_CommentCount));
					itemDate.setVide_ShareCount(itemObj
							.getIntValue(Vide_ShareCount));
					itemDate.setVide_IPCount(itemObj.getIntValue(Vide_IPCount));
					itemDate.setVide_FavoriteCount(itemObj
							.getIntValue(Vide_FavoriteCount));
					// The Vide_Img field is filled from the response's Vide_BigImg key.
					itemDate.setVide_Img(getUserIconUri(itemObj
							.getString(Vide_BigImg)));
					itemDate.setPropMemberIcon(getUserIconUri(itemObj
							.getString(propMemberIcon)));
					itemDate.setPropMemberName(itemObj
							.getString(propMemberName));
					itemDate.setPropIsUp(itemObj.getBooleanValue(propIsUp));
					itemDate.setPropIsDown(itemObj.getBooleanValue(propIsDown));
					if (itemDate.isPropIsUp()) {
						itemDate.setPropIsDown(false);
					}

					itemDate.setPropIsComment(itemObj
							.getBooleanValue(propIsComment));
					itemDate
							.setPropIsShare(itemObj.getBooleanValue(propIsShare));

					if (i == 4 || i == 9) {
						itemDate.setAD(true);
					}

					JSONArray propTag = itemObj.getJSONArray(propTagList);

					List<PropTag> propTagListData = new ArrayList<PropTag>();

					if (null != propTag) {

						for (int j = 0; j < propTag.size(); j++) {
							PropTag propTagDate = new PropTag();
							JSONObject propTagObj = propTag.getJSONObject(j);

							propTagDate.setTag_ID(propTagObj
									.getIntValue(Tag_ID));
							propTagDate.setTag_Key(propTagObj
									.getString(Tag_Key));

							propTagListData.add(propTagDate);
						}

					}

					itemDate.setPropTagList(propTagListData);

					data.add(itemDate);

				}
			}// 以上为解析网络数据

				// 判断 "dataRoot"中的视频ID 是否在新的"data"中
			if (data.size() >= 0) {

				if (mode == onRefresh && dataRoot.size() >= data.size()
						&& dataRoot.get(0).getVide_ID() == data.get(0)
								.getVide_ID()) { // 如果头部的ID相等
					// As in setArtiData, position rather than ID decides what is dropped: the
					// first data.size() held videos give way to the new page.
					for (int i = 0; i < data.size(); i++) {
						dataRoot.remove(0);
					}
					dataRoot.addAll(0, data);
					data.clear();
				} else {
					for (int i = 0; i < dataRoot.size(); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (dataRoot.get(i).getVide_ID() == data.get(j)
									.getVide_ID()) { // 如果ID相等
								dataRoot.remove(i);
								dataRoot.add(i, data.get(j));
								data.remove(j);
								j = j - 1;
								break;
							}
						}
					}
				}
			}// 以上为将旧有视频数据替换

		} catch (Exception e) {

		}

		return data;
	}

	// =================图片

	public final static String Img_ID = "Img_ID", Img_Url = "Img_Url",
			Img_Content = "Img_Content", Img_MemberID = "Img_MemberID",
			Img_CreateTime = "Img_CreateTime", Img_UpCount = "Img_UpCount",
			Img_DownCount = "Img_DownCount",
			Img_CommentCount = "Img_CommentCount",
			Img_ShareCount = "Img_ShareCount", Img_IPCount = "Img_IPCount",
			Img_FavoriteCount = "Img_FavoriteCount",
			Img_PubTime = "Img_PubTime", Img_Income = "Img_Income",
			Img_iOSOpen = "Img_iOSOpen", Img_Width = "Img_Width",
			Img_Height = "Img_Height";

	// .....................图片

	public static List<ImageItemDate> setImageData(Context context,
			List<ImageItemDate> dataRoot, String responseStr, int mode) {
		// Follows the same parse-then-merge contract as setArtiData, keyed on Img_ID.
		ApiUtils.checkError(HTTP_HOME_IMAGE,responseStr);
		List<ImageItemDate> data = new ArrayList<ImageItemDate>();
		try {
			JSONArray jsonList = JSON.parseObject(responseStr).getJSONArray(
					list);

			if (null != jsonList) {
				for (int i = 0; i < jsonList.size(); i++) {
					ImageItemDate itemDate = new ImageItemDate();
					JSONObject itemObj = jsonList.getJSONObject(i);
					itemDate.setImg_ID(itemObj.getIntValue(Img_ID));
					// Img_Url is prefixed with HTTP_PREFIX directly, without the absolute-address
					// check that getUserIconUri applies.
					itemDate.setImg_Url(HTTP_PREFIX
							+ itemObj.getString(Img_Url));
					itemDate.setImg_Content(itemObj.getString(Img_Content));
					itemDate.setImg_CreateTime(getTime(itemObj
							.getString(Img_CreateTime)));
					itemDate.setImg_MemberID(itemObj.getIntValue(Img_MemberID));
					itemDate.setImg_UpCount(itemObj.getIntValue(Img_UpCount));
					itemDate.setImg_DownCount(itemObj
							.getIntValue(Img_DownCount));
					itemDate.setImg_CommentCount(itemObj
							.getIntValue(Img_CommentCount));
					itemDate.setImg_ShareCount(itemObj
							.getIntValue(Img_ShareCount));
					itemDate.setImg_IPCount(itemObj.getIntValue(Img_IPCount));
					itemDate.setImg_FavoriteCount(itemObj
							.getIntValue(Img_FavoriteCount));
					// Both the creation and publish times are parsed, so each entry needs both in
					// the parenthesised millisecond form; a missing one throws and ends parsing
					// through the catch.
					itemDate.setImg_PubTime(getTime(itemObj
							.getString(Img_PubTime)));
					itemDate.setPropMemberIcon(getUserIconUri(itemObj
							.getString(propMemberIcon)));
					itemDate.setPropMemberName(itemObj
							.getString(propMemberName));
					itemDate.setPropIsUp(itemObj.getBooleanValue(propIsUp));
					itemDate.setPropIsDown(itemObj.getBooleanValue(propIsDown));
					if (itemDate.isPropIsUp()) {
						itemDate.setPropIsDown(false);
					}

					itemDate.setPropIsComment(itemObj
							.getBooleanValue(propIsComment));
					itemDate
							.setPropIsShare(itemObj.getBooleanValue(propIsShare));

					// Width and height fall back to 0 when absent, because they are read with
					// getIntValue.
					itemDate.setImg_Width(itemObj.getIntValue(Img_Width));
					itemDate.setImg_Height(itemObj.getIntValue(Img_Height));

					if (i == 4 || i == 9) {
						itemDate.setAD(true);
					}

					JSONArray propTag = itemObj.getJSONArray(propTagList);

					List<PropTag> propTagListData = new ArrayList<PropTag>();

					if (null != propTag) {

						for (int j = 0; j < propTag.size(); j++) {
							PropTag propTagDate = new PropTag();
							JSONObject propTagObj = propTag.getJSONObject(j);

							propTagDate.setTag_ID(propTagObj
									.getIntValue(Tag_ID));
							propTagDate.setTag_Key(propTagObj
									.getString(Tag_Key));

							propTagListData.add(propTagDate);
						}

					}

					itemDate.setPropTagList(propTagListData);

					data.add(itemDate);

				}
			}// 以上为解析网络数据

				// 判断 "dataRoot"中的图片ID 是否在新的"data"中
			if (data.size() >= 0) {

				if (mode == onRefresh && dataRoot.size() >= data.size()
						&& dataRoot.get(0).getImg_ID() == data.get(0)
								.getImg_ID()) { // 如果头部的ID相等
					for (int i = 0; i < data.size(); i++) {
						dataRoot.remove(0);
					}
					dataRoot.addAll(0, data);
					data.clear();
				} else {
					for (int i = 0; i < dataRoot.size(); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (dataRoot.get(i).getImg_ID() == data.get(j)
									.getImg_ID()) { // 如果ID相等
								dataRoot.remove(i);
								dataRoot.add(i, data.get(j));
								data.remove(j);
								j = j - 1;
								break;
							}
						}
					}
				}
			}// 以上为将旧有图片数据替换

		} catch (Exception e) {

		}

		return data;
	}

	// ==============段子

	public final static String Para_ID = "Para_ID",
			Para_Content = "Para_Content", Para_MemberID = "Para_MemberID",
			Para_CreateTime = "Para_CreateTime", Para_UpCount = "Para_UpCount",
			Para_DownCount = "Para_DownCount",
			Para_CommentCount = "Para_CommentCount";

	public final static String Para_ShareCount = "Para_ShareCount",
			Para_IPCount = "Para_IPCount", Para_PubTime = "Para_PubTime";

	public static List<ParaItemDate> setParaData(Context context,
			List<ParaItemDate> dataRoot, String responseStr, int mode) {
		// Follows the same contract as the other list parsers, keyed on Para_ID; the per-field
		// copy is delegated to jsonItemPara.
		ApiUtils.checkError(HTTP_HOME_PARAGRAPH,responseStr);
		List<ParaItemDate> data = new ArrayList<ParaItemDate>();
		try {
			JSONArray jsonList = JSON.parseObject(responseStr).getJSONArray(
					list);

			if (null != jsonList) {
				for (int i = 0; i < jsonList.size(); i++) {
					ParaItemDate itemDate = new ParaItemDate();
					JSONObject itemObj = jsonList.getJSONObject(i);
					jsonItemPara(itemDate, itemObj);

					if (i == 4 || i == 9) {
						itemDate.setAD(true);
					}

					JSONArray propTag = itemObj.getJSONArray(propTagList);

					List<PropTag> propTagListData = new ArrayList<PropTag>();

					if (null != propTag) {

						for (int j = 0; j < propTag.size(); j++) {
							PropTag propTagDate = new PropTag();
							JSONObject propTagObj = propTag.getJSONObject(j);

							propTagDate.setTag_ID(propTagObj
									.getIntValue(Tag_ID));
							propTagDate.setTag_Key(propTagObj
									.getString(Tag_Key));

							propTagListData.add(propTagDate);
						}

					}

					itemDate.setPropTagList(propTagListData);

					data.add(itemDate);

				}
			}// 以上为解析网络数据

				// 判断 "dataRoot"中的段子ID 是否在新的"data"中
			if (data.size() >= 0) {

				if (mode == onRefresh && dataRoot.size() >= data.size()
						&& dataRoot.get(0).getPara_ID() == data.get(0)
								.getPara_ID()) { // 如果头部的ID相等
					// The first data.size() held paragraphs are removed by position before the new
					// page is inserted at the front.
					for (int i = 0; i < data.size(); i++) {
						dataRoot.remove(0);
					}
					dataRoot.addAll(0, data);
					data.clear();
				} else {
					for (int i = 0; i < dataRoot.size(); i++) {
						for (int j = 0; j < data.size(); j++) {
							if (dataRoot.get(i).getPara_ID() == data.get(j)
									.getPara_ID()) { // 如果ID相等
								dataRoot.remove(i);
								dataRoot.add(i, data.get(j));
								data.remove(j);
								j = j - 1;
								break;
							}
						}
					}
				}
			}// 以上为将旧有段子数据替换

		} catch (Exception e) {

		}
		return data;
	}

	public static void jsonItemPara(ParaItemDate itemDate, JSONObject itemObj) {
		// Copies one paragraph object into itemDate, including the rule that up overrides down.
		// Tags and the ad flag are not set here; setParaData adds them after this call.
		itemDate.setPara_ID(itemObj.getIntValue(Para_ID));
		itemDate.setPara_Content(itemObj.getString(Para_Content));
		itemDate.setPara_MemberID(itemObj.getIntValue(Para_MemberID));
		// Both times must be in the parenthesised millisecond form read by getMilliseconds. A
		// missing or differently shaped value throws to the caller, which in setParaData is the
		// swallowing catch.
		itemDate.setPara_CreateTime(getTime(itemObj.getString(Para_CreateTime)));
		itemDate.setPara_UpCount(itemObj.getIntValue(Para_UpCount));
		itemDate.setPara_DownCount(itemObj.getIntValue(Para_DownCount));
		itemDate.setPara_CommentCount(itemObj.getIntValue(Para_CommentCount));
		itemDate.setPara_ShareCount(itemObj.getIntValue(Para_ShareCount));
		itemDate.setPara_IPCount(itemObj.getIntValue(Para_IPCount));
		itemDate.setPara_PubTime(getTime(itemObj.getString(Para_PubTime)));
		itemDate.setPropMemberIcon(getUserIconUri(itemObj
				.getString(propMemberIcon)));
		itemDate.setPropMemberName(itemObj.getString(propMemberName));
		itemDate.setPropIsUp(itemObj.getBooleanValue(propIsUp));
		itemDate.setPropIsDown(itemObj.getBooleanValue(propIsDown));
		if (itemDate.isPropIsUp()) {
			itemDate.setPropIsDown(false);
		}
		itemDate.setPropIsComment(itemObj.getBooleanValue(propIsComment));
		itemDate.setPropIsShare(itemObj.getBooleanValue(propIsShare));
	}

	// 评论

	public static final String Detail = "Detail";
	public static final String NewCommentList = "NewCommentList";
	public static final String Comm_ID = "Comm_ID";
	public static final String Comm_Content = "Comm_Content";
	public static final String Comm_CreateTime = "Comm_CreateTime";
	public static final String Comm_UpCount = "Comm_UpCount";
	public static final String Comm_Type = "Comm_Type";
	public static final String Comm_InfoID = "Comm_InfoID";
	public static final String Comm_MemberID = "Comm_MemberID";
	public static final String Comm_ReplyCommentID = "Comm_ReplyCommentID";
	public static final String Comm_Status = "Comm_Status";

	public static final String propReplyComment = "propReplyComment";

	public static final String CommentpropMemberName = "CommentpropMemberName";

	// ========评论========

	public static List<Map<String, String>> getComments(String responseStr) {
		// Maps each entry of Detail.NewCommentList to string values keyed by the same JSON names,
		// plus CommentpropMemberName for the member replied to. Only the reply lookup is guarded,
		// so a malformed time or a missing list throws to the caller.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		int NewCount = jsonDetail.getIntValue("NewCount");
		// The list is walked only when NewCount is positive; with NewCount 0, the empty list is
		// returned even if NewCommentList holds entries.
		if (NewCount > 0) {
			JSONArray jsonNewCommentList = jsonDetail
					.getJSONArray(NewCommentList);
			for (int i = 0; i < jsonNewCommentList.size(); i++) {
				JSONObject obj = jsonNewCommentList.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put(Comm_ID, obj.getString(Comm_ID));
				map.put(Comm_Content, obj.getString(Comm_Content));
				// Stores a relative age such as "3天前", computed by calculateTimeDifference.
				map.put(Comm_CreateTime,
						calculateTimeDifference(obj.getString(Comm_CreateTime)));
				map.put(Comm_UpCount, obj.getIntValue(Comm_UpCount) + "");
				// getBoolean yields null for a missing key, and appending "" turns that into the
				// text "null" rather than "false".
				map.put(propIsUp, obj.getBoolean(propIsUp) + "");
				map.put(propMemberIcon,
						getUserIconUri(obj.getString(propMemberIcon)));
				map.put(propMemberName, obj.getString(propMemberName));

				// The finally adds the map even when reading the reply fails, so a bad reply loses
				// only the replier's name, never the comment.
				try {
					JSONObject propReplyCommentObj = jsonNewCommentList
							.getJSONObject(i).getJSONObject(propReplyComment);
					// Without a reply, no CommentpropMemberName entry is stored, so readers of the
					// map get null for that key.
					if (null != propReplyCommentObj) {
						String propMemberNameStr = propReplyCommentObj
								.getString(propMemberName);
						map.put(CommentpropMemberName, propMemberNameStr);
					}
				} catch (Exception e) {
					Log.d("e", "e:" + e);
				} finally {
					items.add(map);
				}

			}
			return items;
		} else {
			return items;
		}
	}

	/**
	 * 计算评论时间
	 */
	public static String calculateTimeDifference(String string) {
		// Computes whole seconds between the parenthesised timestamp and now, then divides by the
		// largest unit whose range holds them. For example, 200000 s falls in the day range, and
		// 200000 / 86400 = 2 gives "2天前". Months count as 30 days (2592000 s) and years as 360
		// days (31104000 s); a future time gives a negative count and lands on 刚刚.
		long countTime = getMilliseconds(string);
		long currentTime = System.currentTimeMillis();
		int i = (int) ((currentTime - countTime) / 1000);
		String dateStr = "";
		if (i > 31104000) {// 超过一年
			dateStr = (i / (31104000)) + "年前";
		} else if (i > 2592000 && i < 31104000) {// 超过一个月 ，小于一年
			dateStr = (i / (2592000)) + "月前";
		} else if (i > 86400 && i < 2592000) {// 超过一天 ，小于一个月
			dateStr = (i / (86400)) + "天前";
		} else if (i > 3600 && i < 86400) {// 超过一小时 ，小于一天
			dateStr = (i / (3600)) + "小时前";
		} else if (i > 60 && i < 3600) {// 超过一分钟 ，小于一小时
			dateStr = (i / (60)) + "分钟前";
		} else {
			dateStr = "刚刚";
		}
		return dateStr;
	}

	public static final String Img_Audit = "Img_Audit";

	// 评论
	public static List<Map<String, String>> getArticleJson(String responseStr) {
		// Like getComments, but dates are absolute yyyy-MM-dd. Only content, time, up count and
		// member icon and name are kept, with no comment ID, up flag or reply name.
		List<Map<String, String>> items = new ArrayList<Map<String, String>>();
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		int NewCount = jsonDetail.getIntValue("NewCount");
		if (NewCount > 0) {
			JSONArray jsonNewCommentList = jsonDetail
					.getJSONArray(NewCommentList);
			for (int i = 0; i < jsonNewCommentList.size(); i++) {
				JSONObject obj = jsonNewCommentList.getJSONObject(i);
				Map<String, String> map = new HashMap<String, String>();
				map.put(Comm_Content, obj.getString(Comm_Content));
				map.put(Comm_CreateTime,
						getTime(obj.getString(Comm_CreateTime)));
				map.put(Comm_UpCount, obj.getIntValue(Comm_UpCount) + "");
				map.put(propMemberIcon,
						getUserIconUri(obj.getString(propMemberIcon)));
				map.put(propMemberName, obj.getString(propMemberName));
				items.add(map);

			}
			return items;

		} else {
			return items;
		}
	}

	// 文章内容
	public static String getArticleBodyJson(String responseStr) {
		// Returns the raw Arti_Content text of Detail.Article, unchanged.
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		JSONObject jsonArticle = jsonDetail.getJSONObject("Article");
		return jsonArticle.getString(Arti_Content);
	}

	// --------------------分享

	public static Map<String, String> getArticleShare(String responseStr) {
		// Reads the counts with getInteger and the flags with getBoolean, so a missing value
		// becomes the text "null". The map is keyed by the home-feed names (upcount, propIsUp and
		// so on), not by the Arti_ names.
		Map<String, String> items = new HashMap<String, String>();
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		JSONObject jsonArticle = jsonDetail.getJSONObject("Article");
		items.put(upcount, jsonArticle.getInteger(Arti_UpCount) + "");
		items.put(downcount, jsonArticle.getInteger(Arti_DownCount) + "");
		items.put(sharecount, jsonArticle.getInteger(Arti_ShareCount) + "");
		items.put(commentcount, jsonArticle.getInteger(Arti_CommentCount) + "");
		items.put(propIsUp, jsonArticle.getBoolean(propIsUp) + "");
		items.put(propIsDown, jsonArticle.getBoolean(propIsDown) + "");
		items.put(propIsShare, jsonArticle.getBoolean(propIsShare) + "");
		items.put(propIsComment, jsonArticle.getBoolean(propIsComment) + "");
		return items;
	}

	/**
	 * CONTENT_TITLE and CONTENT_TIME key the map from getArticleTop; of the http_* keys below,
	 * only HTTP_URI is filled in by this class.
	 */
	public static final String CONTENT_TITLE = "top_title";
	public static final String CONTENT_TIME = "top_time";
	public static final String HTTP_CONTENT_TOP = "http_content_top";
	public static final String HTTP_SHARE_LOGO = HTTP_PREFIX+"/images/jokeslogo.png";
	public static final String HTTP_ID = "http_id";
	public static final String HTTP_MEMBERID = "http_MemberID";
	public static final String HTTP_IMAGE_URL = "http_image_url";
	public static final String HTTP_URI = "http_uri";

	/**
	 * 文章header 数据
	 */
	public static Map<String, String> getArticleTop(String responseStr) {
		// Holds the title and the yyyy-MM-dd creation date of Detail.Article.
		Map<String, String> items = new HashMap<String, String>();
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		JSONObject jsonArticle = jsonDetail.getJSONObject("Article");
		items.put(CONTENT_TITLE, jsonArticle.getString(Arti_Title));
		items.put(CONTENT_TIME, getTime(jsonArticle.getString(Arti_CreateTime)));
		return items;
	}

	/**
	 * 图片、段子、视频header 数据
	 */
	public static Map<String, String> getNormalTop(String responseStr, int type) {
		Map<String, String> items = new HashMap<String, String>();
		// The type selects which Detail child is read: 1 reads Image, 2 reads Paragraph and 3
		// reads Video. Any other value returns an empty map without parsing responseStr.
		switch (type) {
		case 1:// 图片
			getTuPianTop(responseStr, items);

			break;
		case 2:// 段子
			getDuanZiTop(responseStr, items);
			break;
		case 3:// 视频
			getShiPingTop(responseStr, items);
			break;
		default:
			break;
		}

		return items;
	}

	// -----------------------段子----------------------------------------

	private static void getDuanZiTop(String responseStr,
			Map<String, String> items) {
		// Fills the shared header keys from Detail.Paragraph, using the content text as the title
		// and the publish time shown to the minute.
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		JSONObject jsonParagraph = jsonDetail.getJSONObject("Paragraph");
		items.put(time, getTimeMinute(jsonParagraph.getString(Para_PubTime)));
		items.put(membericon,
				getUserIconUri(jsonParagraph.getString(propMemberIcon)));
		items.put(membername, jsonParagraph.getString(propMemberName));
		items.put(title, jsonParagraph.getString(Para_Content));
		// memberID is read with getString, so a numeric ID arrives as its decimal text.
		items.put(memberID, jsonParagraph.getString(Para_MemberID));

		// These flags use getBooleanValue, so missing ones become "false", unlike the "null" text
		// in getArticleShare.
		items.put(propIsUp, jsonParagraph.getBooleanValue(propIsUp) + "");
		items.put(propIsDown, jsonParagraph.getBooleanValue(propIsDown) + "");
		items.put(propIsComment, jsonParagraph.getBooleanValue(propIsComment)
				+ "");
		items.put(propIsShare, jsonParagraph.getBooleanValue(propIsShare) + "");

		items.put(upcount, jsonParagraph.getIntValue(Para_UpCount) + "");
		items.put(downcount, jsonParagraph.getIntValue(Para_DownCount) + "");
		items.put(sharecount, jsonParagraph.getIntValue(Para_ShareCount) + "");
		items.put(commentcount,
				jsonParagraph.getIntValue(Para_CommentCount) + "");

	}

	// -----------------------图片----------------------------------------

	private static void getTuPianTop(String responseStr,
			Map<String, String> items) {
		// Fills the same header keys from Detail.Image, plus HTTP_URI and the width and height.
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		JSONObject jsonImage = jsonDetail.getJSONObject("Image");
		items.put(time, getTimeMinute(jsonImage.getString(Img_PubTime)));
		items.put(membericon,
				getUserIconUri(jsonImage.getString(propMemberIcon)));
		items.put(membername, jsonImage.getString(propMemberName));
		items.put(title, jsonImage.getString(Img_Content));
		// Prefixed unconditionally, as in setImageData.
		items.put(HTTP_URI,
				HTTP_PREFIX + jsonImage.getString(Img_Url));
		items.put(memberID, jsonImage.getString(Img_MemberID));

		items.put(propIsUp, jsonImage.getBooleanValue(propIsUp) + "");
		items.put(propIsDown, jsonImage.getBooleanValue(propIsDown) + "");
		items.put(propIsComment, jsonImage.getBooleanValue(propIsComment)
				+ "");
		items.put(propIsShare, jsonImage.getBooleanValue(propIsShare) + "");

		items.put(upcount, jsonImage.getIntValue(Img_UpCount) + "");
		items.put(downcount, jsonImage.getIntValue(Img_DownCount) + "");
		items.put(sharecount, jsonImage.getIntValue(Img_ShareCount) + "");
		items.put(commentcount,
				jsonImage.getIntValue(Img_CommentCount) + "");

		// Stored with getString, so width and height keep the response's text, or null when
		// absent.
		items.put(Img_Width, jsonImage.getString(Img_Width));
		items.put(Img_Height, jsonImage.getString(Img_Height));

	}

	// -------------------------视频--------------------------------------

	private static void getShiPingTop(String responseStr,
			Map<String, String> items) {
		// Fills the same header keys from Detail.Video, using the creation time and the title.
		// HTTP_URI holds the video address with surrounding whitespace trimmed.
		JSONObject jsonDetail = JSON.parseObject(responseStr).getJSONObject(
				Detail);
		JSONObject jsonVideo = jsonDetail.getJSONObject("Video");
		items.put(time, getTimeMinute(jsonVideo.getString(Vide_CreateTime)));
		items.put(membericon,
				getUserIconUri(jsonVideo.getString(propMemberIcon)));
		items.put(membername, jsonVideo.getString(propMemberName));
		items.put(title, jsonVideo.getString(Vide_Title));
		items.put(memberID, jsonVideo.getString(Vide_MemberID));

		items.put(propIsUp, jsonVideo.getBooleanValue(propIsUp) + "");
		items.put(propIsDown, jsonVideo.getBooleanValue(propIsDown) + "");
		items.put(propIsComment, jsonVideo.getBooleanValue(propIsComment) + "");
		items.put(propIsShare, jsonVideo.getBooleanValue(propIsShare) + "");

		items.put(upcount, jsonVideo.getIntValue(Vide_UpCount) + "");
		items.put(downcount, jsonVideo.getIntValue(Vide_DownCount) + "");
		items.put(sharecount, jsonVideo.getIntValue(Vide_ShareCount) + "");
		items.put(commentcount, jsonVideo.getIntValue(Vide_CommentCount) + "");
		items.put(HTTP_URI, jsonVideo.getString(Vide_Url).trim());

	}

	// ---------------------------------------------------
	private static String getTimeMinute(String string) {
		// The date is formatted in the device's default time zone, since no zone is set on the
		// SimpleDateFormat, with two spaces between date and time.
		long milliseconds = getMilliseconds(string);

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
		String time = format.format(new Date(milliseconds));
		return time;
	}

	public static String getTime(String string) {
		// Gives a date only, in the default time zone, from the same millisecond source as
		// getTimeMinute.
		long milliseconds = getMilliseconds(string);
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String time = format.format(new Date(milliseconds));
		return time;
	}

	public static String calculateAtriTime(String string) {
		// Uses the same seconds count and thresholds as calculateTimeDifference, but anything
		// older than a day shows as an absolute yyyy-MM-dd date. For example, 7200 s gives 7200 /
		// 3600 = 2, "2小时前", and 150 s gives "2分钟前".
		long countTime = getMilliseconds(string);
		long currentTime = System.currentTimeMillis();
		int i = (int) ((currentTime - countTime) / 1000);
		String dateStr = "";
		if (i > 31104000) {// 超过一年

			dateStr = getTime(string);
		} else if (i > 2592000 && i < 31104000) {// 超过一个月 ，小于一年
			dateStr = getTime(string);
		} else if (i > 86400 && i < 2592000) {// 超过一天 ，小于一个月
			dateStr = getTime(string);
		} else if (i > 3600 && i < 86400) {// 超过一小时 ，小于一天
			dateStr = (i / (3600)) + "小时前";
		} else if (i > 60 && i < 3600) {// 超过一分钟 ，小于一小时
			dateStr = (i / (60)) + "分钟前";
		} else {
			dateStr = "刚刚";
		}
		return dateStr;
	}

	// 取出括号中的毫秒数
	private static long getMilliseconds(String string) {
		// Keeps the index of the last '(' and the last ')' seen, then parses what lies between
		// them, so "(1400)" gives 1400. With no parentheses both indexes stay 0 and substring(1,
		// 0) throws. A null string throws at length(), and non-digits between the brackets make
		// Long.parseLong throw NumberFormatException; all of these reach the caller.
		int openIndex = 0;
		int closeIndex = 0;
		for (int i = 0; i < string.length(); i++) {
			if ('(' == string.charAt(i)) {
				openIndex = i;
			}

			if (')' == string.charAt(i)) {
				closeIndex = i;
			}
		}
		string = string.substring(openIndex + 1, closeIndex);
		return Long.parseLong(string);
	}

	private static void splitExColumn(HomeItemDate itemData, String string) {
		// "[|]" is a regex character class holding a literal pipe; a bare "|" would match the
		// empty string and split between every character. String.split also drops trailing empty
		// parts, so "a.jpg|" yields only ["a.jpg"].
		String regEx = "[|]";
		String[] rs = string.split(regEx);
		int type = itemData.getType();
		setData(itemData, type, rs);

	}

	private static void setData(HomeItemDate itemData, int type, String[] rs) {
		// Always attaches a new HomeTypeDate, even for unknown types, which keep only its
		// defaults. rs[0] is read for types 1, 3 and 4, and rs[1] for types 3 and 4; a missing
		// part throws ArrayIndexOutOfBoundsException, which setHomeData's catch turns into the end
		// of parsing.
		HomeTypeDate typeDate = new HomeTypeDate();
		switch (type) {
		case 1:
			typeDate.type = 1;
			// Type 1 keeps an absolute address as given via getUserIconUri, while types 3 and 4
			// below prefix rs[0] unconditionally.
			typeDate.tpUri = getUserIconUri(rs[0]);
			break;
		case 2:
			typeDate.type = 2;
			break;
		case 3:
			typeDate.type = 3;
			typeDate.tpUri = HTTP_PREFIX + rs[0];
			typeDate.ljUri = rs[1];
			break;
		case 4:
			typeDate.type = 4;
			typeDate.tpUri = HTTP_PREFIX + rs[0];
			typeDate.wzWeb = rs[1];
			break;
		default:
			break;
		}
		itemData.setTypeData(typeDate);
	}

	public static String getArtiMemberID(String responseStr) {
		// Reads Detail.Article.Arti_MemberID as text; JSONObject.parseObject is the same static
		// parse the other methods reach through JSON.
		JSONObject jsonDetail = JSONObject.parseObject(responseStr)
				.getJSONObject(Detail);
		JSONObject jsonArticle = jsonDetail.getJSONObject("Article");
		return jsonArticle.getString(Arti_MemberID);
	}

}
