/*
 * Lets the user write a post of 7 to 200 characters, optionally attach one picture chosen in
 * AlbumActivity, and publish it. With a picture, UploadUtil uploads the first selected file and
 * reports through uploadListener, which turns each callback into a message for uploadPicHandler;
 * that handler shows or dismisses a loading dialog and, on success, calls tijiao with the path
 * parsed by jsonPath. Without a picture, tijiao is called directly with an empty path. tijiao
 * POSTs content and img with cookie and user-agent headers, and submitListener closes the screen
 * once LoginUtils.jsonShangChuan accepts the reply.
 */
package com.velvevex.ppxiaohua.act;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.MainActivity;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.base.BaseActivity;
import com.velvevex.ppxiaohua.utils.ApiUtils;
import com.velvevex.ppxiaohua.utils.AppHelper;
import com.velvevex.ppxiaohua.utils.LoginUtils;
import com.velvevex.ppxiaohua.utils.UploadUtil;
import com.velvevex.ppxiaohua.view.JustifyTextView;
import com.velvevex.ppxiaohua.view.ShapeLoadingDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 发表Activity
 */
@SuppressLint("HandlerLeak")
public class ReleaseActivity extends BaseActivity implements View.OnClickListener, TextWatcher {

    /**
     * Request code for the album picker; onActivityResult acts only on this code.
     */
    public static final int RESULT_ABLUM = 10;
    /**
     * Paths returned by the album; only the first is previewed and uploaded, and an empty list
     * means no picture is attached.
     */
    private List<String> selectedPicture;
    private View cancel, ensure;
    private TextView mHintNumber;
    private JustifyTextView mHint;
    private EditText mEditText;
    private TextView mPitureHint;
    private ImageView deleteIv, pictureIv;

    static final String HTTP_RELEASE = "http://api.jokes.example/Pub/PubInfo";// 提交数据

    public static void startReleaseActivity(Context context) {
        Intent intent = new Intent(context, ReleaseActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitivity_release);
        setNavigationBarColor(this);

        // 初始化图片上传
        uploadUtil = UploadUtil.getInstance();
        uploadUtil.setUA(AppHelper.getUA(this));
        // Registers uploadListener so upload callbacks reach uploadPicHandler.
        uploadUtil.setOnUploadProcessListener(uploadListener);
        findId();
    }

