/*
 * Reads image files at a reduced size and re-encodes bitmaps as JPEG through toJpeg;
 * getImageFromPath and compressImage both decode their final JPEG bytes back into a new bitmap, so
 * callers get what the lossy encoding left.
 */
package com.sydarex.baidu;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Shrinks photos and turns them into the Base64 JPEG text that GameMain.ShowPhoto decodes.
 */
public class PhotoUtil
{
	/** compressImage lowers the JPEG quality until the bytes are under this bound. */
	public static final int MAX_IMAGE_BYTES = 100 * 1024;

	/**
	 * Decodes the file no larger than width x height, its ratio kept, and gives back that bitmap as
	 * it reads after JPEG compression at quality.
	 */
	public static Bitmap getImageFromPath(String path, int quality, int width, int height)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Only the header is read here, which fills outWidth and outHeight without allocating
		// pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubling keeps the sample a power of two; a 1080 x 1920 file with a 500 x 750 bound
		// stops at 4 and decodes to about 270 x 480.
		while (options.outWidth / sample > width || options.outHeight / sample > height)
		{
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		byte[] bytes = toJpeg(BitmapFactory.decodeFile(path, options), quality);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	public static String getBitmapStrBase64(Bitmap bitmap)
	{
		return Base64.encodeToString(toJpeg(bitmap, 100), Base64.NO_WRAP);
	}

	public static Bitmap compressImage(Bitmap bitmap)
	{
		int quality = 100;
		byte[] bytes = toJpeg(bitmap, quality);
		// Quality steps through 100, 90, … 10, so there are at most ten encodings, and the last
		// one may still exceed the bound.
		while (bytes.length > MAX_IMAGE_BYTES && quality > 10)
		{
			quality -= 10;
			bytes = toJpeg(bitmap, quality);
		}
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	private static byte[] toJpeg(Bitmap bitmap, int quality)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}
}
