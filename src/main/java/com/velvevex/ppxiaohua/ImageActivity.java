/*
 * Shows a swipeable gallery of images whose URLs come from the launching intent, reading each
 * picture only from the BitmapLoader's cache file and never downloading it. The pager adapter
 * makes one page per URL and decodes its cached file as RGB_565. The save button copies the
 * current page's cached file into a folder on external storage under a time-stamped name. The
 * share button sends a GET reporting a share for infoId and infoType. The page index survives
 * recreation through STATE_POSITION.
 */
package com.velvevex.ppxiaohua;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import org.android.loader.BitmapLoader;
import com.loader.core.HttpLoader;
import com.loader.core.http.HttpCallback;
import com.loader.core.http.request.HttpRequest;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.util.DateHelper;
import com.velvevex.ppxiaohua.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;

public class ImageActivity extends BaseActivity {
	private ViewPager viewPager;
	private String text;
	private Button shareButton;
	private String infoId;
	private String infoType;

	/**
	 * Computed once when the class loads, from the external storage root, and ending in a slash so
	 * saveImage can append a file name directly.
	 */
	private static final String savePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/"
			+ "pipixiaohua" + "/savepic/";

	/**
	 * Created in initImageLoader; in this class it is used only to look up cached files, by the
	 * pager adapter and by saveImage.
	 */
	BitmapLoader imageLoader;

	LayoutInflater inflater;

	/**
	 * getCount reads its length, so the EXTRA_IMAGE_URLS extra must be present before the adapter
	 * is set.
	 */
	String[] imageUrls;

	/**
	 * Starting page: the EXTRA_IMAGE_INDEX extra, 0 if absent, replaced by the saved
	 * STATE_POSITION after recreation.
	 */
	int index;