    private void findId() {
        cancel = findViewById(R.id.release_cancel); // 取消
        ensure = findViewById(R.id.release_ensure); // 确定
        mHintNumber = (TextView) findViewById(R.id.release_hintNumber); // 提示数字
        mHint = (JustifyTextView) findViewById(R.id.release_hint); // 提示文字
        mEditText = (EditText) findViewById(R.id.release_editText); // 发表的内容
        deleteIv = (ImageView) findViewById(R.id.release_item_delete); // 删除图片
        pictureIv = (ImageView) findViewById(R.id.release_item_picture); // 选择图
        mPitureHint = (TextView) findViewById(R.id.release_item_picture_hint); // 选择图片提示
        selectedPicture = new ArrayList<>();
        // 监听点击事件
        cancel.setOnClickListener(this);
        ensure.setOnClickListener(this);
        deleteIv.setOnClickListener(this);
        pictureIv.setOnClickListener(this);
        mEditText.addTextChangedListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or missing data leaves the current picture unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case RESULT_ABLUM:
                    ArrayList<String> picture = (ArrayList<String>) data
                            .getSerializableExtra("intent_selected_picture");
                    if (picture != null && picture.size() > 0) {
                        // A new selection replaces the previous one rather than adding to it; a
                        // null or empty list is ignored.
                        selectedPicture.clear();
                        selectedPicture.addAll(picture);
                        GlobApp.setImageView("file://" + picture.get(0), pictureIv);
                        deleteIv.setVisibility(View.VISIBLE);
                        mPitureHint.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 选择照片
     */
    private void showPopPicture() {
        Intent intent = new Intent(this, AlbumActivity.class);
        startActivityForResult(intent, RESULT_ABLUM);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // The hint is shown only while the text is empty; the visibility checks avoid setting it
        // again on every keystroke.
        if (s.length() != 0 && mHint.getVisibility() == View.VISIBLE) {
            mHint.setVisibility(View.GONE);
        } else if (s.length() == 0 && mHint.getVisibility() == View.GONE) {
            mHint.setVisibility(View.VISIBLE);
        }
        // Characters left out of 200, going negative past the limit, e.g. 205 characters gives -5
        // and puts the counter in its selected state.
        int number = 200 - s.length();
        if (number >= 0) {
            mHintNumber.setSelected(false);
        } else {
            mHintNumber.setSelected(true);
        }
        mHintNumber.setText(number + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_item_picture:
                // 选择图片
                showPopPicture();
                break;

            case R.id.release_item_delete:
                // 删除图片
                selectedPicture.clear();
                // Restores the add-picture placeholder; with the list cleared, the next submit
                // goes straight to tijiao without uploading.
                pictureIv.setImageResource(R.drawable.ic_release_append);
                mPitureHint.setVisibility(View.VISIBLE);
                deleteIv.setVisibility(View.GONE);
                break;

            case R.id.release_cancel:
                // 取消发表
                finish();
                break;

            case R.id.release_ensure:
                // 确定发表
                if(mEditText.getText().toString().length()<7||mEditText.getText().toString().length()>200){
                    if(mEditText.getText().toString().length()<7){
                        Toast.makeText(this,"输入字数最少为7个",Toast.LENGTH_SHORT).show();
                    }

                }else {
                    // With a picture the upload runs first, and tijiao is called later from
                    // uploadPicHandler once the upload reports success.
                    if (selectedPicture.size() > 0) {
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("type", "file");
                        uploadUtil.uploadFile(selectedPicture.get(0), "file", "http://api.jokes.example/Upload", param);
                    } else {
                        tijiao("");
                    }
                }
                break;
            default:
                break;
        }
    }

    public void tijiao(final String ImgPath) {
        String content = mEditText.getText().toString();
        if (selectedPicture.size() > 0 || content != "") {
            final Map<String, String> Keys = new HashMap<>();
            Keys.put("content", content);
            // img carries the uploaded path only when a picture is selected; otherwise an empty
            // value is sent.
            if (selectedPicture.size() > 0)
                Keys.put("img", "" + ImgPath);
            else
                Keys.put("img", "");
            Request<String> releaseRequest = new StringRequest(Request.Method.POST, HTTP_RELEASE, submitListener,
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // Retries by building a fresh request with the same path: with
                            // errorCount at 0, 1 and 2 it resends, and the fourth failure resets
                            // the count to 0 and shows a toast instead.
                            if (errorCount < 3) {
                                tijiao(ImgPath);
                                errorCount++;
                            } else {
                                errorCount = 0;
                                Toast.makeText(ReleaseActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Headers are built on each send from MainActivity's cookie string and the
                    // GlobApp user agent.
                    HashMap<String, String> headers = new HashMap<>();
                    headers.put("Cookie", MainActivity.getCookieFromResponse());
                    headers.put("User-Agent", GlobApp.getUa(ReleaseActivity.this));
                    return headers;
                }

                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // Returns the map built above, so Volley sends content and img as form fields
                    // of the POST body.
                    return Keys;
                }
            };
            GlobApp.getJsonStr(this, releaseRequest);
        }


    }

    Response.Listener<String> submitListener = new Response.Listener<String>() {
        @Override
        public void onResponse(String response) {
            ApiUtils.checkError("提交", response);
            // The screen closes only when LoginUtils.jsonShangChuan accepts the reply; otherwise
            // the draft stays open.
            if (LoginUtils.jsonShangChuan(response, ReleaseActivity.this)) {
                ReleaseActivity.this.finish();
            }
        }
    };
    /**
     * Retry counter shared by every error listener that tijiao creates.
     */
    int errorCount = 0;
    public UploadUtil uploadUtil;

    /**
     * Created with no looper argument, so it runs on the thread that constructs the activity, the
     * main thread, where the dialog and toasts may be touched.
     */
    private Handler uploadPicHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPLOAD_PIC_START:
                    // A new dialog is made for each upload start; the finish and fail cases
                    // dismiss the current one.
                    shapeLoadingDialog = new ShapeLoadingDialog(ReleaseActivity.this);
                    shapeLoadingDialog.setLoadingText("开始上传...");
                    shapeLoadingDialog.show();
                    break;
                case UPLOAD_PIC_FINISH:
                    if (shapeLoadingDialog != null) {
                        shapeLoadingDialog.dismiss();
                    }
                    // msg.obj holds the path from jsonPath, which is empty when the reply has no
                    // imgPath.
                    tijiao((String) msg.obj);
                    break;
                case UPLOAD_PIC_FAIL:
                    if (shapeLoadingDialog != null) {
                        shapeLoadingDialog.dismiss();
                    }

                    // The fail case carries the server message, shown as is when it is a String.
                    if (msg.obj instanceof String) {
                        Toast.makeText(ReleaseActivity.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
                    } else {

                        Toast.makeText(ReleaseActivity.this, "上传失败,请检查网络", Toast.LENGTH_SHORT)
                                .show();
                    }
                default:
                    break;

            }
        }
    };
    private UploadUtil.OnUploadProcessListener uploadListener = new UploadUtil.OnUploadProcessListener() {

        @Override
        public void initUpload(int fileSize) {
            // The dialog appears 200 ms after the upload begins.
            uploadPicHandler.sendEmptyMessageDelayed(UPLOAD_PIC_START, 200);
        }

        @Override
        public void onUploadProcess(int uploadSize, int fileSize) {
            Message msg = Message.obtain();
            msg.what = UPLOAD_PIC_UPLOADING;
            msg.arg1 = uploadSize;
            msg.arg2 = fileSize;
            uploadPicHandler.sendMessage(msg);
        }

        @Override
        public void onUploadDone(int responseCode, String message) {
            try {
                // Inside try so that a reply jsonPath cannot parse is printed instead of thrown;
                // in that case no message reaches the handler.
                ApiUtils.checkError("上传图片", message);
                // Success is judged by UploadUtil's code, not by the JSON body.
                if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
                    Message msg = Message.obtain();
                    msg.what = UPLOAD_PIC_FINISH;
                    msg.obj = jsonPath(message);
                    uploadPicHandler.sendMessage(msg);
                } else {
                    Message msg = Message.obtain();
                    msg.what = UPLOAD_PIC_FAIL;
                    msg.obj = message;
                    uploadPicHandler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Message codes shared by uploadListener and uploadPicHandler.
     */
    public final static int UPLOAD_PIC_START = 0;
    public final static int UPLOAD_PIC_FINISH = 1;
    public final static int UPLOAD_PIC_UPLOADING = 2;
    public final static int UPLOAD_PIC_FAIL = 3;
    private ShapeLoadingDialog shapeLoadingDialog;

    public String jsonPath(String message) {
        // fastjson throws on text that is not JSON, which onUploadDone catches; a missing or empty
        // imgPath returns an empty string.
        String s = JSONObject.parseObject(message).getString("imgPath");
        if (s != null && s.length() > 0)
            return s;
        else
            return "";
    }
}
