/*
 * Shows device images in a three-column grid and returns the tapped one as the activity result.
 * onCreate sizes cells to a third of the screen width and fills the pictures list once, from the
 * media store or, when that yields nothing, by walking the DCIM and Pictures folders. It then
 * binds the adapter. The adapter and the click handler both index into that same list, so its
 * order decides what each cell shows and which path is returned.
 */
package com.velvevex.ppxiaohua.act;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.velvevex.ppxiaohua.GlobApp;
import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.ScreenUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片：列出设备上的图片，点击后把路径放在 "intent_selected_picture" 中返回
 */
public class AlbumActivity extends Activity implements AdapterView.OnItemClickListener {

    public static final String INTENT_SELECTED_PICTURE = "intent_selected_picture";
    /**
     * Absolute file paths, newest first when they come from the media store; a grid position is
     * used directly as an index here.
     */
    private ArrayList<String> pictures = new ArrayList<>();
    private int itemSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        // Square cell edge in pixels: a 1080-pixel-wide screen gives 360, and integer division
        // drops any remainder.
        itemSize = ScreenUtils.getScreenWidth(this) / 3;
        // Runs before the adapter is set, because getCount reads this list and nothing notifies
        // the adapter of later changes.
        loadPictures();
        GridView gridView = (GridView) findViewById(R.id.album_grid);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    /**
     * 先查媒体库；媒体库没有结果时扫描 DCIM 和 Pictures 目录
     */
    private void loadPictures() {
        // Only the DATA column is requested, so column 0 of each row is the file path.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC");
        // A null cursor adds nothing here, which leads to the folder scan below.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                pictures.add(cursor.getString(0));
            }
            cursor.close();
        }
        // The scan is only a fallback: if the media store returned even one row, the folders are
        // not walked.
        if (pictures.isEmpty()) {
            scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
            scanDir(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        }
    }

    private void scanDir(File dir) {
        File[] files = dir.listFiles();
        // listFiles returns null for a missing or unreadable directory, which ends this branch of
        // the recursion.
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Lower-casing makes the extension test case-insensitive, so PHOTO.JPG matches as
            // well.
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                scanDir(file);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                    || name.endsWith(".gif")) {
                pictures.add(file.getAbsolutePath());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is wrapped in a one-element ArrayList, so the caller reads the extra as a list
        // of one path rather than as a string.
        ArrayList<String> selected = new ArrayList<>();
        selected.add(pictures.get(position));
        Intent data = new Intent();
        data.putExtra(INTENT_SELECTED_PICTURE, selected);
        setResult(RESULT_OK, data);
        finish();
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return pictures.size();
        }

        @Override
        public Object getItem(int position) {
            return pictures.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused as they are; only newly created ones get the square size
            // and center-crop scaling.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(AlbumActivity.this);
                imageView.setLayoutParams(new GridView.LayoutParams(itemSize, itemSize));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            GlobApp.setImageView("file://" + pictures.get(position), imageView);
            return imageView;
        }
    };
}
