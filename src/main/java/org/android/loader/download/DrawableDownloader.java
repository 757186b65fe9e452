/*
 * Loads an image bundled as a drawable, named by imageUrl, as a stream from BitmapUtil and copies
 * it into a byte array. It makes the same DownloadProcess calls as the asset loader: prepare,
 * length, cumulative progress and exception.
 */
package org.android.loader.download;

import com.m.common.utils.BitmapUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.android.loader.core.ImageConfig;

/**
 * <p>从Drawable目录下加载图片</p><br>
 */
public class DrawableDownloader implements Downloader {

    public DrawableDownloader() {
    }

    @Override
    public byte[] downloadBitmap(String imageUrl, ImageConfig config) throws Exception {
        InputStream in = null;
        try {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (config.getProgress() != null) {
                config.getProgress().sendPrepareDownload(imageUrl);
            }
            try {
                in = BitmapUtil.getFromDrawableAsStream(imageUrl);
            } catch (OutOfMemoryError oom) {
                oom.printStackTrace();
            }
            if (in != null) {
                if (config.getProgress() != null) {
                    // The length reported is what available() returns before reading.
                    config.getProgress().receiveLength(in.available());
                }
                byte[] temp = new byte[131072];
                int readLen = 0;
                int currentPos = 0;
                // Each pass appends up to 128 KiB and reports the running total, so progress
                // reaches the full byte count at the end.
                while((readLen = in.read(temp)) != -1) {
                    currentPos += readLen;
                    if (config.getProgress() != null) {
                        config.getProgress().sendProgress(currentPos);
                    }
                    stream.write(temp, 0, readLen);
                }
                byte[] bytes = stream.toByteArray();
                // The streams are closed here after a complete read; on an exception the catch below
                // closes the input.
                in.close();
                stream.close();
                return bytes;
            }
        } catch(Exception e) {
            if (in != null) {
                in.close();
            }
            if (config.getProgress() != null) {
                config.getProgress().sendException(e);
            }
            // Wraps the cause of the caught exception after closing the input and notifying the
            // listener.
            throw new Exception(e.getCause());
        }
        // Reached only when no stream was obtained.
        return null;
    }

}
