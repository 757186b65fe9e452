/*
 * Shows a single GIF. onCreate downloads the URL from the EXTRA_IMAGE_URLS extra into a fixed file
 * named giftemp in the app's images directory; on success the file is decoded into a GifDrawable
 * and the progress bar is hidden. saveGif treats the hidden bar as the sign that giftemp is ready,
 * and copies it into the savepic folder under a time-stamped .gif name. Tapping the GIF finishes
 * the activity, and the share button reports a share with a GET whose reply is ignored.
 */
package com.velvevex.ppxiaohua;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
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

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ImageGifActivity extends BaseActivity {
	
    /**
     * The same folder ImageActivity saves into, built once when the class loads and ending in a
     * slash.
     */
    private static final String savePath = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/"
			+ "pipixiaohua" + "/savepic/";

	private String text;
	private Button shareButton;
	private String infoId;
	private String infoType;

	private GifImageView gifView;
	/**
	 * Read as a single string, although ImageActivity reads the same extra key as an array.
	 */
	private String imageUrl;

	private BitmapLoader imageLoader;

	String title;

	ShareContent shareData;

	/**
	 * Visible while the download runs. Only downloadGif's success callback hides it, and saveGif
	 * accepts a save only once it is GONE.
	 */
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qx_activity_imagegif);

		activity = this;

		Intent intent = getIntent();
		imageUrl = intent.getStringExtra("EXTRA_IMAGE_URLS");
		infoId = intent.getStringExtra("EXTRA_INFOID");
		infoType = intent.getStringExtra("EXTRA_INFOTYPE");


		shareData = new ShareContent();
		shareData.image_url = intent.getStringExtra("EXTRA_SHARE_IMAGE");
		shareData.url = intent.getStringExtra("EXTRA_SHARE_URL");
		shareData.title = intent.getStringExtra("EXTRA_SHARE_TITLE");
		shareData.text = intent.getStringExtra("EXTRA_SHARE_TEXT");
		shareData.big_image = intent.getStringExtra("EXTRA_SHARE_BIGIMAGE");

		initImageLoader();

		text = intent.getStringExtra("EXTRA_TEXT");
		((TextView) findViewById(R.id.image_text)).setText(text);

		String shareCount = intent.getStringExtra("EXTRA_SHARE_COUNT");

		findViewById(R.id.image_save).setOnClickListener(saveClickListener);

		shareButton = (Button) findViewById(R.id.image_share);
		shareButton.setText(shareCount);
		shareButton.setOnClickListener(shareClickListener);

		gifView = (GifImageView) findViewById(R.id.image_gif);
		gifView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Assigned before the download starts, because the success callback reads it.
		progressBar = (ProgressBar) findViewById(R.id.loading);
		File dir = getStorageDir(this, "images");
		// Every launch downloads to the same giftemp name, so a new GIF replaces the previous one.
		// saveClickListener rebuilds this same path.
		File newFile = new File(dir, "giftemp");
		downloadGif(imageUrl, newFile, gifView);
	}

	/*
	 * 下载图片
	 */
	public void downloadGif(String url, final File file,
			final GifImageView imageView) {
		// Only onSuccess is overridden here. After a failed download the bar stays visible and
		// saveGif keeps refusing. A decode IOException is printed and leaves the view empty, but
		// the bar is still hidden, so saving is then allowed.
		new HttpLoader().download(url, file.getAbsolutePath(), new HttpCallback() {

			@Override
			public void onSuccess(Object result) {
			    try  {
				    imageView.setImageDrawable(new GifDrawable(file));
				} catch(IOException ex) {
					ex.printStackTrace();
				}
				progressBar.setVisibility(View.GONE);
			}
		});
	}

	/**
	 * 更新分享数
	 */
	final void updateShareCount() {
		// Sends infoId and infoType as the id and type query values; a null value becomes the text
		// null.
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
		// Both timeouts are set to 20000. The loader is configured here but not otherwise used in
		// this class.
		imageLoader.setBitmapConfig(Bitmap.Config.RGB_565);
		imageLoader.setConnectTimeout(20000);
		imageLoader.setReadTimeout(20000);
	}

	/**
	 * 保存图片到本地
	 * 
	 * @param imagePath
	 */
	private void saveGif(String imagePath) {
		// A null or empty path counts as failure, and so do a save while the GIF is still
		// downloading (the progress bar still shows) and a copy that fails (no folder to save in).
		if (!TextUtils.isEmpty(imagePath) && progressBar.getVisibility() == View.GONE) {
			File imageFile = new File(imagePath);
			File filePath = new File(savePath);
			if (!filePath.exists()) {
				// The result of mkdirs is not checked, so a folder that cannot be made shows up as
				// a failed copy.
				filePath.mkdirs();
			}
			// Every save gets .gif. Two saves within the same second share a name, and copyFile
			// deletes the earlier file first.
			String newImagePath = savePath.concat(DateHelper.formatNow("yyyyMMddHHmmss")).concat(
					".gif");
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

	private View.OnClickListener saveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// A File concatenated into a string gives its path, so this is the images directory
			// plus /giftemp, the file onCreate downloaded to.
			saveGif(getStorageDir(ImageGifActivity.this, "images") + "/"
					+ "giftemp");
		}
	};

	private View.OnClickListener shareClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			updateShareCount();
		}
	};

	/**
	 * Deletes any existing toFile, then copies the whole source with one transferTo. I/O errors
	 * are printed and give false, and a finished copy gives true. The close steps in finally never
	 * change that result.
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
		return false;
	}

	/**
	 * 获取目录。
	 * 
	 * @param context
	 * @param type
	 *            Environment.DIRECTORY_PICTURES 等常量，或自定义的String。
	 */
	public File getStorageDir(Context context, String type) {
		// When external storage is mounted, this picks the app's external files folder for type,
		// for example a folder named images. Otherwise it picks the internal files directory,
		// which ignores type.
		File dir = isExternalStorageAvailable() ? context
				.getExternalFilesDir(type) : context.getFilesDir();
		return dir;
	}

	public boolean isExternalStorageAvailable() {
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; a read-only mount makes the internal directory the choice.
		return state.equals(Environment.MEDIA_MOUNTED);
	}

}
