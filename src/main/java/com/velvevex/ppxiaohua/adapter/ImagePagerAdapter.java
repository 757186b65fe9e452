/*
 * Binds a list of image posts to feed rows and wires every tap on a row. getView reuses or
 * inflates a row and its Holder, shows an ad slot on every fifth position, and records each
 * distinct row view in Items; setData then fills tag chips, author, text, counters and the sized
 * image, and attaches one shared click listener. Praise, tread and share results are written back
 * into the ImageItemDate objects in data, so a later rebind of the same position shows them. Items
 * lets a GIF tap stop playback on other rows, and cleanData returns every recorded row to its
 * cover.
 */
package com.velvevex.ppxiaohua.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.act.ContentActivity;
import com.velvevex.ppxiaohua.act.ShowActivity;
import com.velvevex.ppxiaohua.act.TagActivity;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.ImageItemDate;
import com.velvevex.ppxiaohua.data.PropTag;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.dialog.LoginDialog;
import com.velvevex.ppxiaohua.utils.AdUtils;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.view.JustifyTextView;
import com.velvevex.ppxiaohua.view.VideoWebView;
import com.velvevex.ppxiaohua.view.gif.GifView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aisen.android.ui.widget.CircleImageView;

/**
 * List adapter over ImageItemDate entries; ad display, like/bad/share-count calls, the handler and
 * MSG_PAGE_SHARE come from HomeBaseAdapter.
 */
public class ImagePagerAdapter extends HomeBaseAdapter {
	/**
	 * Backing list, held by reference, so updates to an entry's counts and flags outlive a single
	 * bind of its row.
	 */
	private List<ImageItemDate> data;
	/**
	 * Marker put on a row's type icon when its image is shown cropped as a long picture; a tap on
	 * such an image opens it in full.
	 */
	private final String flag_longchart = "flag_longchart";
	/**
	 * Anchor view that the share popup is shown against at the bottom of the screen.
	 */
	private View mViewGroup;

