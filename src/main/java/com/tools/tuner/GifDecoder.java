package com.tools.tuner;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.StandardGifDecoder;

import java.io.InputStream;

/**
 * Decodes every frame of a GIF up front, so GIFView can pick a frame by its index.
 */
public class GifDecoder {
	public int frameCount;
	private Bitmap[] frames = new Bitmap[0];

	/** Returns the decoder's status, 0 when the GIF was read. */
	public int read(InputStream is) {
		StandardGifDecoder decoder = new StandardGifDecoder(
				new com.bumptech.glide.gifdecoder.GifDecoder.BitmapProvider() {
					public Bitmap obtain(int width, int height, Bitmap.Config config) {
						return Bitmap.createBitmap(width, height, config);
					}

					public void release(Bitmap bitmap) {
					}

					public byte[] obtainByteArray(int size) {
						return new byte[size];
					}

					public void release(byte[] bytes) {
					}

					public int[] obtainIntArray(int size) {
						return new int[size];
					}

					public void release(int[] array) {
					}
				});
		int status = decoder.read(is, 0);
		frameCount = decoder.getFrameCount();
		frames = new Bitmap[frameCount];
		for (int i = 0; i < frameCount; i++) {
			decoder.advance();
			frames[i] = decoder.getNextFrame();
		}
		return status;
	}

	/** Returns null outside 0 to frameCount - 1. */
	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frameCount) {
			return null;
		}
		return frames[n];
	}
}
