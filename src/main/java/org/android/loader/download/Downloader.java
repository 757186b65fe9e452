/*
 * Source contract: return an image's raw bytes for a URL and config.
 */
package org.android.loader.download;

import org.android.loader.core.ImageConfig;

public interface Downloader {

	public byte[] downloadBitmap(String imageUrl, ImageConfig config) throws Exception;
}
