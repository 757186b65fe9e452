/*
 * Shows one GIF/image or video item passed in through Intent extras, with its caption and share
 * count underneath, and lets the user close it, save the cached media to external storage, or
 * share it. onCreate reads the extras and, by mode, sets up either the video view or the image
 * view that the base class provides; in image mode a single short tap closes the screen. A tap on
 * a share button goes to shareLinseter, which builds a ShareContent and a link, and a completed
 * share comes back through showShareListener to handler, which adds one to the shown count. finish
 * hands the caller the list position and, when the count text parses, the share count.
 */
package com.velvevex.ppxiaohua.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.m.common.utils.FileUtility;
import com.m.common.utils.SystemUtility;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseGifActivity;
import com.velvevex.ppxiaohua.base.HomeBaseAdapter;
import com.velvevex.ppxiaohua.data.ShareContent;
import com.velvevex.ppxiaohua.utils.JsonUtils;
import com.velvevex.ppxiaohua.utils.ShareUtils;
import com.velvevex.ppxiaohua.utils.StringUtils;

import java.io.File;
import java.util.HashMap;

import org.android.loader.BitmapLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * The lint suppression covers the anonymous Handler below, which holds an implicit reference to
 * this activity.
 */
@SuppressLint("HandlerLeak")
public class ShowActivity extends BaseGifActivity implements View.OnClickListener {
    /** 大图模式 mode */
    public static final String FIELD_MODE = "field_mode";
    /** 大图内容 */
    public static final String FIELD_CONTENT = "field_content";
    /** 大图分享数 */
    public static final String FIELD_SHARENUMBER = "field_sharenumber";
    /**
     * Extra keys for the item id, the member id appended to share links, and the image address
     * sent as the share picture.
     */
    public static final String FIELD_ID = "field_id";
    public static final String FIELD_MEMBERID = "field_memberid";
    public static final String FIELD_IMAGE = "field_image";

    /**
     * Any mode other than MODE_VIDEO takes the image path in onCreate, but only these two values
     * get a share link in shareLinseter.
     */
    public static final int MODE_GIF = 2;
    public static final int MODE_VIDEO = 3;
    /**
     * The what code handler treats as a finished share; handler's other code, 0x3, is the delayed
     * close posted by webTouch.
     */
    private static final int MSG_SHARE_OK = 0xCF;

    /** 当前mode */
    private int mode = MODE_GIF;

    private String image_url;
    /**
     * List position from the caller, -1 when the extra is absent; finish sends it back.
     */
    private int location;
    private String id;
    /**
     * Added to share links only when MainActivity reports a user member id.
     */
    private String MemberID;
    TextView textContent, shareNumber;

