/*
 * Reads a file from the app's assets, named by imageUrl, fully into a byte array. When the config
 * holds a DownloadProcess, it reports prepare, total length, running byte count and any exception
 * through it.
 */
package org.android.loader.download;

import com.m.common.context.GlobalContext;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.android.loader.core.ImageConfig;

/**
 * <p>从asset目录下加载图片</p>
 */
public class AssetsDownloader implements Downloader {
	public AssetsDownloader() {
	}

	@Override
	public byte[] downloadBitmap(String imageUrl, ImageConfig config) throws Exception {
		InputStream in = null;
		try {
			DownloadProcess process = config.getProgress();
			if (process != null) {
				process.sendPrepareDownload(imageUrl);
			}
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			in = GlobalContext.getInstance().getAssets().open(imageUrl);
			if(process != null){
			    process.receiveLength(in.available());
			}
			if (in != null) {
				// Reads in 128 KiB chunks; progress reports the cumulative byte count, not the
				// chunk size.
				byte[] temp = new byte[131072];
				int readLen = 0;
				int currentPos = 0;
				while((readLen=in.read(temp))!=-1){
					currentPos+=readLen;
					if (process != null) {
						process.sendProgress(currentPos);
					}
					bo.write(temp, 0, readLen);
				}
				byte[] ans = bo.toByteArray();
				in.close();
				bo.close();
				return ans;
			}
		} catch(Exception e) {
		    if (in != null) {
		        in.close();
		    }
		    if (config.getProgress() != null) {
                config.getProgress().sendException(e);
            }
			// Rethrows wrapped around the caught exception's cause, after the input is closed and
			// the listener told.
			throw new Exception(e.getCause());
		}
		return null;
	}
}
