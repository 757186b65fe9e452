/*
 * Decodes a GIF stream on its own thread into a linked list of full-canvas frames. readContents
 * checks the header, reads the screen size and global palette, then loops over blocks. A graphic
 * control extension stores delay, disposal and transparency for the next image. Each image
 * descriptor goes to readImage, which LZW-decodes the pixels, applies the previous frame's
 * disposal to the shared canvas, paints the new pixels and snapshots the canvas as a Bitmap. The
 * outcome arrives once, through GifAction.parseOk, after reading stops.
 */
package com.velvevex.ppxiaohua.view.gif;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * 描述:Gif解码线程。把文件的每一帧画成整幅的Bitmap,连成GifFrame链表,
 * 帧的播放间隔取文件里的值(文件以1/100秒计,这里换成毫秒)。解码完毕后回调GifAction.parseOk
 */
public class GifDecoder extends Thread {
	private InputStream in;
	private GifAction action;
	/**第一帧,各帧由nextFrame连接**/
	private GifFrame frame = null;
	private GifFrame lastFrame = null;
	private int frameCount = 0;

	private int width, height;
	private int[] globalTable;
	/**图形控制扩展里的值,作用于其后的一帧**/
	private int delay = 0, dispose = 0, transIndex = -1;
	/**整幅画布,上一帧的处置方式和区域,处置方式3要恢复的画布**/
	private int[] canvas;
	private int lastDispose = 0, lx, ly, lw, lh;
	private int[] restore;

	public GifDecoder(InputStream is, GifAction action) {
		in = new BufferedInputStream(is);
		this.action = action;
	}

	@Override
	public void run() {
		try {
			readContents();
		} catch (IOException e) {
			// 文件不完整时保留已解出的帧
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
		// Success means at least one frame, so a stream cut off after two frames reports true with
		// 2, and a bad header reports false with 0.
		action.parseOk(frameCount > 0, frameCount);
	}

	/**第一帧,解码失败时为null**/
	public GifFrame getFrame() {
		return frame;
	}

	public int getFrameCount() {
		return frameCount;
	}

	private void readContents() throws IOException {
		String id = "";
		for (int i = 0; i < 6; i++) {
			id += (char) read();
		}
		// The six signature bytes are read, but only the "GIF" prefix is checked, so either
		// version is accepted.
		if (!id.startsWith("GIF")) {
			throw new IOException("not a gif");
		}
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // 背景色索引
		read(); // 像素宽高比
		if ((packed & 0x80) != 0) {
			// Bit 7 flags a global palette; the low three bits n give 2^(n+1) entries, e.g. n = 7
			// gives 256.
			globalTable = readColorTable(2 << (packed & 7));
		}
		// One canvas the size of the logical screen is shared by all frames, each painting over
		// what earlier frames left.
		canvas = new int[width * height];
		while (true) {
			int code = read();
			// 0x2C starts an image, 0x21 an extension and 0x3B ends the file; stray zero bytes
			// between blocks are skipped.
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				if (read() == 0xF9) {
					read(); // 块大小 4
					int flags = read();
					// Disposal is bits 2 to 4 of the flags; delay is stored in hundredths of a
					// second, so 5 becomes 50 ms.
					dispose = (flags & 0x1C) >> 2;
					delay = readShort() * 10;
					int index = read();
					// Bit 0 marks the index byte as the transparent color; otherwise -1 matches no
					// palette entry.
					transIndex = (flags & 1) != 0 ? index : -1;
				}
				// Consumes this extension's terminator, or every sub-block of any other extension
				// type.
				skipBlocks();
			} else if (code == 0x3B) {
				return;
			} else if (code != 0) {
				throw new IOException("bad block " + code);
			}
		}
	}

	private void readImage() throws IOException {
		int ix = readShort(), iy = readShort(), iw = readShort(), ih = readShort();
		int packed = read();
		// A flagged local palette replaces the global one for this image only.
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		byte[] pixels = decodeLzw(iw * ih);
		// 先处置上一帧
		if (lastDispose == 2) {
			// Disposal 2 clears the previous frame's rectangle to transparent 0; disposal 3
			// restores the canvas saved before that frame was drawn.
			fill(lx, ly, lw, lh);
		} else if (lastDispose == 3 && restore != null) {
			System.arraycopy(restore, 0, canvas, 0, canvas.length);
		}
		if (dispose == 3) {
			// Saved before this frame paints, so the next frame can undo it.
			restore = canvas.clone();
		}
		boolean interlace = (packed & 0x40) != 0;
		int pass = 0, inc = interlace ? 8 : 1, line = 0;
		for (int i = 0; i < ih; i++) {
			int row = i;
			if (interlace) {
				// 隔行存储:第一遍0,8,16..行,第二遍4,12..行,第三遍2,6..行,第四遍1,3..行
				while (line >= ih) {
					pass++;
					line = 8 >> pass;
					// Pass 1 keeps step 8; passes 2 and 3 use 4 and 2.
					inc = pass == 1 ? 8 : 16 >> pass;
				}
				row = line;
				line += inc;
			}
			int y = iy + row;
			// Rows and columns past the logical screen are dropped, clipping an oversized frame.
			if (y >= height) {
				continue;
			}
			for (int x = 0; x < iw && ix + x < width; x++) {
				// The source pixel follows stored order i, while the canvas row comes from the
				// interlace mapping.
				int index = pixels[i * iw + x] & 0xFF;
				// Transparent pixels and indices past the palette leave the earlier canvas pixel
				// unchanged.
				if (index != transIndex && table != null && index < table.length) {
					canvas[y * width + ix + x] = table[index];
				}
			}
		}
		// Each frame keeps its own full-screen ARGB bitmap, so a 400×300 GIF costs 480,000 bytes
		// per frame.
		Bitmap bitmap = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
		GifFrame f = new GifFrame(bitmap, delay);
		if (frame == null) {
			frame = f;
		} else {
			lastFrame.nextFrame = f;
		}
		lastFrame = f;
		frameCount++;
		// The disposal and rectangle are kept for the next readImage; the control values reset, so
		// a frame without its own extension gets delay 0, no disposal and no transparency.
		lastDispose = dispose;
		lx = ix;
		ly = iy;
		lw = iw;
		lh = ih;
		delay = 0;
		dispose = 0;
		transIndex = -1;
	}

