package com.sydarex.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoTest
{
	/**
	 * The host's media provider: its row's DATA column names the picked file, and it records the
	 * camera's output file that Android asks it to scan.
	 */
	public static class Media extends ContentProvider
	{
		/**
		 * Static, so a test sets path before the activity runs and reads scanned afterwards; the
		 * provider instance holds nothing of its own.
		 */
		static String path;
		static String scanned;

		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o)
		{
			// Every query answers one row, whatever the Uri or selection, with path as its only
			// DATA value; path is null until a test sets it.
			MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
			cursor.addRow(new Object[] {path});
			return cursor;
		}
		public Bundle call(String method, String arg, Bundle extras)
		{
			// The argument is kept as the camera's output file path, and the answer's EXTRA_STREAM
			// Uri is fixed.
			scanned = arg;
			Bundle answer = new Bundle();
			answer.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return answer;
		}
		public String getType(Uri uri) { return "image/jpeg"; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	static void writeImage(File file, int width, int height) throws IOException
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid fill is used; the tests check only the decoded dimensions.
		bitmap.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
	}

	static Bitmap shown(List<String> photos)
	{
		// Exactly one ShowPhoto message is expected; DEFAULT decoding also reads single-line
		// NO_WRAP text.
		assertEquals(1, photos.size());
		byte[] jpeg = Base64.decode(photos.get(0), Base64.DEFAULT);
		return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
	}

	static ShadowActivity.IntentForResult pick(AdapterActivity activity)
	{
		// TakePic makes the gallery request; returning the request lets the test send its answer
		// to the same Intent.
		activity.TakePic();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, request.intent.getAction());
		assertEquals("image/*", request.intent.getType());
		return request;
	}

	@Test
	public void pickedRowPathIsShownNoLargerThan500x750() throws Exception
	{
		File image = folder.newFile("picked.jpg");
		writeImage(image, 1080, 1920);
		Media.path = image.getPath();
		Robolectric.buildContentProvider(Media.class).create("media");
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();

		shadowOf(activity).receiveResult(pick(activity).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Bitmap photo = shown(UnityLog.sent("ShowPhoto"));
		assertTrue(photo.getWidth() <= 500 && photo.getHeight() <= 750);
		// Cross-multiplying checks the ratio without float rounding: for a 270 x 480 result, 1080
		// x 480 = 1920 x 270 = 518400.
		assertEquals(1080 * photo.getHeight(), 1920 * photo.getWidth());
	}

	@Test
	public void pickedUriWithoutRowIsCompressedOnItsThread() throws Exception
	{
		File image = folder.newFile("picked.jpg");
		writeImage(image, 640, 480);
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();

		// A file Uri has no provider row, and the activity handles it on another thread, so the
		// message is awaited.
		shadowOf(activity).receiveResult(pick(activity).intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(image)));
		// Robolectric's MediaStore.Images.Media.getBitmap answers a blank 100 x 100 bitmap.
		assertEquals(100, shown(UnityLog.await("ShowPhoto")).getWidth());
	}

	@Test
	public void cameraPhotoSendsItsPathAndThePhoto() throws Exception
	{
		Robolectric.buildContentProvider(Media.class).create("media");
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		activity.TakePhoto();
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
		assertEquals(AdapterActivity.PIC_TAKE_PHOTO, request.requestCode);

		// A cancelled camera result with no data sends no GetPath.
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(UnityLog.sent("GetPath").isEmpty());

		activity.TakePhoto();
		request = shadowOf(activity).getNextStartedActivityForResult();
		// The camera writes where the media provider maps the output Uri: the file it was asked to scan.
		assertTrue(Media.scanned.startsWith(activity.getExternalFilesDir(null).getPath()));
		// The 800 x 600 file is written only now, after the request, as the camera would write it.
		writeImage(new File(Media.scanned), 800, 600);
		shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
		assertEquals(Arrays.asList(Media.scanned), UnityLog.sent("GetPath"));
		// An 800 x 600 photo within the 500 x 750 bound is halved once (800 > 500, then 400 ≤
		// 500), so the shown photo is 400 wide.
		assertEquals(400, shown(UnityLog.sent("ShowPhoto")).getWidth());
	}
}