	ShareContent shareData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_image);

		activity = this;

		Intent intent = getIntent();
		index = intent.getIntExtra("EXTRA_IMAGE_INDEX", 0);
		imageUrls = intent.getStringArrayExtra("EXTRA_IMAGE_URLS");
		infoId = intent.getStringExtra("EXTRA_INFOID");
		infoType = intent.getStringExtra("EXTRA_INFOTYPE");

		shareData = new ShareContent();
		shareData.image_url = intent.getStringExtra("EXTRA_SHARE_IMAGE");
		shareData.url = intent.getStringExtra("EXTRA_SHARE_URL");
		shareData.title = intent.getStringExtra("EXTRA_SHARE_TITLE");
		shareData.text = intent.getStringExtra("EXTRA_SHARE_TEXT");
		shareData.big_image = intent.getStringExtra("EXTRA_SHARE_BIGIMAGE");

		// Must run before setAdapter, because instantiateItem calls getCacheFile on the loader.
		initImageLoader();

		inflater = LayoutInflater.from(this);

		viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.addOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		// After recreation the saved position wins over the intent's index, so a rotation keeps
		// the page the user had swiped to.
		if (savedInstanceState != null) {
			index = savedInstanceState.getInt(STATE_POSITION);
		}
		// Needs the adapter already set. With 5 URLs and index 3, the fourth image opens first.
		viewPager.setCurrentItem(index);

		text = intent.getStringExtra("EXTRA_TEXT");
		((TextView) findViewById(R.id.image_text)).setText(text);

		String shareCount = intent.getStringExtra("EXTRA_SHARE_COUNT");

		findViewById(R.id.image_save).setOnClickListener(saveClickListener);

		shareButton = (Button) findViewById(R.id.image_share);
		shareButton.setText(shareCount);
		shareButton.setOnClickListener(shareClickListener);
	}

	/**
	 * 更新分享数
	 */
	final void updateShareCount() {
		// Builds the report URL from infoId and infoType. With id 42 and type 1 it ends in
		// ?id=42&type=1, and a null value is formatted as the text null. The reply is ignored and
		// the button's count is not changed.
		String url = String
				.format("http://m.funnyapp.example/Info/UpdateShareCount?id=%s&type=%s", infoId, infoType);
		Logger.log(url);
		new HttpLoader().request(HttpRequest.Method.GET, url, new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
				// the response is not used
			}
		});
	}

	/**
	 * 初始化imageLoader
	 */
	private void initImageLoader() {
		imageLoader = new BitmapLoader(this);
		// RGB_565 stores two bytes per pixel and has no alpha. Both timeouts are set to 20000.
		imageLoader.setBitmapConfig(Bitmap.Config.RGB_565);
		imageLoader.setConnectTimeout(20000);
		imageLoader.setReadTimeout(20000);
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param imageUrl
	 */
	private void saveImage(String imageUrl) {
		// Only an image already in the loader's cache can be saved. A null file means it was never
		// cached, and the failure toast is shown.
		File imageFile = imageLoader.getCacheFile(imageUrl);
		if (imageFile != null) {
			File filePath = new File(savePath);
			if (!filePath.exists()) {
				// The result of mkdirs is not checked, so a folder that cannot be made shows up
				// later as a failed copy.
				filePath.mkdirs();
			}
			// The name is the current time as digits followed by the URL's text from its last dot,
			// such as ".jpg", or by nothing when the URL's file name has no dot. Two saves within
			// the same second get the same name, and copyFile deletes the older file first.
			String newImagePath = savePath.concat(DateHelper.formatNow("yyyyMMddHHmmss")).concat(
					imageUrl.lastIndexOf(".") > imageUrl.lastIndexOf("/") ? imageUrl
							.substring(imageUrl.lastIndexOf("."),
									imageUrl.length()) : "");
			File newFile = new File(newImagePath);
			if (copyFile(imageFile, newFile)) {
				Toast.makeText(getApplicationContext(), "已保存至" + newImagePath,
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), "保存失败！",
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(getApplicationContext(), "保存失败！",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Stores the page now showing so onCreate can reopen it after recreation.
		outState.putInt(STATE_POSITION, viewPager.getCurrentItem());
		super.onSaveInstanceState(outState);
	}

	/**
	 * All three callbacks are empty, so the registered listener reacts to no page change.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {
		}

	};
	private static final String STATE_POSITION = "STATE_POSITION";
	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// getCurrentItem can index imageUrls directly because the adapter makes exactly one
			// page per URL.
			saveImage(imageUrls[viewPager.getCurrentItem()]);
		}
	};

	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateShareCount();
		}
	};

	uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener photoTapListener = new uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener() {

		@Override
		public void onPhotoTap(View view, float x, float y) {
			finish();
		}
	};

	/**
	 * 图片适配器
	 */
	private PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					container, false);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			// No download happens here: for an uncached URL the page is still added, with an empty
			// ImageView.
			File imageFile = imageLoader.getCacheFile(imageUrls[position]);
			if (imageFile != null) {
				BitmapFactory.Options decodingOptions = new BitmapFactory.Options();
				// RGB_565 takes half the memory of ARGB_8888 but drops transparency.
				decodingOptions.inPreferredConfig = Bitmap.Config.RGB_565;
				imageView.setImageBitmap(BitmapFactory.decodeFile(
						imageFile.getAbsolutePath(), decodingOptions));
			}
			// The page must be added to the container and that same view returned, because
			// isViewFromObject matches pages by identity.
			container.addView(imageLayout);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Undoes instantiateItem's addView when the pager drops a page that has moved out of
			// range.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	};

	/**
	 * Overwrites toFile by deleting it first, then copies the whole source in one transferTo call.
	 * I/O errors are printed and make it return false; true once the copy is made.
	 */
	public boolean copyFile(File file, File toFile) {
		FileInputStream ins = null;
		FileOutputStream out = null;
		FileChannel inChannel = null;
		FileChannel outChannel = null;
		try {
			if (toFile.exists()) {
				toFile.delete();
			}
			ins = new FileInputStream(file);
			out = new FileOutputStream(toFile);
			inChannel = ins.getChannel();
			outChannel = out.getChannel();
			inChannel.transferTo(0, inChannel.size(), outChannel);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Each stream and channel that was opened is closed here. An IOException while closing
			// is printed and does not undo a return true already reached in the try.
			try {
				if (ins != null) {
					ins.close();
				}
				if (inChannel != null) {
					inChannel.close();
				}
				if (out != null) {
					out.close();
				}
				if (outChannel != null) {
					outChannel.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the try threw an IOException.
		return false;
	}

}
