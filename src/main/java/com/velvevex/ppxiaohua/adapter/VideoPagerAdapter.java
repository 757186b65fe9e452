/*
 * Binds a list of video posts to list rows and reuses each row through a view holder stored in the
 * row's tag. getView inflates or reuses a row, shows an ad strip on every fifth position, records
 * the row view, and then calls setData. setData fills in the author, text, counters and tag chips,
 * sizes the preview, and wires one click listener that handles the preview, praise, tread, comment
 * and share-popup buttons. Praise and tread change the item object and the row views in place
 * before sending a request through inherited calls. The context must be a MainActivity, because
 * several clicks cast to it to start activities for a result.
 */
package com.velvevex.ppxiaohua.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.act.ContentActivity;
import com.velvevex.ppxiaohua.act.ShowActivity;
import com.velvevex.ppxiaohua.act.TagActivity;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.PropTag;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.data.VideoItemDate;
import com.velvevex.ppxiaohua.dialog.LoginDialog;
import com.velvevex.ppxiaohua.utils.AdUtils;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.ScreenUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.view.JustifyTextView;
import com.velvevex.ppxiaohua.view.VideoWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.aisen.android.ui.widget.CircleImageView;

@SuppressLint("InflateParams")
public class VideoPagerAdapter extends HomeBaseAdapter {

	/**
	 * Held by reference, not copied. Click handlers call data.get(position) when the click
	 * happens, so they read whatever the list holds at that moment.
	 */
	private List<VideoItemDate> data;
	/**
	 * Anchor view for the share popup, which is shown at the bottom of this view.
	 */
	private View mViewGroup;
	/**
	 * Collects each distinct row view once, as getView passes it.
	 */
	List<View> Items;
	/**
	 * A single popup for the whole adapter. Each share tap replaces it, and the buttons inside
	 * always dismiss the most recently created popup.
	 */
	private PopupWindow myPopupWindow;
	/**
	 * Preview width in pixels, computed once in the constructor and used by setData for every row.
	 */
	private int ImageWidthMax;

	public VideoPagerAdapter(Context context, List<VideoItemDate> data, View viewgroup) {
		this.context = context;
		this.data = data;
		mViewGroup = viewgroup;
		Items = new ArrayList<View>();
		setImageWH(context);
	}

	 /**
	  * Screen width minus 30dp of margin. For example, a 1080 px screen at density 3 gives 1080 -
	  * 90 = 990 px.
	  */
	 private void setImageWH(Context context) {
		 int screenWidht = ScreenUtils.getScreenWidth(context);
		 int dp30 = ScreenUtils.dip2px(context, 30);
		 ImageWidthMax = screenWidht - dp30;
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return data != null ? data.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			int res = R.layout.layout_pager_list_other;
			convertView = inflater.inflate(res, parent, false);
			holder = setHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Position 0 never gets an ad. Positions 5, 10, 15 and so on do. A recycled row must
		// always have its ad hidden otherwise, or it would keep the previous item's ad.
		if (position != 0 && (position % 5) == 0) {
			showItemAd(holder.layoutAd, AdUtils.getAd(1), position);
		} else {
			hideItemAd(holder.layoutAd);
		}

		// Compares by reference, so a recycled row already in the list is not added a second time.
		if (Items.size() > 0) {
			boolean isSave = false;
			for (View v : Items) {
				if (v == convertView) {
					isSave = true;
				}
			}
			if (!isSave) {
				Items.add(convertView);
			}
		} else {
			Items.add(convertView);
		}

		setData(holder, position, convertView);
		
		
		// A tap on the row opens ContentActivity with type 3 plus the item's id, uri, tags and
		// position. It is started for a result with FIELD_VIDEO, which requires the context to be
		// a MainActivity.
		convertView.setOnClickListener(new View.OnClickListener() {
                       @Override
                       public void onClick(View v) {
                                Intent intent = new Intent(context, ContentActivity.class);
                        	   	intent.putExtra("type", 3);
                        	   	intent.putExtra("http_uri", JsonUtils.getVideoUri(data.get(position).getVide_ID()));
                        	   	intent.putExtra("http_id", data.get(position).getVide_ID());
                        	   	intent.putExtra("field_location", position);
                        	   	intent.putExtra("http_image_url", data.get(position).getVide_Img());
                        	   	intent.putExtra("propTagList",(Serializable) data.get(position).getPropTagList());
                        	   	((MainActivity) context).startActivityForResult(intent, MainActivity.FIELD_VIDEO);
                       }
                                   });
		
		return convertView;
	}