    private String strContent;
    /**
     * Sent with id when the share count is updated: "3" for video, "1" for every other mode.
     */
    private String type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show);

        findShare();
        setShareLinstener(shareLinseter);
        // 获取该图片的id
        Intent intent = getIntent();
        mode = intent.getIntExtra(FIELD_MODE, MODE_GIF);
        // url is not declared in this class; saveImage uses it as the address of the media to
        // copy.
        url = intent.getStringExtra("field_url");
        id = intent.getStringExtra(FIELD_ID);

        image_url = intent.getStringExtra(FIELD_IMAGE);

        location = intent.getIntExtra("field_location", -1);
        MemberID = intent.getStringExtra(FIELD_MEMBERID);
        setBottom(intent);
        // Video mode hides the save button and makes the web view transparent (color 0). Other
        // modes close the screen on a photo tap or on a short single tap in the web view.
        if (mode == MODE_VIDEO) {
            type = "3";
            initVIDEO(findViewById(R.id.image_relative));
            findViewById(R.id.show_save).setVisibility(View.GONE); // 视频 移除保存按钮
            mWebView.setBackgroundColor(0);
        } else {
            type = "1";
            initImage(findViewById(R.id.image_relative));
            photoView.setOnPhotoTapListener(tapListener);
            mWebView.setOnTouchListener(webTouch);
        }
        findViewById(R.id.show_return).setOnClickListener(this);
    }

    /**
     * Sets the caption and share count only when the extras are present, so the layout's text
     * stays otherwise. handler and finish later parse the count text as an int and skip their
     * update when it is not a number.
     */
    private void setBottom(Intent intent) {
        textContent = (TextView) findViewById(R.id.show_content);
        shareNumber = (TextView) findViewById(R.id.show_share_number);
        strContent = intent.getStringExtra(FIELD_CONTENT);
        String strShareNumber = intent.getStringExtra(FIELD_SHARENUMBER);
        if (strContent != null) {
            textContent.setText(strContent);
        }
        if (strShareNumber != null) {
            shareNumber.setText(strShareNumber);
        }
        findViewById(R.id.show_save).setOnClickListener(this);
        findViewById(R.id.show_share).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.show_return:
            finish();
            break;
        case R.id.show_save:
            saveImage(url);
            break;
        case R.id.show_share:
            showShareLayout();
            break;
        }
    }

    /**
     * 保存图片到本地
     * 
     * @param urlString 图片地址
     */
    private void saveImage(String urlString) {
        // Copies a file that is already downloaded instead of fetching it again. It takes the
        // cache-dir file named by the URL's hashCode, or BitmapLoader's cache file when that is
        // missing. If the target file already exists, nothing happens and no toast is shown.
        if (!hasSDCard()) {
            Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_SHORT).show();
        } else {
            // Base folder on external storage; the image goes into its PPXH_image subfolder, which
            // is created on first save.
            String parant = SystemUtility.getSdcardPath() + File.separator + "PPXH" + File.separator;
            File fileImage = new File(getCacheDir(), String.valueOf(urlString.hashCode()));
            // The name is the URL's MD5 plus everything from the last '.' onward, so ".../a.gif"
            // gives "<md5>.gif", or nothing more when the URL's file name has no '.'.
            String path = parant + "PPXH_image" + File.separator + StringUtils.getMD5Str(urlString)
                    + (urlString.lastIndexOf(".") > urlString.lastIndexOf("/") ? urlString.substring(urlString.lastIndexOf("."), urlString.length()) : "");
            if (fileImage.exists()) {
                File newFile = new File(path);
                if (!newFile.exists()) {
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    try {
                        FileUtility.copyFile(fileImage, newFile);
                        // The media scanner broadcast makes the new file visible to gallery apps.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                        Toast.makeText(getApplicationContext(), "已保存至" + path, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Log.e("e", e + "");
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }

            } else {
                // Any exception thrown while copying from the loader's cache ends in the failure
                // toast, and this branch does not log it.
                File file = BitmapLoader.getInstance().getCacheFile(urlString);
                File newFile = new File(path);
                if (!newFile.exists()) {
                    if (!newFile.getParentFile().exists()) {
                        newFile.getParentFile().mkdirs();
                    }
                    try {
                        FileUtility.copyFile(file, newFile);
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
                        Toast.makeText(getApplicationContext(), "已保存至" + path, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * True only when external storage is mounted read-write; a read-only mount counts as no card.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());// 判断sd卡是否存在
    }

  

    PhotoViewAttacher.OnPhotoTapListener tapListener = new PhotoViewAttacher.OnPhotoTapListener() {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            // 单点击 关闭图片
            finish();
        }
    };
    /**
     * Created on the main thread with the activity, so messages posted here run on the main thread
     * and can touch the views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0x3:
                // The next touch clears isclick, so a second touch within 200 ms cancels this
                // close, as in a double tap.
                if (isclick) {
                    finish();
                }
                break;
            case MSG_SHARE_OK:
                // 分享成功
                Toast.makeText(ShowActivity.this, "已分享", Toast.LENGTH_SHORT).show();
                try {
                    // 分享成功 分享数 ++
                    int number = Integer.parseInt(shareNumber.getText().toString());
                    shareNumber.setText((number + 1) + "");
                } catch (Exception e) {
                }
                break;
            }
        };
    };
    private boolean isclick;

    @Override
    public void finish() {
        Intent data = new Intent();
        try {
            data.putExtra("field_location", location);
            // location is put first so it is kept even when the count text fails to parse; the
            // result is RESULT_OK in both cases.
            int sharecount = Integer.parseInt(shareNumber.getText().toString());
            data.putExtra("sharecount", sharecount);
        } catch (Exception e) {
        }
        setResult(RESULT_OK, data);
        super.finish();
    }

    /**
     * Returns false so the web view still gets each event for its own scrolling and zooming.
     */
    View.OnTouchListener webTouch = new View.OnTouchListener() {
        // time holds the last down time and start the last up time.
        long start, time;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            isclick = false;
            // Touches with more than one finger are ignored here, though they still clear isclick.
            if (event.getPointerCount() == 1) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    time = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // 短按（100毫秒内）且距上次抬起超过1秒，200毫秒后关闭页面
                    if (System.currentTimeMillis() - time < 100 && System.currentTimeMillis() - start > 1000) {
                        handler.sendEmptyMessageDelayed(0x3, 200);
                        isclick = true;
                    }
                    // start is set on every single-finger up. So with taps at 0 ms and 600 ms, the
                    // second comes within 1000 ms of the first and schedules no close.
                    start = System.currentTimeMillis();
                    break;
                default:
                    break;
                }
            }
            return false;
        }
    };

    /**
     * Each button first reports the share to the server through updatesharecount, even copy,
     * before the platform share runs or finishes.
     */
    View.OnClickListener shareLinseter = new View.OnClickListener() {
        @Override
        public void onClick(View v) { // 更新分享次数
            HomeBaseAdapter.updatesharecount(id, type, ShowActivity.this);
            ShareContent shareContent = new ShareContent();
            shareContent.title = strContent;
            shareContent.text = strContent;
            shareContent.image_url = image_url;
            String copyString = "";// 复制到剪切板的内容
            switch (mode) {
            case MODE_GIF:
                shareContent.type = 1;
                // The link is JsonUtils' share base, then id, then ".html"; id "42" gives base +
                // "42.html", and "?memberid=…&isnew=1" is added when a user member id exists.
                copyString = JsonUtils.getShareImage(ShowActivity.this)+id+".html";
                
                if(MainActivity.haveUserMemberID()){
                    copyString+="?memberid="+MemberID+"&isnew=1";
                }
                break;
            case MODE_VIDEO:
                shareContent.type = 3;
                copyString = JsonUtils.getShareVideo(ShowActivity.this)+id+".html";
                if(MainActivity.haveUserMemberID()){
                    copyString+="?memberid="+MemberID+"&isnew=1";
                }
                break;
			default:
				break;
            }
          
            shareContent.url = copyString;
            switch (v.getId()) {
            case R.id.share_wechat:
                // 微信分享图片时，需要填标题，否则分享失败
                if (mode == MODE_GIF) {
                    // The caption set above is replaced here by a fixed title string chosen by
                    // mode.
                    shareContent.title = getResources().getString(R.string.comm_share_tupian);
                } else {
                    shareContent.title = getResources().getString(R.string.comm_share_shiping);
                }

                ShareUtils.shareWechat(shareContent, showShareListener);
                break;
            case R.id.share_circle:
                ShareUtils.shareCircle(shareContent, showShareListener);
                break;
            case R.id.share_sina:
                ShareUtils.shareSinaWeibo(shareContent, showShareListener);
                break;
            case R.id.share_qq:
                // QQ分享时使用固定标题
                if (mode == MODE_GIF) {
                    shareContent.title = getResources().getString(R.string.comm_share_tupian);
                } else {
                    shareContent.title = getResources().getString(R.string.comm_share_shiping);
                }

                ShareUtils.shareQQ(shareContent, showShareListener);
                break;
            case R.id.share_space:
                shareContent.text = "  ";
                ShareUtils.shareSpace(shareContent, showShareListener);
                break;
            case R.id.share_copy:
                // Copy puts the link itself on the clipboard and does not go through a share
                // platform.
                ShareUtils.copy(copyString, ShowActivity.this);
                Toast.makeText(ShowActivity.this, "保存至剪切板", Toast.LENGTH_SHORT).show();
                break;
            }
            // The panel is hidden after any button, whatever the share result.
            hideShareLayout();
        }
    };

    /**
     * onComplete goes through handler so the count update runs on the main thread; the error and
     * cancel toasts are shown directly.
     */
    final PlatformActionListener showShareListener = new PlatformActionListener() {
        @Override
        public void onError(Platform platform, int errorCode, Throwable throwable) {
            Toast.makeText(ShowActivity.this, "分享失败", Toast.LENGTH_SHORT).show();

        }

        @Override
        public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
            handler.sendEmptyMessage(MSG_SHARE_OK);
        }

        @Override
        public void onCancel(Platform platform, int action) {
            Toast.makeText(ShowActivity.this, "取消分享", Toast.LENGTH_SHORT).show();
        }
    };
}
