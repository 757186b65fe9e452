/*
 * Copies one file onto another through a 4 KB buffer, creating or truncating the target, and
 * closes both streams in nested finally blocks even when reading or writing throws.
 */
package com.m.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtility {

	/**
	 * 复制文件，目标文件已存在时被覆盖
	 */
	public static void copyFile(File sourceFile, File targetFile) throws IOException {
		InputStream in = new FileInputStream(sourceFile);
		try {
			OutputStream out = new FileOutputStream(targetFile);
			try {
				byte[] buffer = new byte[1024 * 4];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				out.flush();
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
