/*
 * Binds a list of article items into list rows, reusing recycled rows through a holder kept in
 * each row's tag. Each bind fills the picture, title, time and count from the item at that
 * position, shows or hides an ad strip by position, and sets a click listener. A click raises the
 * item's count in the list and opens the content screen for a result with the article's address,
 * id, position and image, so the host context must be the main activity.
 */
package com.velvevex.ppxiaohua.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.act.ContentActivity;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.ArticleItemDate;
import com.velvevex.ppxiaohua.utils.AdUtils;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.view.JustifyTextView;

import java.util.List;

public class ArticlePagerAdapter extends HomeBaseAdapter {

	/**
	 * Backing list; its size sets the row count and each row reads its item by position.
	 */
	private List<ArticleItemDate> data;

	public ArticlePagerAdapter(List<ArticleItemDate> data, Context context) {
		super();
		this.data = data;
		// The context is used both to inflate rows and to start the content screen.
		this.context = context;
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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder mHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.layout_pager_list_article_new, parent, false);
			mHolder = setHolder(convertView);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// every fifth item (except the first) carries an ad banner
		if((position != 0) && (position % 5 == 0)) {
			showItemAd(mHolder.layoutAd, AdUtils.getAd(4), position);
		} else {
			hideItemAd(mHolder.layoutAd);
		}
		setData(mHolder, position);
		// A new listener is set on each bind so that a recycled row opens the item at its current
		// position.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The count changes only in the data list, so the row shows the new value the next
				// time it is bound.
				data.get(position).setArti_IPCount(
						data.get(position).getArti_IPCount() + 1);
				Intent intent = new Intent(context, ContentActivity.class);
				intent.putExtra("type", 4);
				intent.putExtra("http_uri",
						JsonUtils.getArticleUri(data.get(position).getArti_ID()));
				intent.putExtra("http_id",
						data.get(position).getArti_ID());
				intent.putExtra("field_location", position);
				intent.putExtra("http_image_url", data.get(position)
						.getArti_Img());
				((MainActivity) context).startActivityForResult(intent,
						MainActivity.FIELD_WENZHANG);
			}
		});
		return convertView;
	}

	private void setData(Holder holder, final int position) {
		ArticleItemDate itemData = data.get(position);
		GlobApp.setImageView(itemData.getArti_Img(), holder.iv);
		holder.text.setText(itemData.getArti_Title() + "\n");
		holder.time.setText(itemData.getArti_CreateTime());
		holder.number.setText(itemData.getArti_IPCount() + "");
	}

	/**
	 * Child views are looked up once per inflated row; the two-line title cap set here carries
	 * over to every reuse of that row.
	 */
	private Holder setHolder(View view) {
		Holder holder = new Holder();
		holder.layoutAd = (RelativeLayout) view.findViewById(R.id.layout_ad_line);
		holder.text = (JustifyTextView) view
				.findViewById(R.id.parger_list_article_text);
		holder.text.setMaxLines(2);
		holder.time = (TextView) view.findViewById(R.id.parger_list_article_time);
		holder.number = (TextView) view
				.findViewById(R.id.parger_list_article_number);
		holder.iv = (ImageView) view.findViewById(R.id.parger_list_article_iv);
		return holder;
	}

	class Holder {
		RelativeLayout layoutAd;
		JustifyTextView text;
		TextView time;
		TextView number;
		ImageView iv;
	}

	@Override
	public void pageShare() {
	}
}