	/**处置方式2:区域恢复为背景(透明)**/
	private void fill(int x, int y, int w, int h) {
		// The loop bounds clip the cleared rectangle to the canvas.
		for (int j = y; j < y + h && j < height; j++) {
			for (int i = x; i < x + w && i < width; i++) {
				canvas[j * width + i] = 0;
			}
		}
	}

	/**读出图像数据块,按变长LZW解出每个像素的颜色索引**/
	private byte[] decodeLzw(int count) throws IOException {
		byte[] pixels = new byte[count];
		int minSize = read();
		// Codes below clear are palette indices, clear resets the table and end stops; for minSize
		// 2, clear is 4, end 5, the first new entry 6, and codes start 3 bits wide.
		int clear = 1 << minSize, end = clear + 1;
		int avail = clear + 2, codeSize = minSize + 1, codeMask = (1 << codeSize) - 1;
		// Each entry is a prefix code plus one suffix byte, up to the 4096-entry limit; stack
		// holds one expanded string in reverse.
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear; i++) {
			suffix[i] = (byte) i;
		}
		// old is the previous code, -1 right after a clear; first is the first byte of the last
		// string; datum and bits buffer unread bits; pi is the next pixel slot.
		int old = -1, first = 0, datum = 0, bits = 0, pi = 0;
		boolean done = false;
		int size;
		while ((size = read()) > 0) {
			byte[] block = new byte[size];
			readFully(block);
			for (int k = 0; k < size && !done; k++) {
				// Codes are packed least-significant bit first, so each new byte goes above the
				// bits already buffered.
				datum |= (block[k] & 0xFF) << bits;
				bits += 8;
				while (bits >= codeSize && !done) {
					int code = datum & codeMask;
					datum >>= codeSize;
					bits -= codeSize;
					if (code == clear) {
						codeSize = minSize + 1;
						codeMask = (1 << codeSize) - 1;
						avail = clear + 2;
						old = -1;
						continue;
					}
					// After end or an unknown code, decoding stops, but the outer loop still reads
					// and discards the remaining data blocks.
					if (code == end || code > avail) {
						done = true;
						break;
					}
					// The first code after a clear is a literal and adds no table entry.
					if (old == -1) {
						first = code;
						old = code;
						if (pi < count) {
							pixels[pi++] = suffix[code];
						}
						continue;
					}
					int inCode = code, top = 0;
					// A code equal to the next free slot stands for the previous string plus that
					// string's own first byte.
					if (code == avail) {
						stack[top++] = (byte) first;
						code = old;
					}
					while (code >= clear) {
						stack[top++] = suffix[code];
						code = prefix[code];
					}
					first = suffix[code] & 0xFF;
					stack[top++] = (byte) first;
					if (avail < 4096) {
						prefix[avail] = (short) old;
						suffix[avail] = (byte) first;
						avail++;
						// When avail reaches a power of two the width grows one bit: at avail 8
						// the mask goes 7 + 8 = 15.
						if ((avail & codeMask) == 0 && avail < 4096) {
							codeSize++;
							codeMask += avail;
						}
					}
					old = inCode;
					// Pixels past count are dropped; a short stream leaves the remaining pixels at
					// index 0.
					while (top > 0 && pi < count) {
						pixels[pi++] = stack[--top];
					}
				}
			}
		}
		return pixels;
	}

	private int[] readColorTable(int n) throws IOException {
		byte[] c = new byte[n * 3];
		readFully(c);
		int[] table = new int[n];
		for (int i = 0; i < n; i++) {
			// Each entry packs the R, G and B bytes and sets alpha to 0xFF.
			table[i] = 0xFF000000 | (c[i * 3] & 0xFF) << 16 | (c[i * 3 + 1] & 0xFF) << 8 | (c[i * 3 + 2] & 0xFF);
		}
		return table;
	}

	private void skipBlocks() throws IOException {
		int size;
		while ((size = read()) > 0) {
			readFully(new byte[size]);
		}
	}

	private void readFully(byte[] b) throws IOException {
		for (int off = 0; off < b.length; ) {
			int n = in.read(b, off, b.length - off);
			// A negative read means end of stream; EOFException lets run keep the frames already
			// decoded.
			if (n < 0) {
				throw new EOFException();
			}
			off += n;
		}
	}

	private int readShort() throws IOException {
		// 16-bit values are little-endian: bytes 0x2C and 0x01 give 300.
		return read() | read() << 8;
	}

	private int read() throws IOException {
		int b = in.read();
		if (b < 0) {
			throw new EOFException();
		}
		return b;
	}
}
