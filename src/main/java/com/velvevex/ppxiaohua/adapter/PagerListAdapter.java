/*
 * Binds a feed of entries of several types (short text, article, picture, video) into list rows,
 * using three row layouts chosen from each entry's type. getView inflates a row or reuses one,
 * caches its child views in a Holder, shows an ad slot on every fifth row after the first, and
 * hands off to setData. setData fills in text, counts, tags and media, then wires one click
 * dispatcher to the praise, tread, comment and share areas and to the media view. That dispatcher
 * also serves the share popup it opens, so mWindow is state shared between the share button and
 * the popup's buttons. Every distinct row view is kept in Items so that a GIF started in one row
 * can stop the GIFs playing in the others.
 */
package com.velvevex.ppxiaohua.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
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
import com.velvevex.ppxiaohua.data.HomeItemDate;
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

@SuppressLint("InflateParams")
public class PagerListAdapter extends HomeBaseAdapter {

	/**
	 * Backing entries, read by position everywhere; getCount treats null as an empty list.
	 */
	private List<HomeItemDate> data;
	LayoutInflater inflater;
	/**
	 * Every distinct row view this adapter has returned, compared by identity. It is scanned when
	 * a GIF starts, to reset the other rows that are still playing one.
	 */
	List<View> Items;
	/**
	 * Media size for article and video rows. It is set once in setImageWH from the screen width
	 * and is not recomputed later.
	 */
	private int ImageWidth;
	private int ImageHeight;
	/**
	 * The share popup currently open. It is replaced each time the share area is tapped and
	 * dismissed by the popup's own buttons.
	 */
	private PopupWindow mWindow;
	/**
	 * Anchor view that the share popup is shown against, at the bottom of the screen.
	 */
	private View mViewGroup;
	private int dp15;
	/**
	 * Full screen width in pixels. It is the base for sizing picture rows and for the 1.8× height
	 * cap.
	 */
	private int ImageWidthMax;

	public PagerListAdapter(Context context, List<HomeItemDate> data, View ViewGroup) {
		this.context = context;
		this.data = data;
		this.mViewGroup = ViewGroup;
		Items = new ArrayList<View>();
		setImageWH(context);
		dp15 = ScreenUtils.dip2px(context,15);
		ImageWidthMax = ScreenUtils.getScreenWidth(context);
	}
	
	/**
	 * Leaves a 15dp margin on each side and uses a 0.6 height ratio. With a 1080px screen and 30dp
	 * as 90px, ImageWidth is 990 and ImageHeight is 594.
	 */
	private void setImageWH(Context context){
		int Width = ScreenUtils.getScreenWidth(context);
		int dp30 = ScreenUtils.dip2px(context, 30);
		ImageWidth = Width- dp30;
		ImageHeight = (int) (ImageWidth*0.6f);
	}
	@Override
	public int getCount() {
		return data!=null ? data.size() : 0;
	}

	/**
	 * Returns null; rows are read straight from data by position instead.
	 */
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
		// A view is reused only for the same view type, so the holder found in its tag always
		// matches the layout that getItemViewType picks for this position.
		Holder holder=null;
		if(convertView == null ){
            inflater=LayoutInflater.from(context);
            int Src;
    		// The result must stay in 0..2 to match getViewTypeCount; 0 is the text layout, 1 the
    		// article layout, and anything else the media layout.
    		switch (getItemViewType(position)) {
    		case 0:
    			Src = R.layout.layout_pager_list_text;
    			break;
    		case 1:
    			Src = R.layout.layout_pager_list_article;
    			break;
    		default:
    			Src = R.layout.layout_pager_list_other;
    			break;
    		}
            convertView=inflater.inflate(Src, parent, false);
            holder=setHolder(convertView,position);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }
		
		// The ad slot shows at positions 5, 10, 15 and so on, never at 0. It is hidden on every
		// other row, because a reused view may still carry an ad from an earlier position.
		if(position!=0 && position%5==0)
			showItemAd(holder.layoutAd, AdUtils.getAd(0), position);
		else
			hideItemAd(holder.layoutAd);
		
