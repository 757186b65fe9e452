/*
 * Binds a list of ParaItemDate text items to list rows, inflating layout_pager_list_text once per
 * recycled row and caching its views in a Holder. getView decides whether the row shows an ad,
 * then setData fills author, time, text, tag chips and four counters. setData also wires one click
 * listener per row that serves the praise, tread, comment and share buttons and the share popup
 * they open. Praise and tread update the item object and the row immediately after calling the
 * inherited request helpers, and the two choices exclude each other. A successful share increments
 * the item's share count and posts MSG_PAGE_SHARE to the inherited handler.
 */
package com.velvevex.ppxiaohua.adapter;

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
import com.velvevex.ppxiaohua.act.TagActivity;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.ParaItemDate;
import com.velvevex.ppxiaohua.data.PropTag;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.dialog.LoginDialog;
import com.velvevex.ppxiaohua.utils.AdUtils;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.view.JustifyTextView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

import org.aisen.android.ui.widget.CircleImageView;

/**
 * The context, handler, MSG_PAGE_SHARE and the like, bad, updatesharecount, showItemAd and
 * hideItemAd helpers used below are not declared here and come from HomeBaseAdapter.
 */
public class ParaPagerAdapter extends HomeBaseAdapter {

	/**
	 * Held by reference, not copied, so items mutated here by votes and shares are the caller's
	 * own objects, and size changes show up on the next getCount.
	 */
	private List<ParaItemDate> data;
	/**
	 * Anchor the share popup is shown against at the bottom of the screen; it must be attached to
	 * a window when a share button is tapped.
	 */
	private View mViewGroup;

