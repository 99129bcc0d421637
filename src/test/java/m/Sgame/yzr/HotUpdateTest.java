/*
 * Runs StartHotUpdate on real zip files in a temporary folder, then reads the built main.bin back
 * to check which entries it holds and where each came from. Each case waits for OnHotUpdateIsOver
 * before checking the bin, the progress messages and the activity's mark.
 */
package m.Sgame.yzr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sydarex.baidu.AdapterActivity;
import com.sydarex.baidu.UnityLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HotUpdateTest
{
	static final String CONFIG = "com.netease.apk_distro/config.json";
	/**
	 * The config asset's text, which must reach the bin unchanged.
	 */
	static final String CONFIG_TEXT = "{\"distro_id\": \"local\"}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	String zip(String name, String... entries) throws IOException
	{
		File file = new File(folder.getRoot(), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file));
		// The entries alternate name and content; an odd count throws
		// ArrayIndexOutOfBoundsException at the last name.
		for (int i = 0; i < entries.length; i += 2)
		{
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		out.close();
		return file.getPath();
	}

	static Map<String, String> read(File file) throws IOException
	{
		// LinkedHashMap keeps the zip's entry order, which the first test checks; trim drops
		// whitespace around each text.
		Map<String, String> entries = new LinkedHashMap<String, String>();
		ZipInputStream in = new ZipInputStream(new FileInputStream(file));
		for (ZipEntry entry; (entry = in.getNextEntry()) != null; )
		{
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			in.transferTo(bytes);
			entries.put(entry.getName(), bytes.toString(StandardCharsets.UTF_8.name()).trim());
		}
		in.close();
		return entries;
	}

	AdapterActivity update(String[] wanted, String[] patches, boolean firstTime, int num) throws InterruptedException
	{
		AdapterActivity activity = Robolectric.buildActivity(AdapterActivity.class).setup().get();
		// dataPath ends in "/" so that dataPath + "main.bin" is a file inside the temporary
		// folder.
		activity.StartHotUpdate(wanted, patches, "main.bin", "main1.bin", firstTime, folder.getRoot() + "/", num);
		UnityLog.await("OnHotUpdateIsOver");
		return activity;
	}

	@Test
	public void firstBuildTakesPatchThenAssets() throws Exception
	{
		String patch = zip("p1.zip", "assets/a.txt", "patched a", "assets/b.txt", "not wanted");
		// The padded and blank names are deliberate: " a.txt" still matches, while "  " and the
		// blank patch path are ignored.
		AdapterActivity activity = update(new String[] {" a.txt", "  ", CONFIG}, new String[] {patch, " "}, true, 0);

		Map<String, String> bin = read(new File(folder.getRoot(), "main.bin"));
		// Entries go under "assets/": a.txt comes from the patch, the config from the app's
		// assets, and b.txt is left out because it is not wanted.
		assertEquals(Arrays.asList("assets/a.txt", "assets/" + CONFIG), Arrays.asList(bin.keySet().toArray()));
		assertEquals("patched a", bin.get("assets/a.txt"));
		assertEquals(CONFIG_TEXT, bin.get("assets/" + CONFIG));
		assertEquals(Arrays.asList("2"), UnityLog.sent("OnResetProgress"));
		// Two names remain, so the reset total is 2 and progress reports 1, then 2.
		assertEquals(Arrays.asList("1", "2"), UnityLog.sent("OnInformProgress"));
		assertFalse(activity.hasMark());
	}

	@Test
	public void updatePrefersThePatchOverThePreviousBin() throws Exception
	{
		zip("main.bin", "assets/a.txt", "old a", "assets/c.txt", "old c", "assets/gone.txt", "dropped");
		String first = zip("p1.zip", "assets/a.txt", "new a");
		String second = zip("p2.zip", "assets/a.txt", "older patch a");
		// This is not the first run and num is 1, so the previous bin is read too; of the two
		// patches, the first listed wins.
		update(new String[] {"a.txt", "c.txt"}, new String[] {first, second}, false, 1);

		Map<String, String> bin = read(new File(folder.getRoot(), "main.bin"));
		assertEquals("new a", bin.get("assets/a.txt"));
		assertEquals("old c", bin.get("assets/c.txt"));
		// gone.txt is in the old bin but not wanted, so it is dropped.
		assertEquals(2, bin.size());
		assertFalse(new File(folder.getRoot(), "main1.bin").exists());
	}

	@Test
	public void markLeftBehindRebuildsFromAssets() throws Exception
	{
		// A run that died mid-extraction left its mark and a half-written main.bin.
		Robolectric.buildActivity(AdapterActivity.class).setup().get().Mark();
		zip("main.bin", "assets/half", "written");
		AdapterActivity activity = update(new String[] {CONFIG}, new String[0], false, 1);

		Map<String, String> bin = read(new File(folder.getRoot(), "main.bin"));
		assertEquals(CONFIG_TEXT, bin.get("assets/" + CONFIG));
		// Only the config from the assets remains; the half-written entry is gone.
		assertEquals(1, bin.size());
		assertFalse(new File(folder.getRoot(), "main1.bin").exists());
		assertFalse(activity.hasMark());
	}

	void assertFails(String[] patches, boolean firstTime, int num) throws Exception
	{
		AdapterActivity activity = update(new String[] {"a.txt"}, patches, firstTime, num);
		// A non-empty text reports failure, and the mark stays set; clearing the mark and the log
		// lets the next case's get(0) read its own message.
		assertNotEquals("", UnityLog.sent("OnHotUpdateIsOver").get(0));
		assertTrue(activity.hasMark());
		activity.ClearMark();
		ShadowLog.clear();
	}

	@Test
	public void failedUpdateKeepsTheMarkAndTellsGameMain() throws Exception
	{
		// A missing patch, a patch cut short, a previous bin cut short, a bin that can't be written.
		assertFails(new String[] {folder.getRoot() + "/missing.zip"}, true, 0);

		String cut = zip("cut.zip", "assets/a.txt", "the quick brown fox jumps over the lazy dog");
		// Keeping only the first 50 bytes cuts the entry off inside its data.
		Files.write(new File(cut).toPath(), Arrays.copyOf(Files.readAllBytes(new File(cut).toPath()), 50));
		assertFails(new String[] {cut}, true, 0);

		// The cut zip becomes the previous bin, which is read because this run is not the first.
		Files.copy(new File(cut).toPath(), new File(folder.getRoot(), "main.bin").toPath(), StandardCopyOption.REPLACE_EXISTING);
		assertFails(new String[0], false, 1);

		new File(folder.getRoot(), "main1.bin").delete();
		// A directory now stands where main1.bin would be written.
		new File(folder.getRoot(), "main1.bin").mkdir();
		assertFails(new String[0], false, 1);
	}
}