		// The loop adds convertView only if that same object is not already listed. Reused views
		// therefore stay single in Items, while each new inflation grows the list.
		if(Items.size()>0){
			boolean isSave = false;
			for(View v : Items){
				if (v==convertView) {
					isSave=true;
				}
			}
			if (!isSave) {
				Items.add(convertView);
			}
		}else{
			Items.add(convertView);
		}
		
		setData(holder,position);
		
		// A new listener is set on every bind, so the captured position always matches the entry
		// that is currently shown.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,ContentActivity.class);
				int Type=data.get(position).getType();
					// The type is stored before the switch; each case stores the same value again
					// under the same key. An unknown type still gets the type extra and the common
					// extras, but no http_uri.
					intent.putExtra("type", Type);
				switch (Type) {
				case 1://pic
					intent.putExtra("type", 1);
					intent.putExtra("http_uri", JsonUtils.getImageUri(data.get(position).getId()));
					intent.putExtra("http_id", data.get(position).getId());
					break;
				case 2://txt singke
					intent.putExtra("type", 2);
					intent.putExtra("http_uri", JsonUtils.getParagraphUri(data.get(position).getId()));
					break;
				case 3://video
					intent.putExtra("type", 3);
					intent.putExtra("http_uri", JsonUtils.getVideoUri(data.get(position).getId()));
					intent.putExtra("http_id", data.get(position).getId());
					break;
				case 4:// txt pager
					intent.putExtra("type", 4);
					intent.putExtra("http_uri", JsonUtils.getArticleUri(data.get(position).getId()));
				default:
					break;
				}
				intent.putExtra("http_image_url",data.get(position).getTypeData().tpUri);
				intent.putExtra("http_id",data.get(position).getId());
				intent.putExtra("field_location", position);
				intent.putExtra("propTagList", (Serializable)data.get(position).getPropTagList());
				((Activity) context).startActivityForResult(intent, MainActivity.FIELD_TUIJIAN);
			}
		});
		// Only the first row reports its height, through measuredHeight, once its layout is done.
		if(position==0){
			measuredHeight(convertView);
		}
		return convertView;
	}
	
	/**
	 * Registers a one-shot global layout listener; the view's height is only known once layout has
	 * run. The listener removes itself on its first call, so each registration reports exactly one
	 * height, and only when the context is a MainActivity.
	 */
	public void measuredHeight(final View v){
		v.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {
				int h =v.getHeight();
				v.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				if(context instanceof MainActivity){
					((MainActivity)context).setSplash(h);
				}
			}
			
		});
	}

	/**
	 * Fills one row from data.get(position). The listeners it creates capture holder, position and
	 * itemData, so a tap acts on the entry bound most recently, not on whatever the row held
	 * earlier.
	 */
	private void setData(final Holder holder, final int position) {
		final HomeItemDate itemData = data.get(position);
		// tag view
		if (holder.layoutTag != null) {
			// The view is reused, so tags left from the previous entry must be cleared before new
			// ones are added.
			holder.layoutTag.removeAllViews();
			final List<PropTag> propTagList = itemData.getPropTagList();
			if (propTagList != null && propTagList.size() > 0) {
				LayoutInflater inflater = LayoutInflater.from(context);
				for (int i = 0; i < propTagList.size(); i++) {
					View v = inflater.inflate(R.layout.layout_tag, holder.layoutTag, false);
					TextView label = (TextView) v.findViewById(R.id.layout_tag_label);
					final PropTag tag = propTagList.get(i);
					label.setTag(tag);
					label.setText("" + tag.getTag_Key());
					// Each tag chip opens the tag screen with its own key and id.
					v.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(context,TagActivity.class);
							intent.putExtra("field_title", tag.getTag_Key());
							intent.putExtra("field_id", tag.getTag_ID());
							context.startActivity(intent);
						}
					});
					holder.layoutTag.addView(v);
				}
			}
		}
		String memberUri = itemData.getMembericonUri();
		GlobApp.setImageView(memberUri, holder.iv);
		holder.name.setText(itemData.getMembername());
		holder.time.setText(itemData.getTime());
		// The trailing newline is part of the text passed to the justified text view.
		holder.text.setText(itemData.getTitle() + "\n");

		holder.praiseIv.setSelected(itemData.isPropIsUp());
		holder.treadIv.setSelected(itemData.isPropIsDown());
		holder.commentIv.setSelected(itemData.isPropIsComment());
		holder.shareIv.setSelected(itemData.isPropIsShare());

		holder.praiseNumber.setSelected(itemData.isPropIsUp());
		holder.treadNumber.setSelected(itemData.isPropIsDown());
		holder.commentNumber.setSelected(itemData.isPropIsComment());
		holder.shareNumber.setSelected(itemData.isPropIsShare());
		holder.praiseNumber.setText(""+itemData.getUpcount());
		holder.treadNumber.setText(""+itemData.getDowncount());
		holder.commentNumber.setText(""+itemData.getCommentcount());
		holder.shareNumber.setText(""+itemData.getSharecount());

		String Uri=itemData.getTypeData().tpUri;
		// Resets any GIF playing in a reused media row back to its cover before new content is
		// bound.
		if(holder.showWebView!=null)
			holder.showWebView.showCover();
		switch (itemData.getType()) {
		case 1:
			// Picture rows use the screen width minus 15dp per side and keep the entry's aspect
			// ratio, capped at 1.8× the screen width. Example with a 1080px screen, 45px margins
			// and a 500×2000 entry: the width is 990, the height 2000*990/500 = 3960, capped to
			// 1944. The entry width must be nonzero, because integer division by zero throws.
			int ImageWidthW = ImageWidthMax - dp15*2;
			int ImageHeightW = itemData.getHeight() * ImageWidthW / itemData.getWidth();
			if (ImageHeightW > ImageWidthMax *1.8f) {
				ImageHeightW = (int) (ImageWidthMax *1.8f);
			}
			ViewGroup.LayoutParams paramsBig = null;
			paramsBig = new RelativeLayout.LayoutParams(ImageWidthW, ImageHeightW);
			try {
				holder.showWebView.setImageDrawable(null);
			} catch (Exception e) {
			}
			holder.showWebView.setLayoutParams(paramsBig);
			// The color 0xffffff has a zero alpha byte, so this clears the badge to fully
			// transparent before a badge is chosen.
			holder.showTPtype.setBackgroundColor(0xffffff);
			// GIFs get the GIF badge. Otherwise a picture taller than 1.8× its width is shown as a
			// width-by-width square with the long-image badge. In the example above, 1944 >
			// 990*1.8 = 1782, so it becomes 990×990.
			if(Uri!=null && Uri.contains(".gif"))
				holder.showTPtype.setBackgroundResource(R.drawable.pager_list_gif);
			else if(ImageWidthW*1.8f<ImageHeightW){
				paramsBig = new RelativeLayout.LayoutParams(ImageWidthW, ImageWidthW);
				holder.showWebView.setLayoutParams(paramsBig);
				holder.showTPtype.setBackgroundResource(R.drawable.pager_list_longchart);
			}
			GlobApp.setImageViewBigSmall(Uri, holder.showWebView.getmImageView(),new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String arg0, View arg1) {
				}
				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
				}
				
				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					// Runs with the decoded bitmap. If the scaled height is over the cap, a
					// non-GIF image is cropped to its top rows. For a 500×2000 bitmap, h = 3960 >
					// 1944, so wh = 1080*2000/3960 = 545 rows are kept, starting at y = 0.
					int w = (ImageWidthMax - dp15*2);
					int h = arg2.getHeight() * w / arg2.getWidth();
					// crop overly long images to the top part
					if(h>ImageWidthMax *1.8f){
						if(arg0!=null && !arg0.contains(".gif")){
							int wh = (int) ((double) (1.0f*ImageWidthMax * arg2.getHeight()) / h);
							Bitmap bm = Bitmap.createBitmap(arg2, 0,0 , arg2.getWidth(),wh, null, false);
							((ImageView)arg1).setImageBitmap(bm);
						}
					}
				}
				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
				}
			});
			break;
		case 3:
			// Video rows use the fixed ImageWidth × ImageHeight box and the play badge over the
			// cover image.
			ViewGroup.LayoutParams paramsSp = null;
			paramsSp = new RelativeLayout.LayoutParams(ImageWidth, ImageHeight);
			if(paramsSp!=null){
				try {
					holder.showWebView.setLayoutParams(paramsSp);
				} catch (Exception e) {
				}
			}
			if(holder.showWebView!=null)
				GlobApp.setImageViewBig(Uri, holder.showWebView.getmImageView());
			if(holder.showTPtype!=null){
				holder.showTPtype.setBackgroundColor(0xffffff);
				holder.showTPtype.setBackgroundResource(R.drawable.pager_list_play);
			}
			break;
		case 4:
			// Article rows load the cover into the plain image view; they have no VideoWebView.
			GlobApp.setImageViewBig(Uri,holder.showTP);
			break;
		default:
			break;
		}
		
		// On a finished share, the entry is marked shared and its count raised here;
		// MSG_PAGE_SHARE is then sent to the inherited handler. Error and cancel only show a
		// toast.
		final PlatformActionListener homeShareListener = new PlatformActionListener() {
			@Override
			public void onError(Platform arg0, int arg1, Throwable arg2) {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
			
			@Override
			public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
				Toast.makeText(context, "已分享", Toast.LENGTH_SHORT).show();
				Message msg = Message.obtain();
				msg.what = MSG_PAGE_SHARE;
				itemData.setPropIsShare(true);
				itemData.setSharecount(itemData.getSharecount()+1);
				handler.sendMessage(msg);
			}
			
			@Override
			public void onCancel(Platform arg0, int arg1) {
				Toast.makeText(context, "取消分享", Toast.LENGTH_SHORT).show();
			}
		};
		// One dispatcher for the praise, tread, comment and share areas, the media view and the
		// share popup's buttons, switched on the tapped view's id.
		View.OnClickListener bottomLayout = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The share content is built on every tap, whichever view was tapped. Each type's
				// page link is its share base plus the id plus ".html", and a memberid query is
				// added when the user has a member id.
				ShareContent shareContent = new ShareContent();
				switch (data.get(position).getType()) {
				case 1:// pic
					shareContent.type = 1;
					shareContent.title = data.get(position).getTitle();
					shareContent.text = data.get(position).getTitle();
					shareContent.url = JsonUtils.getShareImage(context)+ data.get(position).getId()+".html";
					if(MainActivity.haveUserMemberID())
						shareContent.url+="?memberid="+MainActivity.getUserMemberID()+"&isnew=1";
					shareContent.image_url=data.get(position).getTypeData().tpUri;
					break;
				case 2:// txt singke
					shareContent.type = 2;
					shareContent.title = data.get(position).getTitle();
					shareContent.text = data.get(position).getTitle();
					shareContent.image_url="http://img.funapp.example/images/jokeslogo.png";
					shareContent.url = JsonUtils.getSharePara(context)+ data.get(position).getId()+".html";
					if(MainActivity.haveUserMemberID())
						shareContent.url+="?memberid="+MainActivity.getUserMemberID()+"&isnew=1";
					break;
				case 3:// video
					shareContent.type = 3;
					shareContent.title = data.get(position).getTitle();
					shareContent.text = data.get(position).getTitle();
					shareContent.url = JsonUtils.getShareVideo(context)+ data.get(position).getId()+".html";
					if(MainActivity.haveUserMemberID())
						shareContent.url+="?memberid="+MainActivity.getUserMemberID()+"&isnew=1";
					shareContent.image_url=data.get(position).getTypeData().tpUri;
					break;
				case 4:// txt pager
					shareContent.type = 4;
					shareContent.title = data.get(position).getTitle();
					shareContent.text = data.get(position).getTitle();
					shareContent.image_url=data.get(position).getTypeData().tpUri;
					shareContent.url = JsonUtils.getShareArcicle(context)+ data.get(position).getId()+".html";
					if(MainActivity.haveUserMemberID())
						shareContent.url+="?memberid="+MainActivity.getUserMemberID()+"&isnew=1";
					break;
				default:
					break;
				}
				// The popup's back and cancel buttons only close the window; each share target
				// first reports the share through updatesharecount.
				switch (v.getId()) {
				case R.id.share_back:
				case R.id.share_cancel:
					mWindow.dismiss();
					break;
				case R.id.share_wechat:
					updatesharecount("" + itemData.getId(), "" + itemData.getType());
					// This target replaces the title with a per-type string resource. For
					// articles, the text becomes the first fragment longer than four characters
					// left after splitting the HTML on tags. For "<p>Hi</p><p>Hello world</p>" the
					// fragments are "", "Hi", "", "Hello world", so the text is "Hello world". If
					// no fragment is long enough, the text is empty.
					switch (itemData.getType()) {
					case 1:
						shareContent.title=context.getResources().getString(R.string.comm_share_tupian);
						break;
					case 2:
						shareContent.title=context.getResources().getString(R.string.comm_share_duanzi);
						break;
					case 3:
						shareContent.title=context.getResources().getString(R.string.comm_share_shiping);
						break;
					case 4:
						String regEx = "<.*?>";
						String[] rs = itemData.getTypeData().wzWeb.split(regEx);
						String artile = "";
						for(String s : rs){
							if(s.length()>4){
								artile = s;
								break;
							}
						}
						shareContent.text = artile;
						break;
					default:
						break;
					}
					ShareUtils.shareWechat(shareContent,homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_circle:
					updatesharecount("" + itemData.getId(), "" + itemData.getType());
					// This target sends an empty text and keeps the entry title.
					shareContent.text = ""; 
					ShareUtils.shareCircle(shareContent,homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_sina:
					updatesharecount("" + itemData.getId(), "" + itemData.getType());
					ShareUtils.shareSinaWeibo(shareContent,homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_qq:
					updatesharecount("" + itemData.getId(), "" + itemData.getType());
					// Uses the same title and article-text rules as the earlier target.
					switch (itemData.getType()) {
					case 1:
						shareContent.title=context.getResources().getString(R.string.comm_share_tupian);
						break;
					case 2:
						shareContent.title=context.getResources().getString(R.string.comm_share_duanzi);
						break;
					case 3:
						shareContent.title=context.getResources().getString(R.string.comm_share_shiping);
						break;
					case 4:
						String regEx = "<.*?>";
						String[] rs = itemData.getTypeData().wzWeb.split(regEx);
						String artile = "";
						for(String s : rs){
							if(s.length()>4){
								artile = s;
								break;
							}
						}
						shareContent.text = artile; 
						break;
					default:
						break;
					}
					ShareUtils.shareQQ(shareContent,homeShareListener);
					mWindow.dismiss();
					break;
				case R.id.share_space:
					updatesharecount("" + itemData.getId(), "" + itemData.getType());
					// This target sends two spaces as its text.
					shareContent.text = "  "; 
					ShareUtils.shareSpace(shareContent,homeShareListener);
					mWindow.dismiss();
					break;
				// Copies the bare page link for the entry's type, with no memberid query and no
				// call to updatesharecount.
				case R.id.share_copy:
					switch (data.get(position).getType()) {
					case 1:// pic
						ShareUtils.copy(JsonUtils.getShareImage(context)+ data.get(position).getId()+".html", context);
						break;
					case 2:// txt singke
						ShareUtils.copy(JsonUtils.getSharePara(context)+ data.get(position).getId()+".html", context);
						break;
					case 3:// video
						ShareUtils.copy(JsonUtils.getShareVideo(context)+ data.get(position).getId()+".html", context);
						break;
					case 4:// txt pager
						ShareUtils.copy(JsonUtils.getShareArcicle(context)+ data.get(position).getId()+".html", context);
						break;
					default:
						break;
					}
					mWindow.dismiss();
					break;
				// Only media rows (view type 2) reach this case, because only their VideoWebView
				// gets this listener.
				case R.id.pager_item_iv:
					Intent intent=new Intent(context,ShowActivity.class);
					switch (data.get(position).getType()) {
					case 1:// pic
						intent.putExtra("field_mode", 2);
						// A tap on a GIF that is not playing starts it in place. It first resets
						// every other listed row that is playing, restoring the GIF badge and
						// cover. ShowActivity then opens only from the GifView callback, and the
						// early return skips the code below.
						if(itemData.getTypeData().tpUri.contains(".gif") && !holder.showWebView.isPlay()){
							if(!holder.showWebView.isPlay()){
								for(View view : Items){
									Holder chlidHolder=(Holder) view.getTag();
									if(chlidHolder.showWebView!=null && chlidHolder.showWebView.isPlay()){
										chlidHolder.showTPtype.setBackgroundResource(R.drawable.pager_list_gif);
										chlidHolder.showWebView.showCover();
									}
								}
								holder.showWebView.playGif(itemData.getTypeData().tpUri,new GifView.NoFileLinstener() {
									@Override
									public void callBack() {
										Intent intent=new Intent(context,ShowActivity.class);
										intent.putExtra("field_mode", 2);
										intent.putExtra("field_content", data.get(position).getTitle()+"");
										intent.putExtra("field_sharenumber", data.get(position).getSharecount()+"");
										intent.putExtra("field_id", data.get(position).getId() + "");
										intent.putExtra("field_image", "" + itemData.getTypeData().tpUri);
										intent.putExtra("field_url", data.get(position).getTypeData().ljUri);
										intent.putExtra("field_memberid", data.get(position).getMemberid()+"");
										intent.putExtra("field_location", position);
										// The second field_url entry replaces the earlier ljUri
										// with the picture address.
										intent.putExtra("field_url",data.get(position).getTypeData().tpUri);
										((Activity) context).startActivityForResult(intent, MainActivity.FIELD_TUIJIAN);
									}
								});
								holder.showTPtype.setBackgroundColor(0);
								return;
							}
						}
						break;
					case 3:// video
						intent.putExtra("field_mode", 3);
						break;
					default:
						break;
					}
					// This path runs for a picture that is not a GIF or is already playing, and
					// for a video. Pictures override field_url with the picture address. Videos
					// keep ljUri and open in mode 3. Other types build the intent but open
					// nothing.
					intent.putExtra("field_content", data.get(position).getTitle()+"");
					intent.putExtra("field_sharenumber", data.get(position).getSharecount()+"");
					intent.putExtra("field_id", data.get(position).getId() + "");
					intent.putExtra("field_image", "" + itemData.getTypeData().tpUri);
					intent.putExtra("field_url", data.get(position).getTypeData().ljUri);
					intent.putExtra("field_memberid", data.get(position).getMemberid()+"");
					intent.putExtra("field_location", position);
					switch (data.get(position).getType()) {
					case 1:// pic
						intent.putExtra("field_url",data.get(position).getTypeData().tpUri);
						((Activity) context).startActivityForResult(intent, MainActivity.FIELD_TUIJIAN);
						break;
					case 2:// singke	str
						break;
					case 3:// video
						((Activity) context).startActivityForResult(intent, MainActivity.FIELD_TUIJIAN);
						break;
					case 4:// article
						break;
					default:
						break;
					}
					break;
				// Praise and tread exclude each other, and counts change here at once without
				// waiting on like. Example: up 10 and down 3 with tread selected; tapping praise
				// gives up 11 and down 2, with only praise selected. A second tap undoes praise,
				// giving 10.
				case R.id.pager_list_praise:
					like("" + itemData.getId(), "" + itemData.getType());
					if (itemData.isPropIsUp()) {
						itemData.setPropIsUp(false);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber.setSelected(itemData.isPropIsUp());
						itemData.setUpcount(itemData.getUpcount()-1);
						holder.praiseNumber.setText(""+itemData.getUpcount());
					} else {
						itemData.setPropIsUp(true);
						holder.praiseIv.setSelected(itemData.isPropIsUp());
						holder.praiseNumber.setSelected(itemData.isPropIsUp());
						itemData.setUpcount(itemData.getUpcount()+1);
						holder.praiseNumber.setText(""+itemData.getUpcount());
						if (itemData.isPropIsDown()) {
							itemData.setPropIsDown(false);
							holder.treadIv.setSelected(itemData.isPropIsDown());
							holder.treadNumber.setSelected(itemData.isPropIsDown());
							itemData.setDowncount(itemData.getDowncount()-1);
							holder.treadNumber.setText(""+itemData.getDowncount());
						}
					}
					break;
				// This mirrors the praise case: selecting tread clears an active praise and lowers
				// its count by one.
				case R.id.pager_list_tread:
					bad("" + itemData.getId(), "" + itemData.getType());
					if (itemData.isPropIsDown()) {
						itemData.setPropIsDown(false);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber.setSelected(itemData.isPropIsDown());
						itemData.setDowncount(itemData.getDowncount()-1);
						holder.treadNumber.setText(""+itemData.getDowncount());
					} else {
						itemData.setPropIsDown(true);
						holder.treadIv.setSelected(itemData.isPropIsDown());
						holder.treadNumber.setSelected(itemData.isPropIsDown());
						itemData.setDowncount(itemData.getDowncount()+1);
						holder.treadNumber.setText(""+itemData.getDowncount());
						if (itemData.isPropIsUp()) {
							itemData.setPropIsUp(false);
							holder.praiseIv.setSelected(itemData.isPropIsUp());
							holder.praiseNumber.setSelected(itemData.isPropIsUp());
							itemData.setUpcount(itemData.getUpcount()-1);
							holder.praiseNumber.setText(""+itemData.getUpcount());
						}
					}
					break;
				case R.id.pager_list_comment:

					// A logged-in user opens the content screen without a result request and
					// without the position or image extras. Other users get the login dialog, tied
					// to MainActivity's handler.
					if(MainActivity.isDenru()){
						Intent intent1 = new Intent(context,ContentActivity.class);
						int Type=data.get(position).getType();
							intent1.putExtra("type", Type);
						switch (Type) {
						case 1://pic
							intent1.putExtra("type", 1);
							intent1.putExtra("http_uri", JsonUtils.getImageUri(data.get(position).getId()));
							intent1.putExtra("http_id", data.get(position).getId());
							break;
						case 2://txt
							intent1.putExtra("type", 2);
							intent1.putExtra("http_uri", JsonUtils.getParagraphUri(data.get(position).getId()));
							break;
						case 3://video
							intent1.putExtra("type", 3);
							intent1.putExtra("http_uri", JsonUtils.getVideoUri(data.get(position).getId()));
							intent1.putExtra("http_id", data.get(position).getId());
							break;
						case 4:// txt 
							intent1.putExtra("type", 4);
							intent1.putExtra("http_uri", JsonUtils.getArticleUri(data.get(position).getId()));
						default:
							break;
						}
						intent1.putExtra("http_id",data.get(position).getId());
						intent1.putExtra("propTagList", (Serializable)data.get(position).getPropTagList());
						context.startActivity(intent1);
					}else{
						LoginDialog login =new LoginDialog(context,MainActivity.handler);
						login.show();
					}
					break;
				// Builds a new popup each time, registers this same dispatcher on all of its
				// buttons, and slides the main panel up. The share cases above rely on mWindow
				// being set here.
				case R.id.pager_list_share:
					LayoutInflater inflaterShare = LayoutInflater.from(context);
					View shareLayout = inflaterShare.inflate(R.layout.layout_home_share, null);
					shareLayout.findViewById(R.id.share_cancel).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_back).setOnClickListener(this);
					View shareMain = shareLayout.findViewById(R.id.share_main);
					mWindow = new PopupWindow(shareLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					mWindow.setAnimationStyle(R.style.popWindowAnim);
					mWindow.showAtLocation(mViewGroup, Gravity.BOTTOM, 0, 0);
					Animation animation = AnimationUtils.loadAnimation(context, R.anim.pop_moveup_anim);
					shareMain.startAnimation(animation);
					shareLayout.findViewById(R.id.share_wechat).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_circle).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_sina).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_qq).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_space).setOnClickListener(this);
					shareLayout.findViewById(R.id.share_copy).setOnClickListener(this);
					break;
				default:
					break;
				}
			}
		};
		// View types 0 and 1 have no VideoWebView, so only media rows get the media-tap listener.
		if(getItemViewType(position)!=0 && getItemViewType(position)!=1 && holder.showWebView!=null)
			holder.showWebView.setmOnclickListener(bottomLayout);
		holder.praiseLayout.setOnClickListener(bottomLayout);
		holder.treadLayout.setOnClickListener(bottomLayout);
		holder.commentLayout.setOnClickListener(bottomLayout);
		holder.shareLayout.setOnClickListener(bottomLayout);
	}

	
	/**
	 * Cached child views of one row. showTP and showWebView share the id pager_item_iv: text and
	 * article layouts fill only showTP, media layouts only showWebView, and the other field stays
	 * null.
	 */
	private class Holder {
		RelativeLayout layoutAd;
		View praiseLayout;
		View treadLayout;
		View commentLayout;
		View shareLayout;
		CircleImageView iv;
		TextView name;
		TextView time;
		JustifyTextView text;
		VideoWebView showWebView;
		ImageView showTP;
		ImageView showTPtype;
		ImageView praiseIv;
		ImageView treadIv;
		ImageView shareIv;
		ImageView commentIv;
		TextView praiseNumber;
		TextView treadNumber;
		TextView shareNumber;
		TextView commentNumber;
		LinearLayout layoutTag;
	}

	/**
	 * The position is used only to pick the view type, which decides whether pager_item_iv is cast
	 * to ImageView or VideoWebView. Article rows also get the fixed ImageWidth × ImageHeight size
	 * here, once per inflation.
	 */
	private Holder setHolder(View convertView, int position) {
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
		holder.praiseLayout = convertView.findViewById(R.id.pager_list_praise);
		holder.treadLayout = convertView.findViewById(R.id.pager_list_tread);
		holder.commentLayout = convertView.findViewById(R.id.pager_list_comment);
		holder.shareLayout = convertView.findViewById(R.id.pager_list_share);
		ViewGroup.LayoutParams paramsBig = null;
		paramsBig = new RelativeLayout.LayoutParams(ImageWidth, ImageHeight);
		switch (getItemViewType(position)) {
		case 0:
			holder.showTP = (ImageView) convertView.findViewById(R.id.pager_item_iv);
			break;
		case 1:
			holder.showTP = (ImageView) convertView.findViewById(R.id.pager_item_iv);
			holder.showTP.setLayoutParams(paramsBig);
			break;
		default:
			holder.showWebView = (VideoWebView) convertView.findViewById(R.id.pager_item_iv);
			break;
		}
		holder.showTPtype = (ImageView) convertView.findViewById(R.id.pager_item_type_iv);
		holder.layoutTag = (LinearLayout) convertView.findViewById(R.id.pager_list_laber_layout);
		return holder;
	}

	/**
	 * Maps entry type 2 to the text layout and type 4 to the article layout; every other type goes
	 * to the media layout.
	 */
	@Override
	public int getItemViewType(int position) {
		switch (data.get(position).getType()) {
		case 2:
			return 0;
		case 4:
			return 1;
		default:
			return 2;
		}
	}

	/**
	 * Must cover every value getItemViewType can return (0, 1 and 2), or the list's view recycling
	 * breaks.
	 */
	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public void pageShare() {
		
	}
	
}