	/**
	 * Takes the popup anchor as its third argument, precomputes the 15dp margin and screen width
	 * used for image sizing, and starts with no recorded rows.
	 */
	public ImagePagerAdapter(List<ImageItemDate> data, Context context,
			View ViewGroup) {
		this.data = data;
		this.context = context;
		mViewGroup = ViewGroup;
		dp15 = ScreenUtils.dip2px(context, 15.0F);
		ImageWidthMax = ScreenUtils.getScreenWidth(context);
		Items = new ArrayList<View>();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	/**
	 * Every distinct row view this adapter has handed out; since ListView reuses rows, this stays
	 * about as large as the number of rows on screen rather than the number of items.
	 */
	List<View> Items;
	/**
	 * Recycles convertView through its Holder tag, toggles the ad slot, records the row in Items,
	 * binds it, and makes a tap anywhere on the row open the detail page for a result.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			LayoutInflater inflater = LayoutInflater.from(context);
			int layoutId = R.layout.layout_pager_list_other;
			convertView = inflater.inflate(layoutId, parent, false);
			holder = setHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Positions 5, 10, 15 and so on show an ad; position 0 and all others hide the slot, which
		// a reused row needs because it may still hold an earlier ad.
		if (position != 0 && position % 5 == 0) {
			showItemAd(holder.layoutAd, AdUtils.getAd(2), position);
		} else {
			hideItemAd(holder.layoutAd);
		}
		// Identity comparison, so a recycled row already in Items is not added a second time.
		if(Items.size() > 0){
			boolean isSave = false;
			for (View v : Items) {
				if(v == convertView){
					isSave = true;
				}
			}
			if(!isSave){
				Items.add(convertView);
			}
		}else{
			Items.add(convertView);
		}
		// Bind before the row click listener is set; that listener only reads data by position.
		setData(holder, position);
		// 图片详情页面
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The position is passed as field_location so the result that MainActivity
				// receives for FIELD_IMAGE can be matched to this entry.
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("http_uri", JsonUtils
						.getImageUri(data.get(position).getImg_ID()));
				intent.putExtra("http_id", data.get(position).getImg_ID());
				intent.putExtra("http_image_url", data.get(position).getImg_Url());
				intent.putExtra("field_location", position);
				intent.putExtra("propTagList", (Serializable)data.get(position).getPropTagList());
				((MainActivity) context)
						.startActivityForResult(intent, MainActivity.FIELD_IMAGE);
			}
		});
		return convertView;
	}

	/**
	 * Fills one row from data at position; everything is reset or overwritten first, because the
	 * Holder may belong to a recycled row still showing another item.
	 */
	private void setData(final Holder holder, final int position) {
		// Stops any GIF left playing from an earlier item and clears the long-picture marker.
		holder.showTP.showCover();
		holder.showTPtype.setTag(null);
		final ImageItemDate itemData = data.get(position);
		final String memberUri = itemData.getPropMemberIcon();
		// Tag chips are rebuilt from scratch on every bind; each chip opens TagActivity with that
		// tag's key as title and its id.
		if (holder.layoutTag != null) {
			holder.layoutTag.removeAllViews();
			final List<PropTag> propTagList = itemData.getPropTagList();
			if (propTagList != null && propTagList.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				for (int i = 0; i < propTagList.size(); i++) {
					View tagView = inflater.inflate(R.layout.layout_tag,
							holder.layoutTag, false);
					TextView tvTag = (TextView) tagView
							.findViewById(R.id.layout_tag_label);
					final PropTag tag = propTagList.get(i);
					tvTag.setTag(tag);
					tvTag.setText("" + tag.getTag_Key());
					tagView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context,
									TagActivity.class);
							intent.putExtra("field_title", tag.getTag_Key());
							intent.putExtra("field_id", tag.getTag_ID());
							context.startActivity(intent);
						}
					});
					holder.layoutTag.addView(tagView);
				}
			}
		}
		GlobApp.setImageView(memberUri, holder.iv);
		holder.name.setText(itemData.getPropMemberName());
		holder.time.setText(itemData.getImg_PubTime());
		holder.text.setText(itemData.getImg_Content() + "\n");
		// Icons and counter labels share each selected state, so both are highlighted when the
		// user has already acted on the post.
		holder.praiseIv.setSelected(itemData.isPropIsUp());
		holder.treadIv.setSelected(itemData.isPropIsDown());
		holder.commentIv.setSelected(itemData.isPropIsComment());
		holder.shareIv.setSelected(itemData.isPropIsShare());
		holder.praiseNumber.setSelected(itemData.isPropIsUp());
		holder.treadNumber.setSelected(itemData.isPropIsDown());
		holder.commentNumber.setSelected(itemData.isPropIsComment());
		holder.shareNumber.setSelected(itemData.isPropIsShare());
		holder.praiseNumber.setText(itemData.getImg_UpCount() + "");
		holder.treadNumber.setText(itemData.getImg_DownCount() + "");
		holder.commentNumber.setText(itemData.getImg_CommentCount() + "");
		holder.shareNumber.setText(itemData.getImg_ShareCount() + "");
		// Shared by all share targets of this row; on success it marks the item shared, adds one
		// to its share count and posts MSG_PAGE_SHARE to the base handler.
		final PlatformActionListener homeShareListener = new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1,
					HashMap<String, Object> arg2) {
				Toast.makeText(context, "已分享", Toast.LENGTH_SHORT).show();
				Message msg = Message.obtain();
				msg.what = MSG_PAGE_SHARE;
				itemData.setPropIsShare(true);
				itemData.setImg_ShareCount(itemData.getImg_ShareCount() + 1);
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		};

		// One listener for the image, the four action buttons and every button in the share popup;
		// it branches on the id of the tapped view.
		View.OnClickListener bottomLayout = new View.OnClickListener() {
			// Set only when the share button opens the popup; the share target and close cases
			// dismiss this window.
			private PopupWindow mWindow;

			@Override
			public void onClick(View v) {
				// 分享 内容
				ShareContent shareContent = new ShareContent();
				// The share text and image come from the post; the link is the share base plus the
				// image id and .html, with memberid and isnew=1 added when a user member id
				// exists.
				shareContent.type = 1;
				shareContent.title = (data.get(position).getImg_Content());
				shareContent.text = (data.get(position).getImg_Content());
				shareContent.url = JsonUtils.getShareImage(context)
						+ data.get(position).getImg_ID() + ".html";
				if (MainActivity.haveUserMemberID()) {
					shareContent.url += ("?memberid=" + MainActivity
							.getUserMemberID() + "&isnew=1");
				}
				shareContent.image_url = data.get(position).getImg_Url();
				// WeChat and QQ replace the title with a fixed string resource, and Qzone replaces
				// the text with spaces, while the other targets share the post text.
				switch (v.getId()) {
				case R.id.share_wechat: // 微信
					shareContent.title = context.getResources().getString(
							R.string.comm_share_tupian);
					// The share count is reported to the server as soon as a target is chosen,
					// before the share result comes back; copying the link reports nothing.
					updatesharecount(data.get(position).getImg_ID() + "", "1");
					ShareUtils.shareWechat(shareContent, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_circle:
					// 朋友圈
					updatesharecount(data.get(position).getImg_ID() + "", "1");
					ShareUtils.shareCircle(shareContent, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_sina:
					// 微博
					updatesharecount(data.get(position).getImg_ID() + "", "1");
					ShareUtils.shareSinaWeibo(shareContent, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_qq:
					shareContent.title = context.getResources().getString(
							R.string.comm_share_tupian);
					updatesharecount(data.get(position).getImg_ID() + "", "1");
					ShareUtils.shareQQ(shareContent, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_space:
					updatesharecount(data.get(position).getImg_ID() + "", "1");
					shareContent.text = "  ";
					ShareUtils.shareSpace(shareContent, homeShareListener);
					mWindow.dismiss();
					break;
				// Copies the plain link, without the member id query that the other targets get.
				case R.id.share_copy:
					ShareUtils.copy(
							JsonUtils.getShareImage(context)
									+ data.get(position).getImg_ID() + ".html",
							context);
					mWindow.dismiss();
					break;
				case R.id.share_cancel:
				case R.id.share_back:
					mWindow.dismiss();
					break;
				// 点赞
				case R.id.pager_list_praise:
					// The server call is made first and the local toggle follows. With up off,
					// count 10 and down on with count 4, a tap gives up on with 11 and down off
					// with 3; a second tap gives up off with 10.
					like(itemData.getImg_ID() + "", "1");
					if (itemData.isPropIsUp()) {
						itemData.setPropIsUp(false);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber
								.setSelected(itemData.isPropIsUp());
						itemData.setImg_UpCount(itemData.getImg_UpCount() - 1);
						holder.praiseNumber.setText(itemData.getImg_UpCount()
								+ "");
					} else {
						itemData.setPropIsUp(true);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber
								.setSelected(itemData.isPropIsUp());
						itemData.setImg_UpCount(itemData.getImg_UpCount() + 1);
						holder.praiseNumber.setText(itemData.getImg_UpCount()
								+ "");
						if (itemData.isPropIsDown()) {
							itemData.setPropIsDown(false);
							holder.treadIv.setSelected(itemData.isPropIsDown());
							holder.treadNumber.setSelected(itemData
									.isPropIsDown());
							itemData.setImg_DownCount(itemData
									.getImg_DownCount() - 1);
							holder.treadNumber.setText(itemData
									.getImg_DownCount() + "");
						}
					}
					break;
				case R.id.pager_list_tread:
					// Mirror of praise. Setting down clears an active up.
					bad(itemData.getImg_ID() + "", "1");
					if (itemData.isPropIsDown()) {
						itemData.setPropIsDown(false);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber
								.setSelected(itemData.isPropIsDown());
						itemData.setImg_DownCount(itemData.getImg_DownCount() - 1);
						holder.treadNumber.setText(itemData.getImg_DownCount()
								+ "");
					} else {
						itemData.setPropIsDown(true);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber
								.setSelected(itemData.isPropIsDown());
						itemData.setImg_DownCount(itemData.getImg_DownCount() + 1);
						holder.treadNumber.setText(itemData.getImg_DownCount()
								+ "");
						if (itemData.isPropIsUp()) {
							itemData.setPropIsUp(false);
							holder.praiseIv.setSelected(itemData.isPropIsUp());
							holder.praiseNumber.setSelected(itemData.isPropIsUp());
							itemData.setImg_UpCount(itemData.getImg_UpCount() - 1);
							holder.praiseNumber.setText(itemData.getImg_UpCount()
									+ "");
						}
					}
					break;
				case R.id.pager_list_comment:
					// Logged-in users go to the detail page; anyone else gets the login dialog,
					// which reports back through MainActivity.handler.
					if (MainActivity.isDenru()) {
						Intent intent = new Intent(context,
								ContentActivity.class);
						intent.putExtra("type", 1);
						intent.putExtra("http_uri", JsonUtils.getImageUri(data
								.get(position).getImg_ID()));
						intent.putExtra("http_id",
								data.get(position).getImg_ID());
						intent.putExtra("propTagList", (Serializable)data.get(position).getPropTagList());
						context.startActivity(intent);
					} else {
						LoginDialog login = new LoginDialog(
								context, MainActivity.handler);
						login.show();
					}// 评论 就 跳转到内容详情页面
					break;
				// Builds the share sheet each time it opens and gives its close buttons and
				// targets this same listener, so their taps come back through the cases above.
				case R.id.pager_list_share:
					View shareLayout = LayoutInflater.from(
							context).inflate(
							R.layout.layout_home_share, null);
					shareLayout.findViewById(R.id.share_cancel).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_back).setOnClickListener(this);
					View shareMain = shareLayout.findViewById(R.id.share_main);
					mWindow = new PopupWindow(
							shareLayout,
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					mWindow.setAnimationStyle(R.style.popWindowAnim);
					mWindow.showAtLocation(
							mViewGroup, Gravity.BOTTOM, 0, 0);
					Animation animation = AnimationUtils.loadAnimation(context,
							R.anim.pop_moveup_anim);
					shareMain.startAnimation(animation);
					shareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_circle).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_sina).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_space).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_copy).setOnClickListener(this);
					break;
				// Image taps: a GIF toggles between playing and its cover, and any other image
				// only reacts when setData marked it as a cropped long picture.
				case R.id.pager_item_iv:
					if (itemData.getImg_Url().contains(".gif") ) {
						if(holder.showTP.isPlay()){
							holder.showTPtype
							.setBackgroundResource(R.drawable.pager_list_gif);
							holder.showTP.showCover();
						}else{
							// Stops every other recorded row that is playing, so at most one GIF
							// plays at a time across the rows in Items.
							for (View chlid : Items) {
								Holder chlidHolder = ((Holder) chlid.getTag());
								if(chlidHolder.showTP.isPlay()){
									chlidHolder.showTPtype
									.setBackgroundResource(R.drawable.pager_list_gif);
									chlidHolder.showTP.showCover();
								}
							}
							// The type badge is cleared while playing and set back to the GIF
							// badge when stopped.
							holder.showTP.playGif(itemData.getImg_Url(), new GifView.NoFileLinstener() {
								@Override
								public void callBack() {
									
								}
							} );
							holder.showTPtype
							.setBackgroundColor(Color.TRANSPARENT);
						}
					} else {
						// Opens ShowActivity in mode 2 with the full URL, content, share count and
						// member id, and expects a result for FIELD_IMAGE.
						Object tag = holder.showTPtype.getTag();
						if (tag != null && tag instanceof String
								&& ((String) tag).equals(flag_longchart)) {
							Intent intent_show = new Intent(context,
									ShowActivity.class);
							intent_show.putExtra("field_mode", 2);
							intent_show.putExtra("field_url", data.get(position)
									.getImg_Url());
							intent_show.putExtra("field_content", data
									.get(position).getImg_Content() + "");
							intent_show.putExtra("field_sharenumber",
									data.get(position).getImg_ShareCount() + "");
							intent_show.putExtra("field_id","" + data.get(position).getImg_ID());
							intent_show.putExtra("field_image","" + data.get(position).getImg_Url());
							intent_show.putExtra("field_memberid","" + data.get(position).getImg_MemberID());
							intent_show.putExtra("field_location",position);
							((MainActivity) context).startActivityForResult(
									intent_show, MainActivity.FIELD_IMAGE);
						}
					}
					break;
				}
			}

		};
		// Display width is the screen width less 15dp on each side; height keeps the stored aspect
		// ratio. For a 1080 screen with 45px margins, width is 990, and a 600x800 image gets 1320.
		int width = ImageWidthMax - dp15 * 2;
		int height = (itemData.getImg_Height() * width)
				/ itemData.getImg_Width();
		// Height is capped at 1.8 times the screen width, so 1944 on a 1080 screen.
		if (height > 1.8f * ImageWidthMax) {
			height = (int) (1.8f * ImageWidthMax);
		}
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				width, height);
		holder.showTP.setLayoutParams(params);
		// Clears the old bitmap and badge so a recycled row doesn't show the previous image while
		// the new one loads.
		holder.showTP.setImageDrawable(null);
		holder.showTPtype.setBackgroundColor(Color.TRANSPARENT);
		if (itemData.getImg_Url().contains(".gif")) {
			holder.showTPtype
					.setBackgroundResource(R.drawable.pager_list_gif);
		} else {
			// The check uses the capped height against 1.8 times the image width. A 500x1000 image
			// gives 1980, capped to 1944, which is over 990*1.8=1782, so it is shown as a 990x990
			// square with the long-picture badge and marker.
			float long_photo_min = 1.8f;
			if (width * long_photo_min < height) {
				params = new RelativeLayout.LayoutParams(width, width);
				holder.showTP.setLayoutParams(params);
				holder.showTPtype.setTag("flag_longchart");
				holder.showTPtype
						.setBackgroundResource(R.drawable.pager_list_longchart);
			}
		}
		// After loading, a bitmap that scales taller than the cap and is not a GIF is replaced by
		// its top square, matching the square frame chosen above.
		GlobApp.setImageViewBigSmall(itemData.getImg_Url(), holder.showTP
				.getmImageView(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1,
					FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
				// Recomputed from the decoded bitmap's real size, not the stored dimensions, so it
				// can differ from the decision made before loading.
				int width = ImageWidthMax - dp15 * 2;
				int height = (arg2.getHeight() * width) / (arg2.getWidth());
				if (height > 1.8f * ImageWidthMax) {
					if (arg0 != null && !arg0.contains(".gif")) {
						Bitmap bm = Bitmap.createBitmap(arg2, 0, 0,
								arg2.getWidth(), arg2.getWidth(), null, false);
						((ImageView) arg1).setImageBitmap(bm);
					}
				}
			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {
			}
		});
		// The image gets the listener through VideoWebView's own setter, not setOnClickListener,
		// and its taps reach the pager_item_iv case.
		holder.showTP.setmOnclickListener(bottomLayout);
		holder.praiseLayout.setOnClickListener(bottomLayout);
		holder.treadLayout.setOnClickListener(bottomLayout);
		holder.commentLayout.setOnClickListener(bottomLayout);
		holder.shareLayout.setOnClickListener(bottomLayout);
	}

	/**
	 * Looks up every child view once per inflated row; getView stores the result as the row's tag.
	 */
	private Holder setHolder(View convertView) {
		Holder holder = new Holder();
		holder.layoutAd = (RelativeLayout) convertView
				.findViewById(R.id.layout_ad_line);
		holder.iv = (CircleImageView) convertView
				.findViewById(R.id.home_item_iv);
		holder.name = (TextView) convertView.findViewById(R.id.home_item_name);
		holder.time = (TextView) convertView.findViewById(R.id.home_item_time);
		holder.text = (JustifyTextView) convertView
				.findViewById(R.id.home_item_text);
		holder.praiseIv = (ImageView) convertView
				.findViewById(R.id.pager_list_praise_iv);
		holder.treadIv = (ImageView) convertView
				.findViewById(R.id.pager_list_tread_iv);
		holder.shareIv = (ImageView) convertView
				.findViewById(R.id.pager_list_share_iv);
		holder.commentIv = (ImageView) convertView
				.findViewById(R.id.pager_list_comment_iv);
		holder.praiseNumber = (TextView) convertView
				.findViewById(R.id.pager_list_praise_number);
		holder.treadNumber = (TextView) convertView
				.findViewById(R.id.pager_list_tread_number);
		holder.shareNumber = (TextView) convertView
				.findViewById(R.id.pager_list_share_number);
		holder.commentNumber = (TextView) convertView
				.findViewById(R.id.pager_list_comment_number);
		holder.praiseLayout = convertView
				.findViewById(R.id.pager_list_praise);
		holder.treadLayout = convertView
				.findViewById(R.id.pager_list_tread);
		holder.commentLayout = convertView
				.findViewById(R.id.pager_list_comment);
		holder.shareLayout = convertView
				.findViewById(R.id.pager_list_share);
		holder.showTP = (VideoWebView) convertView
				.findViewById(R.id.pager_item_iv);
		holder.showTPtype = (ImageView) convertView
				.findViewById(R.id.pager_item_type_iv);
		holder.layoutTag = (LinearLayout) convertView
				.findViewById(R.id.pager_list_laber_layout);
		return holder;
	}

	/**
	 * View references for one row, cached so rebinding doesn't search the layout again.
	 */
	class Holder {
		RelativeLayout layoutAd;
		CircleImageView iv;
		LinearLayout layoutTag;
		TextView name, time;
		JustifyTextView text;
		ImageView praiseIv, treadIv, shareIv, commentIv, showTPtype;
		TextView praiseNumber, treadNumber, shareNumber, commentNumber;
		View praiseLayout, treadLayout, commentLayout, shareLayout;
		VideoWebView showTP;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Screen width in pixels and 15dp in pixels, both set in the constructor and used for every
	 * image size.
	 */
	private int ImageWidthMax;
	private int dp15;

	/**
	 * Left empty here; share results reach the base handler through MSG_PAGE_SHARE.
	 */
	@Override
	public void pageShare() {
	}

	/**
	 * Shows the cover on every recorded row, which stops any GIF still playing there.
	 */
	@SuppressLint("NewApi")
	public void cleanData() {
		for (View chlid : Items) {
			Holder chlidHolder = ((Holder) chlid.getTag());
			chlidHolder.showTP.showCover();
		}
	}
}