	public ParaPagerAdapter(List<ParaItemDate> data, Context context,View view) {
		super();
		this.data = data;
		this.context = context;
		this.mViewGroup=view;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A null convertView means there is no row to recycle: inflate with attachToRoot false so
		// the ListView adds it, build the Holder once and store it as the tag. Recycled rows reuse
		// that tag instead of repeating findViewById.
		if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_pager_list_text, parent, false);
			holder = setHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
        // every fifth item (except the first) carries an ad
        if (position != 0 && position % 5 == 0) {
            // For positions 0 to 11 this shows ads at 5 and 10 only; AdUtils.getAd(3) supplies the
            // ad and the position is passed on to showItemAd.
            showItemAd(holder.layoutAd, AdUtils.getAd(3), position);

        } else {
            // Must run for every non-ad position, because a recycled row may still show the ad
            // bound at an earlier position.
            hideItemAd(holder.layoutAd);
        }
        // setData rebinds all content and listeners, so nothing from the previous position
        // survives on a recycled row.
        setData(holder, position);
		// A fresh listener per bind captures the current position. The cast below requires the
		// adapter's context to be a MainActivity, and field_location plus the FIELD_PARA request
		// code let the returned result be matched to this row.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,ContentActivity.class);
				intent.putExtra("type", 2);
				intent.putExtra("http_uri", JsonUtils.getParagraphUri(data.get(position).getPara_ID()));
				intent.putExtra("http_id", data.get(position).getPara_ID());
				intent.putExtra("field_location", position);
				intent.putExtra("http_image_url", "http://img.app.example/images/jokeslogo.png");
                intent.putExtra("propTagList", (Serializable)data.get(position).getPropTagList());
				((MainActivity)context).startActivityForResult(intent, MainActivity.FIELD_PARA);
			}
		});
		return convertView;
	}


	/**
	 * Every field and listener is reassigned on each call because Holder views come from recycled
	 * rows. The listeners close over itemData, so later taps change the same list object the
	 * adapter renders from.
	 */
	private void setData(final Holder holder,final int position){
		final ParaItemDate itemData = data.get(position);
        if (holder.layoutTag != null) {
            // Clears tag chips left by the previous item before adding this item's; the whole
            // block is skipped if the layout has no tag container.
            holder.layoutTag.removeAllViews();
            final List<PropTag> propTagList = itemData.getPropTagList();
            // A null or empty tag list leaves the container empty.
            if (propTagList != null && propTagList.size() > 0) {
                LayoutInflater inflater = LayoutInflater.from(context);
                for (int i = 0; i < propTagList.size(); i++) {
                    View view = inflater.inflate(R.layout.layout_tag, holder.layoutTag, false);
                    TextView textView = (TextView) view.findViewById(R.id.layout_tag_label);
                    final PropTag tag = propTagList.get(i);
                    textView.setTag(tag);
                    textView.setText("" + tag.getTag_Key());
                    // Each chip opens TagActivity with that tag's key as the title and its ID.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, TagActivity.class);
                            intent.putExtra("field_title", tag.getTag_Key());
                            intent.putExtra("field_id", tag.getTag_ID());
                            context.startActivity(intent);
                        }
                    });
                    holder.layoutTag.addView(view);
                }
            }
        }
		String memberUri = itemData.getPropMemberIcon();
		GlobApp.setImageView(memberUri, holder.iv);
		holder.name.setText(itemData.getPropMemberName());
		holder.time.setText(itemData.getPara_PubTime());
		holder.text.setText(itemData.getPara_Content()+"\n");
		// Selected state drives both icon and counter appearance, so each pair is set from the
		// same flag.
		holder.praiseIv.setSelected(itemData.isPropIsUp());
		holder.treadIv.setSelected(itemData.isPropIsDown());
		holder.commentIv.setSelected(itemData.isPropIsComment());
		holder.shareIv.setSelected(itemData.isPropIsShare());
		holder.praiseNumber.setSelected(itemData.isPropIsUp());
		holder.treadNumber.setSelected(itemData.isPropIsDown());
		holder.commentNumber.setSelected(itemData.isPropIsComment());
		holder.shareNumber.setSelected(itemData.isPropIsShare());
		// Counts are concatenated with an empty string so setText receives a String; an int passed
		// directly would be treated as a resource ID.
		holder.praiseNumber.setText(""+itemData.getPara_UpCount());
		holder.treadNumber.setText(""+itemData.getPara_DownCount());
		holder.commentNumber.setText(""+itemData.getPara_CommentCount());
		holder.shareNumber.setText(""+itemData.getPara_ShareCount());

		// Shared by every share target for this row. Only onComplete changes data: it sets the
		// share flag and increments the count on itemData before posting MSG_PAGE_SHARE through
		// the inherited handler.
		final PlatformActionListener homeShareListener = new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Toast.makeText(context, "已分享", Toast.LENGTH_SHORT).show();
				// Only the what field is set, so the message carries no item data, just the fact
				// that a share completed.
				Message msg= Message.obtain();
				msg.what=MSG_PAGE_SHARE;
				itemData.setPropIsShare(true);
				itemData.setPara_ShareCount(itemData.getPara_ShareCount()+1);
				handler.sendMessage(msg);
			}

			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		};

		// One listener serves both the row's four buttons and the popup's buttons, dispatching on
		// view id. mWindow holds the popup created in the share case, and the popup-button cases
		// dismiss it.
		View.OnClickListener bottomLayout=new View.OnClickListener() {
			private PopupWindow mWindow;
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.pager_list_praise:
					// like is called before the local toggle, and the row updates without waiting
					// for it. Example: up 3 and down 1 with tread selected; one tap gives up 4
					// selected and down 0 unselected, and a second tap gives up 3 unselected.
					like(""+itemData.getPara_ID(),"2");
					if (itemData.isPropIsUp()) {
						itemData.setPropIsUp(false);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber.setSelected(itemData.isPropIsUp());
						itemData.setPara_UpCount(itemData.getPara_UpCount() - 1);
						holder.praiseNumber.setText("" + itemData.getPara_UpCount());
					}else {
						itemData.setPropIsUp(true);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber.setSelected(itemData.isPropIsUp());
						itemData.setPara_UpCount(itemData.getPara_UpCount() + 1);
						holder.praiseNumber.setText("" + itemData.getPara_UpCount());
						if (itemData.isPropIsDown()) {
							itemData.setPropIsDown(false);
							holder.treadIv.setSelected(itemData.isPropIsDown());
							holder.treadNumber.setSelected(itemData.isPropIsDown());
							itemData.setPara_DownCount(itemData.getPara_DownCount() - 1);
							holder.treadNumber.setText("" + itemData.getPara_DownCount());
						}
					}
					break;
				case R.id.pager_list_tread:
					// Mirror of praise: selecting tread clears any praise and decrements the up
					// count.
					bad(""+itemData.getPara_ID(),"2");
					if (itemData.isPropIsDown()) {
						itemData.setPropIsDown(false);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber.setSelected(itemData.isPropIsDown());
						itemData.setPara_DownCount(itemData.getPara_DownCount() - 1);
						holder.treadNumber.setText("" + itemData.getPara_DownCount());
					}else {
						itemData.setPropIsDown(true);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber.setSelected(itemData.isPropIsDown());
						itemData.setPara_DownCount(itemData.getPara_DownCount() + 1);
						holder.treadNumber.setText("" + itemData.getPara_DownCount());
						if (itemData.isPropIsUp()) {
							itemData.setPropIsUp(false);
							holder.praiseIv.setSelected(itemData.isPropIsUp());
							holder.praiseNumber.setSelected(itemData.isPropIsUp());
							itemData.setPara_UpCount(itemData.getPara_UpCount() - 1);
							holder.praiseNumber.setText("" + itemData.getPara_UpCount());
						}
					}
					break;
				case R.id.pager_list_share:
					// Inflated with no parent because the popup window hosts it; every button
					// inside gets this same listener so its id reaches the cases below.
					View mShareView=LayoutInflater.from(context).inflate(R.layout.layout_home_share, null);
					mShareView.findViewById(R.id.share_cancel).setOnClickListener(this);
					mShareView.findViewById(R.id.share_back).setOnClickListener(this);
					View mShareMain = mShareView.findViewById(R.id.share_main);
					mWindow=new PopupWindow(mShareView, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
					mWindow.setAnimationStyle(R.style.popWindowAnim);
					mWindow.showAtLocation(mViewGroup, Gravity.BOTTOM, 0, 0);
					Animation mAnim = AnimationUtils.loadAnimation(context, R.anim.pop_moveup_anim);
					// The window animation style covers the popup as a whole, while
					// pop_moveup_anim is started separately on share_main.
					mShareMain.startAnimation(mAnim);

					mShareView.findViewById(R.id.share_wechat).setOnClickListener(this);
					mShareView.findViewById(R.id.share_circle).setOnClickListener(this);
					mShareView.findViewById(R.id.share_sina).setOnClickListener(this);
					mShareView.findViewById(R.id.share_qq).setOnClickListener(this);
					mShareView.findViewById(R.id.share_space).setOnClickListener(this);
					mShareView.findViewById(R.id.share_copy).setOnClickListener(this);
					break;
				case R.id.pager_list_comment:
					// When MainActivity.isDenru() is true this opens the detail screen with
					// startActivity, so unlike the row click no result comes back. Otherwise a
					// LoginDialog reporting to MainActivity.handler is shown.
					if (MainActivity.isDenru()) {
						Intent intent=new Intent(context,ContentActivity.class);
						intent.putExtra("type", 2);
						intent.putExtra("http_uri", JsonUtils.getParagraphUri(data.get(position).getPara_ID()));
						intent.putExtra("http_id", data.get(position).getPara_ID());
                        intent.putExtra("propTagList", (Serializable)data.get(position).getPropTagList());
						context.startActivity(intent);
					}else {
						LoginDialog login=new LoginDialog(context, MainActivity.handler);
						login.show();
					}
					break;
				case R.id.share_qq:
					// The share count request goes out before the share itself and regardless of
					// its outcome; the local count only moves in homeShareListener.onComplete.
					updatesharecount(""+data.get(position).getPara_ID(),"2");
					ShareContent shareContent1=new ShareContent();
					shareContent1.type=2;
					shareContent1.title=context.getResources().getString(R.string.comm_share_duanzi);
					shareContent1.text=data.get(position).getPara_Content();
					shareContent1.image_url="http://img.app.example/images/jokeslogo.png";
					// Example: for item ID 42 and member ID 7 the URL is the getSharePara base
					// plus 42.html?memberid=7&isnew=1; without a member ID it ends at 42.html.
					shareContent1.url = JsonUtils.getSharePara(context) + data.get(position).getPara_ID() + ".html";
                    if (MainActivity.haveUserMemberID()) {
                        shareContent1.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
                    }
					ShareUtils.shareQQ(shareContent1, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_wechat:
					updatesharecount(""+data.get(position).getPara_ID(),"2");
					// Same as the previous case but sent through ShareUtils.shareWechat. The title
					// comes from the string resource, whereas the next three cases use the item
					// content as the title.
					ShareContent shareContent2=new ShareContent();
					shareContent2.type=2;
					shareContent2.title=context.getResources().getString(R.string.comm_share_duanzi);
					shareContent2.text=data.get(position).getPara_Content();
					shareContent2.image_url = "http://img.app.example/images/jokeslogo.png";
					shareContent2.url = JsonUtils.getSharePara(context) + data.get(position).getPara_ID() + ".html";
                    if (MainActivity.haveUserMemberID()) {
                        shareContent2.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
                    }
					ShareUtils.shareWechat(shareContent2, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_circle:
					updatesharecount(""+data.get(position).getPara_ID(),"2");
					ShareContent shareContent3=new ShareContent();
					shareContent3.type=2;
					shareContent3.title=data.get(position).getPara_Content();
					shareContent3.text=data.get(position).getPara_Content();
					shareContent3.image_url="http://img.app.example/images/jokeslogo.png";
					shareContent3.url = JsonUtils.getSharePara(context) + data.get(position).getPara_ID() + ".html";
                    if (MainActivity.haveUserMemberID()) {
                        shareContent3.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
                    }
					ShareUtils.shareCircle(shareContent3, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_sina:
					updatesharecount(""+data.get(position).getPara_ID(),"2");
					ShareContent shareContent4=new ShareContent();
					shareContent4.type=2;
					shareContent4.title=data.get(position).getPara_Content();
					shareContent4.text=data.get(position).getPara_Content();
					shareContent4.image_url="http://img.app.example/images/jokeslogo.png";
					shareContent4.url = JsonUtils.getSharePara(context) + data.get(position).getPara_ID() + ".html";
                    if (MainActivity.haveUserMemberID()) {
                        shareContent4.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
                    }
					ShareUtils.shareSinaWeibo(shareContent4, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_space:
					updatesharecount(""+data.get(position).getPara_ID(),"2");
					ShareContent shareContent5=new ShareContent();
					shareContent5.type=2;
					shareContent5.title=data.get(position).getPara_Content();
					// This target gets a two-space text, with the content carried in the title
					// instead.
					shareContent5.text="  ";
					shareContent5.image_url="http://img.app.example/images/jokeslogo.png";
					shareContent5.url = JsonUtils.getSharePara(context) + data.get(position).getPara_ID() + ".html";
                    if (MainActivity.haveUserMemberID()) {
                        shareContent5.url += "?memberid=" + MainActivity.getUserMemberID() + "&isnew=1";
                    }
					ShareUtils.shareSpace(shareContent5, homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_copy:
					// Copies the plain page URL: no member query string, no share count request
					// and no listener callback.
					String copyString=JsonUtils.getSharePara(context)+data.get(position).getPara_ID()+".html";
					ShareUtils.copy(copyString, context);
					mWindow.dismiss();
					break;
				case R.id.share_back:
				case R.id.share_cancel:
					// Both the back area and the cancel button only close the popup.
					mWindow.dismiss();
					break;
				default:
					break;
				}
			}
		};
		// Only these four row views get the listener directly; the popup buttons get it when the
		// popup is built.
		holder.praiseLayout.setOnClickListener(bottomLayout);
		holder.treadLayout.setOnClickListener(bottomLayout);
		holder.commentLayout.setOnClickListener(bottomLayout);
		holder.shareLayout.setOnClickListener(bottomLayout);
	}

	/**
	 * Looks up every row view once. The casts assume layout_pager_list_text declares these ids
	 * with these view types.
	 */
	private Holder setHolder(View convertView) {
		Holder holder=new Holder();
		holder.layoutAd = (RelativeLayout) convertView.findViewById(R.id.layout_ad_line);
		holder.iv=(CircleImageView) convertView.findViewById(R.id.home_item_iv);
		holder.name=(TextView) convertView.findViewById(R.id.home_item_name);
		holder.time=(TextView) convertView.findViewById(R.id.home_item_time);
		holder.text=(JustifyTextView) convertView.findViewById(R.id.home_item_text);
		holder.praiseIv = (ImageView) convertView.findViewById(R.id.pager_list_praise_iv);
		holder.treadIv = (ImageView) convertView.findViewById(R.id.pager_list_tread_iv);
		holder.shareIv = (ImageView) convertView.findViewById(R.id.pager_list_share_iv);
		holder.commentIv = (ImageView) convertView.findViewById(R.id.pager_list_comment_iv);
		holder.praiseNumber = (TextView) convertView.findViewById(R.id.pager_list_praise_number);
		holder.treadNumber = (TextView) convertView.findViewById(R.id.pager_list_tread_number);
		holder.shareNumber = (TextView) convertView.findViewById(R.id.pager_list_share_number);
		holder.commentNumber = (TextView) convertView.findViewById(R.id.pager_list_comment_number);
		holder.praiseLayout = convertView.findViewById(R.id.pager_list_praise);
		holder.treadLayout = convertView.findViewById(R.id.pager_list_tread);
		holder.commentLayout = convertView.findViewById(R.id.pager_list_comment);
		holder.shareLayout = convertView.findViewById(R.id.pager_list_share);
		holder.layoutTag = (LinearLayout) convertView.findViewById(R.id.pager_list_laber_layout);
		return holder;
	}
	/**
	 * View cache stored as the row's tag; its package-private fields are filled only by setHolder.
	 */
	class Holder{
		RelativeLayout layoutAd;
		CircleImageView iv;
		TextView name;
		TextView time;
		JustifyTextView text;
		ImageView praiseIv;
		ImageView treadIv;
		ImageView shareIv;
		ImageView commentIv;
		TextView praiseNumber;
		TextView treadNumber;
		TextView shareNumber;
		TextView commentNumber;
		View praiseLayout;
		View treadLayout;
		View commentLayout;
		View shareLayout;
        LinearLayout layoutTag;
	}
	/**
	 * No-op for this adapter; share completion is reported through the handler message posted in
	 * setData.
	 */
	@Override
	public void pageShare() {}
}