	private void setData(final Holder holder, final int position,final View convertView) {
		final VideoItemDate itemData = data.get(position);

		
		// Tag chips are rebuilt on every bind, and removeAllViews drops the previous item's chips
		// from a recycled row. The null check allows for a layout without the tag container.
		if (holder.layoutTag != null) {
			holder.layoutTag.removeAllViews();
			final List<PropTag> propTagList = itemData.getPropTagList();
			if (propTagList != null && propTagList.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				for (int i = 0; i < propTagList.size(); i++) {
					// Inflated against the container for its layout params but not attached,
					// because addView attaches it below.
					View tagView = inflater.inflate(R.layout.layout_tag, holder.layoutTag, false);
					TextView tvTag = (TextView) tagView.findViewById(R.id.layout_tag_label);
					final PropTag tag = propTagList.get(i);
					tvTag.setTag(tag);
					tvTag.setText("" + tag.getTag_Key());
					// Each chip's listener captures its own PropTag, so a tap opens TagActivity
					// with that tag's key as the title and its id.
					tagView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(context, TagActivity.class);
							intent.putExtra("field_title", tag.getTag_Key());
							intent.putExtra("field_id", tag.getTag_ID());
							context.startActivity(intent);
						}
					});
					holder.layoutTag.addView(tagView);
				}
			}
		}
		
		String memberUri = itemData.getPropMemberIcon();
		GlobApp.setImageView(memberUri, holder.iv);
		holder.name.setText(itemData.getPropMemberName());
		holder.time.setText(itemData.getVide_CreateTime());
		holder.text.setText(itemData.getVide_Title() + "\n");
		// All eight selected states are set on every bind, so a recycled row never shows the
		// previous item's praise, tread, comment or share state.
		holder.praiseIv.setSelected(itemData.isPropIsUp());
		holder.treadIv.setSelected(itemData.isPropIsDown());
		holder.commentIv.setSelected(itemData.isPropIsComment());
		holder.shareIv.setSelected(itemData.isPropIsShare());
		holder.praiseNumber.setSelected(itemData.isPropIsUp());
		holder.treadNumber.setSelected(itemData.isPropIsDown());
		holder.commentNumber.setSelected(itemData.isPropIsComment());
		holder.shareNumber.setSelected(itemData.isPropIsShare());

		holder.praiseNumber.setText("" + itemData.getVide_UpCount());
		holder.treadNumber.setText("" + itemData.getVide_DownCount());
		holder.commentNumber.setText("" + itemData.getVide_CommentCount());
		holder.shareNumber.setText("" + itemData.getVide_ShareCount());
		
		
		// Built per bind so each callback updates this row's itemData.
		final PlatformActionListener homeShareListener = new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				// A completed share marks the item as shared and adds one to its share count in
				// the data only. It then posts MSG_PAGE_SHARE to the inherited handler and leaves
				// any view refresh to whatever handles that message.
				Toast.makeText(context, "已分享", Toast.LENGTH_SHORT).show();
					
				itemData.setPropIsShare(true);
				itemData.setVide_ShareCount(itemData.getVide_ShareCount() + 1);
				Message msg = Message.obtain();
				msg.what = MSG_PAGE_SHARE;
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		};
		// A single listener serves both the row buttons and the share popup's buttons, telling
		// them apart by view id. Every branch works on this row's position and itemData, which the
		// closure captures.
		View.OnClickListener bottomLayout = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pager_item_iv:
					// The preview opens ShowActivity in mode 3. Id, image and member id are sent
					// as strings, and position lets the result be matched back to the row.
					Intent intent = new Intent(context, ShowActivity.class);
					intent.putExtra("field_mode", 3);
					intent.putExtra("field_url", data.get(position).getVide_Url());
					intent.putExtra("field_content", data.get(position).getVide_Title() + "");
					intent.putExtra("field_sharenumber", data.get(position).getVide_ShareCount() + "");
					intent.putExtra("field_id", data.get(position).getVide_ID()+"");
					intent.putExtra("field_image", data.get(position).getVide_Img()+"");
					intent.putExtra("field_memberid",data.get(position).getVide_MemberID()+"");
					intent.putExtra("field_location",position);
					((MainActivity) context).startActivityForResult(intent, MainActivity.FIELD_VIDEO);
					break;
				case R.id.pager_list_praise:
					// Praise and tread are mutually exclusive. Turning praise on also clears an
					// active tread and takes one off the tread count; the server clears it too, so
					// one tap sends only its own request.
					if (itemData.isPropIsUp()) {// 已顶
						itemData.setPropIsUp(false);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber.setSelected(itemData.isPropIsUp());
						// The undo path and the add path call like with the same arguments, so the
						// request itself carries no direction. For example, a count of 10 shows 9
						// after undoing.
						itemData.setVide_UpCount(itemData.getVide_UpCount() - 1);
						holder.praiseNumber.setText(itemData.getVide_UpCount() + "");
						like("" + itemData.getVide_ID(),"3");
					} else {
						itemData.setPropIsUp(true);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber.setSelected(itemData.isPropIsUp());
						itemData.setVide_UpCount(itemData.getVide_UpCount() + 1);
						holder.praiseNumber.setText(itemData.getVide_UpCount() + "");
						like("" + itemData.getVide_ID(),"3");
						if (itemData.isPropIsDown()) {
							itemData.setPropIsDown(false);
							holder.treadIv.setSelected(itemData.isPropIsDown());
							holder.treadNumber.setSelected(itemData.isPropIsDown());
							itemData.setVide_DownCount(itemData.getVide_DownCount() - 1);
							holder.treadNumber.setText(itemData.getVide_DownCount() + "");
						}
					}
					break;
				case R.id.pager_list_tread:
					// Mirrors praise: the tap toggles the tread flag and count, then sends bad
					// with the same arguments either way. Adding a tread also drops an active
					// praise, lowering the up count by one.
					if (itemData.isPropIsDown()) {// 已踩
						itemData.setPropIsDown(false);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber.setSelected(itemData.isPropIsDown());
						itemData.setVide_DownCount(itemData.getVide_DownCount() - 1);
						holder.treadNumber.setText(itemData.getVide_DownCount() + "");
						bad("" + itemData.getVide_ID(),"3");
					} else {// 未踩
						itemData.setPropIsDown(true);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber.setSelected(itemData.isPropIsDown());
						itemData.setVide_DownCount(itemData.getVide_DownCount() + 1);
						holder.treadNumber.setText(itemData.getVide_DownCount() + "");
						bad("" + itemData.getVide_ID(),"3");
						
						if (itemData.isPropIsUp()) {// 已顶
							itemData.setPropIsUp(false);
							holder.praiseIv.setSelected(itemData.isPropIsUp());
							holder.praiseNumber.setSelected(itemData.isPropIsUp());
							itemData.setVide_UpCount(itemData.getVide_UpCount() - 1);
							holder.praiseNumber.setText(itemData.getVide_UpCount() + "");
						}
						
					}
					break;
				case R.id.pager_list_comment:
					// Only when MainActivity.isDenru() is true does this open the comment screen.
					// It uses plain startActivity, so no result comes back. Otherwise a
					// LoginDialog tied to MainActivity.handler is shown.
					if (MainActivity.isDenru()) {
						Intent propIntent = new Intent(context, ContentActivity.class);
						propIntent.putExtra("type", 3);
						propIntent.putExtra("http_uri", JsonUtils.getVideoUri(data.get(position).getVide_ID()));
						propIntent.putExtra("http_id", data.get(position).getVide_ID());
						propIntent.putExtra("propTagList",(Serializable) data.get(position).getPropTagList());
						context.startActivity(propIntent);

					} else {
						LoginDialog login = new LoginDialog(context, MainActivity.handler);
						login.show();
					}
					break;
				case R.id.pager_list_share:
					// The popup's cancel, back and target buttons all register this same listener,
					// so their taps come back into the cases below.
					View cview = LayoutInflater.from(context).inflate(R.layout.layout_home_share, null);
					cview.findViewById(R.id.share_cancel).setOnClickListener(this);
					cview.findViewById(R.id.share_back).setOnClickListener(this);
					View main = cview.findViewById(R.id.share_main);

					// The popup spans the full width and its content height. The share_main part
					// slides up with its own animation as well as the window animation.
					myPopupWindow = new PopupWindow(cview, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					myPopupWindow.setAnimationStyle(R.style.popWindowAnim);
					myPopupWindow.showAtLocation(mViewGroup, Gravity.BOTTOM, 0, 0);

					Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_moveup_anim);
					main.startAnimation(animation);

					cview.findViewById(R.id.share_wechat).setOnClickListener(this);
					cview.findViewById(R.id.share_circle).setOnClickListener(this);
					cview.findViewById(R.id.share_sina).setOnClickListener(this);
					cview.findViewById(R.id.share_qq).setOnClickListener(this);
					cview.findViewById(R.id.share_space).setOnClickListener(this);
					cview.findViewById(R.id.share_copy).setOnClickListener(this);
					break;
					// The server share count is updated before the share attempt, whatever the
					// outcome. The URL is the share base plus id and ".html". When a member id
					// exists, "?memberid=<id>&isnew=1" is appended, giving for example base +
					// "42.html?memberid=7&isnew=1".
					case R.id.share_wechat:
						updatesharecount("" + data.get(position).getVide_ID(), "3");
						ShareContent cont = new ShareContent();
						cont.type = 3;
						// WeChat and QQ use the fixed title resource, while the other targets use
						// the video title.
						cont.title = context.getResources().getString(R.string.comm_share_shiping);
						cont.text = data.get(position).getVide_Title();
						cont.image_url = data.get(position).getVide_Img();
						cont.url = JsonUtils.getShareVideo(context) + data.get(position).getVide_ID() +  ".html";
						if(MainActivity.haveUserMemberID()){
							cont.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
						}
						ShareUtils.shareWechat(cont, homeShareListener);
						myPopupWindow.dismiss();
						break;
					case R.id.share_circle:
						updatesharecount("" + data.get(position).getVide_ID(), "3");
						ShareContent cont2 = new ShareContent();
						cont2.type = 3;
						// Moments, Weibo and QZone use the video title as both the title and the
						// text.
						cont2.title = data.get(position).getVide_Title();
						cont2.text = data.get(position).getVide_Title();
						cont2.image_url = data.get(position).getVide_Img();
						cont2.url = JsonUtils.getShareVideo(context) + data.get(position).getVide_ID() + ".html" ;
						if(MainActivity.haveUserMemberID()){
							cont2.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
						}
						ShareUtils.shareCircle(cont2, homeShareListener);
						myPopupWindow.dismiss();
						break;
					case R.id.share_sina:
						updatesharecount("" + data.get(position).getVide_ID(), "3");
						ShareContent cont3 = new ShareContent();
						cont3.type = 3;
						cont3.title = data.get(position).getVide_Title();
						cont3.text = data.get(position).getVide_Title();
						cont3.image_url = data.get(position).getVide_Img();
						cont3.url = JsonUtils.getShareVideo(context) + data.get(position).getVide_ID() + ".html" ;
						if(MainActivity.haveUserMemberID()){
							cont3.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
						}
						ShareUtils.shareSinaWeibo(cont3, homeShareListener);
						myPopupWindow.dismiss();
						break;
					case R.id.share_qq:
						updatesharecount("" + data.get(position).getVide_ID(), "3");
						ShareContent cont4 = new ShareContent();
						cont4.type = 3;
						cont4.title = context.getResources().getString(R.string.comm_share_shiping);
						cont4.text = data.get(position).getVide_Title();
						cont4.image_url = data.get(position).getVide_Img();
						cont4.url = JsonUtils.getShareVideo(context) + data.get(position).getVide_ID()  +  ".html";
						if(MainActivity.haveUserMemberID()){
							cont4.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
						}
						ShareUtils.shareQQ(cont4, homeShareListener);
						myPopupWindow.dismiss();
						break;
					case R.id.share_space:
						updatesharecount("" + data.get(position).getVide_ID(), "3");
						final ShareContent cont5 = new ShareContent();
						cont5.type = 3;
						cont5.title = data.get(position).getVide_Title();
						cont5.text = data.get(position).getVide_Title();
						cont5.image_url = data.get(position).getVide_Img();
						cont5.url = JsonUtils.getShareVideo(context) + data.get(position).getVide_ID() + ".html";
						if(MainActivity.haveUserMemberID()){
							cont5.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
						}
						// The text set above is overwritten with two spaces just before sharing,
						// so QZone gets neither the title nor empty text.
						cont5.text = "  "; // 使用空格
						ShareUtils.shareSpace(cont5, homeShareListener);
						myPopupWindow.dismiss();
						break;
					case R.id.share_copy:
						// Copying the link skips the share-count update and the member query, so
						// the copied URL is just base + id + ".html".
						String copyURL = JsonUtils.getShareVideo(context) + data.get(position).getVide_ID() + ".html";
						ShareUtils.copy(copyURL, context);
						myPopupWindow.dismiss();
						break;
					// Cancel and back only close the current popup.
					case R.id.share_cancel:
					case R.id.share_back:
						myPopupWindow.dismiss();
					break;
				}
			}
		};
		
		// The preview height is 60% of the width. For example, 990 px wide gives 594 px tall.
		int height =  (int) (ImageWidthMax*0.6f);
		ViewGroup.LayoutParams params  =  new android.widget.RelativeLayout.LayoutParams(ImageWidthMax, height);
		holder.showTP.setLayoutParams(params);
		// Clears the recycled preview's state before the new image is loaded into its inner
		// ImageView.
		holder.showTP.cleanState();
		GlobApp.setImageViewBig(itemData.getVide_Img(),  holder.showTP.getmImageView());
		holder.showTPtype.setBackgroundResource(R.drawable.pager_list_play);
		// The preview's listener goes through setmOnclickListener, and a click reaches the
		// pager_item_iv case above.
		holder.showTP.setmOnclickListener(bottomLayout);
		holder.praiseLayout.setOnClickListener(bottomLayout);
		holder.treadLayout.setOnClickListener(bottomLayout);
		holder.commentLayout.setOnClickListener(bottomLayout);
		holder.shareLayout.setOnClickListener(bottomLayout);
		
		
	}

	/**
	 * Runs once per inflated row. It looks up every child view by id so later binds skip
	 * findViewById.
	 */
	private Holder setHolder(View convertView) {
		Holder holder = new Holder();
		holder.layoutAd = (RelativeLayout) convertView.findViewById(R.id.layout_ad_line);
		holder.iv = (CircleImageView) convertView.findViewById(R.id.home_item_iv);
		holder.name = (TextView) convertView.findViewById(R.id.home_item_name);
		holder.time = (TextView) convertView.findViewById(R.id.home_item_time);
		holder.text = (JustifyTextView) convertView.findViewById(R.id.home_item_text);
		holder.praiseIv = (ImageView) convertView.findViewById(R.id.pager_list_praise_iv);
		holder.treadIv = (ImageView) convertView.findViewById(R.id.pager_list_tread_iv);
		holder.shareIv = (ImageView) convertView.findViewById(R.id.pager_list_share_iv);
		holder.commentIv = (ImageView) convertView.findViewById(R.id.pager_list_comment_iv);
		holder.praiseNumber = (TextView) convertView.findViewById(R.id.pager_list_praise_number);
		holder.treadNumber = (TextView) convertView.findViewById(R.id.pager_list_tread_number);
		holder.shareNumber = (TextView) convertView.findViewById(R.id.pager_list_share_number);
		holder.commentNumber = (TextView) convertView.findViewById(R.id.pager_list_comment_number);
		holder.layoutTag = (LinearLayout) convertView.findViewById(R.id.pager_list_laber_layout);
		holder.praiseLayout = convertView.findViewById(R.id.pager_list_praise);
		holder.treadLayout = convertView.findViewById(R.id.pager_list_tread);
		holder.commentLayout = convertView.findViewById(R.id.pager_list_comment);
		holder.shareLayout = convertView.findViewById(R.id.pager_list_share);
		holder.showTP = (VideoWebView) convertView.findViewById(R.id.pager_item_iv);
		holder.showTPtype = (ImageView) convertView.findViewById(R.id.pager_item_type_iv);
		return holder;
	}

	/**
	 * Per-row view cache, stored as the row's tag and fetched back for reuse in getView.
	 */
	private class Holder {
		RelativeLayout layoutAd;
		public CircleImageView iv;
		TextView name;
		TextView time;
		JustifyTextView text;
		public VideoWebView showTP;
		public ImageView showTPtype;
		ImageView praiseIv;
		ImageView treadIv;
		ImageView shareIv;
		ImageView commentIv;
		TextView praiseNumber;
		TextView treadNumber;
		TextView shareNumber;
		TextView commentNumber;
		public LinearLayout layoutTag;
		View praiseLayout;
		View treadLayout;
		View commentLayout;
		View shareLayout;
	}
	
	@SuppressLint("NewApi")   
	public void cleanData(){
	}
	
	@Override
	public void pageShare() {
	}
}
