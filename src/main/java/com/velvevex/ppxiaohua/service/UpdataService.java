/*
 * Downloads an APK from the "downloadUrl" intent extra on its own thread, saves it to external
 * storage under the MD5 of the URL, and launches the package installer. A synchronized list of
 * DownLoad records marks URLs in progress, so a repeat start for the same URL returns early. The
 * worker thread sends progress and failures as messages to builderHandler on the main thread. The
 * handler updates a notification tagged "updata" with id 100 plus the record's index, or shows a
 * toast. Once the thread is done, the matching notifications are cancelled and endDownLoad frees
 * the URL.
 */
package com.velvevex.ppxiaohua.service;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.Toast;

import com.velvevex.ppxiaohua.R;
import com.velvevex.ppxiaohua.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressLint("ShowToast")
public class UpdataService extends Service {
    NotificationManager mNotificationManager;
    NotificationCompat.Builder mBuilder;
    /**
     * One record per started URL. Entries are never removed, only blanked, so each index stays
     * fixed and 100 + index stays a stable notification id.
     */
    List<DownLoad> downloads;

    public UpdataService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Synchronized, because worker threads and the main-thread handler both read and change
        // it.
        downloads = Collections.synchronizedList(new ArrayList<DownLoad>());
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused for every download, and each notify builds from its current text
        // and progress.
        mBuilder = new NotificationCompat.Builder(getApplicationContext());
        mBuilder.setContentTitle("下载应用");
        mBuilder.setContentText("正在下载更新0 %");
        mBuilder.setSmallIcon(R.drawable.download);


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent can be null when the system restarts the service, so it is guarded.
        if (intent != null) {
            String downloadUrl=intent.getStringExtra("downloadUrl");
            downLoadApk(downloadUrl);

        }
        return super.onStartCommand(intent, flags, startId);
    }

    protected void downLoadApk(final String url) {
        // A null or empty URL starts no thread.
        if (!TextUtils.isEmpty(url))
            new Thread() {

                @Override
                public void run() {

                    try {
                        File file = getFileFromServer(url);
                        sleep(3000);
                        if (file != null) {
                            installApk(file);
                        }
                        // Cancels the notification of every record whose URL matches, using the
                        // same 100 + index ids the handler posted.
                        if (downloads != null && downloads.size() > 0) {
                            for (int i = 0; i < downloads.size(); i++) {
                                DownLoad downLoad = downloads.get(i);
                                if (url.equals(downLoad.getUrl())) {

                                    mNotificationManager.cancel("updata", 100 + i);
                                }
                            }

                        }
                        // A null file also comes back for a duplicate start. Skipping endDownLoad
                        // then leaves the running download's record in place.
                        if (file != null) {
                            endDownLoad(url);
                        }
                    } catch (IOException e) {
                        // I/O failures, including failing to create or write the file, free the
                        // URL and show the storage-permission toast.
                        endDownLoad(url);
                        builderHandler.sendEmptyMessage(mode_nosd_premission);
                    } catch (Exception e) {
                        // Any other failure also frees the URL. It shows the same toast text
                        // through the mode_error branch.
                        endDownLoad(url);
                        builderHandler.sendEmptyMessage(mode_error);
                        e.printStackTrace();
                    }
                }

            }.start();

    }

    /**
     * 这个地址的下载已结束（完成或失败），同一地址可以再下载
     */
    private void endDownLoad(String url) {
        // Sets the URL to null instead of removing the entry, which keeps the other records'
        // indices and notification ids. url must be non-null.
        for (int i = 0; i < downloads.size(); i++) {
            if (url.equals(downloads.get(i).getUrl())) {
                downloads.get(i).setUrl(null);
            }
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        // NEW_TASK is needed because the activity is started from a Service context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        startActivity(intent);

    }

    /**
     * 提示
     */
    final int mode_hint = 3;
    /**
     * 安装
     */
    final int mode_install = 4;

    final int mode_error = 5;
    final int mode_nosd_premission = 6;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the service, the main
     * thread, so toasts and notifications run there.
     */
    private Handler builderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case mode_hint:
                    if (msg.obj != null && msg.obj instanceof DownLoad) {
                        DownLoad d = (DownLoad) msg.obj;
                        if (downloads != null && downloads.size() > 0) {
                            for (int i = 0; i < downloads.size(); i++) {
                                DownLoad downLoad = downloads.get(i);
                                // Matches by URL, copies the reported progress into the stored
                                // record, and updates that record's notification.
                                if (d.getUrl() != null && d.getUrl().equals(downLoad.getUrl())) {

                                    mBuilder.setContentText("正在下载更新" + d.getProgress() + "%");
                                    mBuilder.setProgress(100, d.getProgress(), false);
                                    downLoad.setProgress(d.getProgress());
                                    mNotificationManager.notify("updata", 100 + i, mBuilder.build());


                                }

                            }

                        }


                    }
                    break;
                case mode_install:
                    // Installs the file carried in msg.obj.
                    if (msg.obj != null && msg.obj instanceof File) {
                        File file = (File) msg.obj;
                        installApk(file);
                    }
                    break;
                case mode_error:
                    Toast.makeText(getApplicationContext(), "请检查SD卡权限是否打开", Toast.LENGTH_SHORT).show();
                    break;
                case mode_nosd_premission:
                    Toast.makeText(getApplicationContext(), "请检查SD卡权限是否打开", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }


    };


    /**
     * Returns null when external storage is not mounted or the URL is already downloading.
     * Otherwise it streams the body to "<md5>.apk" and returns the file.
     */
    public File getFileFromServer(String path) throws Exception {
        // 如果相等的话表示当前的sdcard挂载在手机上并且是可用的

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {

            URL url = new URL(path);
            File fileExit = new File(Environment.getExternalStorageDirectory(),
                    StringUtils.getMD5Str(path) + ".apk");

            if (downloads == null) {
                downloads = Collections.synchronizedList(new ArrayList<DownLoad>());

            }
            // A record that still holds this URL means a download is running, so this call returns
            // null.
            for (int i = 0; i < downloads.size(); i++) {
                if (path.equals(downloads.get(i).getUrl())) {
                    return null;
                }
            }
            // Removes a leftover file of the same name before writing.
            if (fileExit.exists()) {
                fileExit.delete();
            }
            DownLoad download = new DownLoad();
            download.setUrl(path);
            // -1 marks a download that has not reported progress yet.
            download.setProgress(-1);
            downloads.add(download);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Only the connect timeout is set, at 5 seconds. Reads use the connection's default.
            conn.setConnectTimeout(5000);
            InputStream is = conn.getInputStream();

            File file = new File(Environment.getExternalStorageDirectory(),
                    StringUtils.getMD5Str(path) + ".apk");
            FileOutputStream fos = new FileOutputStream(file);

            BufferedInputStream bis = new BufferedInputStream(is);

            byte[] buffer = new byte[1024];

            int len;
            int total = 0;

            int p = -1;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);

                total += len;
                int length = conn.getContentLength();

                // For example, 51200 of 102400 bytes gives 50. An unknown length (0 or less)
                // reports 0 throughout.
                int progress = length > 0 ? (int) (((float) total / length) * 100) : 0;
                // A message goes out only when the whole percent changes, which keeps the handler
                // from being flooded per 1 KB chunk.
                if (p != progress) {
                    p = progress;

                    Message msg = Message.obtain();
                    download.setProgress(progress);
                    // The same download object is sent each time, so the handler reads whatever
                    // progress it holds when the message is handled.
                    msg.obj = download;
                    msg.what = mode_hint;
                    builderHandler.sendMessage(msg);


                }

            }
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {

            return null;
        }

    }
}
