/*
 * Declares one call that produces a Bitmap from bytes or a file.
 */
package org.android.loader.core;

import android.graphics.Bitmap;

import java.io.File;

public interface IBitmapCompress {

	public Bitmap compress(byte[] byteArray, File file, String imageUrl, ImageConfig config, int dw, int dh) throws Exception;
}
