package com.melsarel.library.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * GIF 解码：把动画拆成一帧帧完整画面（已按处置方式叠好），每帧带显示时长
 */
public class GifUtil {

	/** 没有给出或为 0 的帧时长（毫秒） */
	private static final int DEFAULT_DELAY = 100;

	/** 一帧画面 */
	public static class GifFrame {
		/** 整幅画面 */
		public Bitmap image;
		/** 显示时长，毫秒 */
		public int delay;

		public GifFrame(Bitmap image, int delay) {
			this.image = image;
			this.delay = delay;
		}
	}

	private byte[] data;
	private int pos;

	private GifUtil(byte[] data) {
		this.data = data;
	}

	/**
	 * 解码 GIF 流（读完后关闭）
	 * @return 各帧；不是 GIF 或读取失败时为 null
	 */
	public static GifFrame[] decode(InputStream is) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
			}
			return new GifUtil(bos.toByteArray()).readFrames();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} catch (IndexOutOfBoundsException e) {
			// 文件被截断
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private GifFrame[] readFrames() {
		if (data.length < 13 || data[0] != 'G' || data[1] != 'I' || data[2] != 'F') {
			return null;
		}
		pos = 6;
		int width = readShort();
		int height = readShort();
		int packed = readByte();
		pos += 2; // 背景色索引、宽高比
		int[] globalTable = null;
		if ((packed & 0x80) != 0) {
			globalTable = readColorTable(2 << (packed & 7));
		}

		ArrayList<GifFrame> frames = new ArrayList<GifFrame>();
		int[] canvas = new int[width * height];
		int[] saved = null;
		int delay = 0;
		int dispose = 0;
		int transIndex = -1;
		// 上一帧的处置方式和区域
		int lastDispose = 0;
		int lx = 0, ly = 0, lw = 0, lh = 0;

		while (pos < data.length) {
			int code = readByte();
			if (code == 0x21) { // 扩展块
				int label = readByte();
				if (label == 0xF9) { // 图形控制扩展
					readByte(); // 块大小 4
					int flags = readByte();
					dispose = (flags >> 2) & 7;
					delay = readShort() * 10;
					transIndex = readByte();
					if ((flags & 1) == 0) {
						transIndex = -1;
					}
					readByte(); // 块结束
				} else {
					skipBlocks();
				}
			} else if (code == 0x2C) { // 图像
				int ix = readShort();
				int iy = readShort();
				int iw = readShort();
				int ih = readShort();
				int flags = readByte();
				int[] table = globalTable;
				if ((flags & 0x80) != 0) {
					table = readColorTable(2 << (flags & 7));
				}
				boolean interlace = (flags & 0x40) != 0;
				int minCodeSize = readByte();
				byte[] pixels = decodeLzw(readBlocks(), minCodeSize, iw * ih);

				// 先按上一帧的处置方式处理画布
				if (lastDispose == 2) {
					clear(canvas, width, height, lx, ly, lw, lh);
				} else if (lastDispose == 3 && saved != null) {
					System.arraycopy(saved, 0, canvas, 0, canvas.length);
				}
				if (dispose == 3) {
					saved = canvas.clone();
				}
				if (table != null) {
					draw(canvas, width, height, pixels, table, transIndex, ix, iy, iw, ih, interlace);
				}
				Bitmap bitmap = Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888);
				frames.add(new GifFrame(bitmap, delay > 0 ? delay : DEFAULT_DELAY));

				lastDispose = dispose;
				lx = ix;
				ly = iy;
				lw = iw;
				lh = ih;
				delay = 0;
				dispose = 0;
				transIndex = -1;
			} else { // 0x3B 结束或无法识别
				break;
			}
		}
		if (frames.isEmpty()) {
			return null;
		}
		return frames.toArray(new GifFrame[frames.size()]);
	}

	private static void clear(int[] canvas, int width, int height, int x, int y, int w, int h) {
		for (int row = y; row < y + h && row < height; row++) {
			for (int col = x; col < x + w && col < width; col++) {
				canvas[row * width + col] = 0;
			}
		}
	}

	private static void draw(int[] canvas, int width, int height, byte[] pixels, int[] table, int transIndex,
			int x, int y, int w, int h, boolean interlace) {
		int pass = 0;
		int step = 8;
		int line = 0;
		for (int i = 0; i < h; i++) {
			int row = i;
			if (interlace) {
				while (line >= h) {
					pass++;
					line = pass == 1 ? 4 : (pass == 2 ? 2 : 1);
					step = pass == 1 ? 8 : (pass == 2 ? 4 : 2);
				}
				row = line;
				line += step;
			}
			int dy = y + row;
			if (dy >= height) {
				continue;
			}
			for (int col = 0; col < w; col++) {
				int dx = x + col;
				int index = pixels[i * w + col] & 0xFF;
				if (dx < width && index != transIndex && index < table.length) {
					canvas[dy * width + dx] = table[index];
				}
			}
		}
	}

	/**
	 * LZW 解压，得到 npix 个颜色索引（数据不足时其余为 0）
	 */
	private static byte[] decodeLzw(byte[] block, int minCodeSize, int npix) {
		byte[] out = new byte[npix];
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		int codeSize = minCodeSize + 1;
		int codeMask = (1 << codeSize) - 1;
		int avail = clear + 2;
		int old = -1;
		int first = 0;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		byte[] stack = new byte[4097];
		for (int c = 0; c < clear; c++) {
			suffix[c] = (byte) c;
		}
		int datum = 0;
		int bits = 0;
		int in = 0;
		int op = 0;
		while (op < npix) {
			while (bits < codeSize) {
				if (in >= block.length) {
					return out;
				}
				datum |= (block[in++] & 0xFF) << bits;
				bits += 8;
			}
			int code = datum & codeMask;
			datum >>= codeSize;
			bits -= codeSize;
			if (code == clear) {
				codeSize = minCodeSize + 1;
				codeMask = (1 << codeSize) - 1;
				avail = clear + 2;
				old = -1;
				continue;
			}
			if (code == end || code > avail) {
				break;
			}
			if (old == -1) {
				out[op++] = suffix[code];
				old = code;
				first = code;
				continue;
			}
			int current = code;
			int sp = 0;
			if (code == avail) {
				stack[sp++] = (byte) first;
				code = old;
			}
			while (code > end) {
				stack[sp++] = suffix[code];
				code = prefix[code];
			}
			first = suffix[code] & 0xFF;
			stack[sp++] = (byte) first;
			if (avail < 4096) {
				prefix[avail] = (short) old;
				suffix[avail] = (byte) first;
				avail++;
				if ((avail & codeMask) == 0 && avail < 4096) {
					codeSize++;
					codeMask += avail;
				}
			}
			old = current;
			while (sp > 0 && op < npix) {
				out[op++] = stack[--sp];
			}
		}
		return out;
	}

	private int readByte() {
		return data[pos++] & 0xFF;
	}

	private int readShort() {
		return readByte() | (readByte() << 8);
	}

	private int[] readColorTable(int size) {
		int[] table = new int[size];
		for (int i = 0; i < size; i++) {
			table[i] = 0xFF000000 | (readByte() << 16) | (readByte() << 8) | readByte();
		}
		return table;
	}

	/** 把一串数据子块接起来 */
	private byte[] readBlocks() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size;
		while ((size = readByte()) > 0) {
			bos.write(data, pos, size);
			pos += size;
		}
		return bos.toByteArray();
	}

	private void skipBlocks() {
		int size;
		while ((size = readByte()) > 0) {
			pos += size;
		}
	}
}
