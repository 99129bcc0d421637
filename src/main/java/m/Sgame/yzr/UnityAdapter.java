/*
 * Keeps a persistent boolean mark for the hot update and starts the extraction on a new
 * HotUpdateThread, handing it the activity itself and its asset manager.
 */
package m.Sgame.yzr;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The Unity activity with the hot update: Unity's scripts start it, and HotUpdateHelper brackets the
 * extraction with the mark, which is kept in the activity's preferences so that it outlives the
 * process.
 */
public class UnityAdapter extends UnityPlayerActivity
{
	private static final String HOT_UPDATE_MARK = "HotUpdateMark";

	public void Mark()
	{
		// commit writes synchronously, so the mark is on disk before this returns, even if the
		// process dies soon after.
		getPreferences(MODE_PRIVATE).edit().putBoolean(HOT_UPDATE_MARK, true).commit();
	}

	public void ClearMark()
	{
		getPreferences(MODE_PRIVATE).edit().remove(HOT_UPDATE_MARK).commit();
	}

	public boolean hasMark()
	{
		// An absent key reads as false, which is also the state that ClearMark leaves.
		return getPreferences(MODE_PRIVATE).getBoolean(HOT_UPDATE_MARK, false);
	}

	/**
	 * Builds the bin dataPath+destPath (or destPath2) off the calling thread; GameMain hears
	 * OnResetProgress, OnInformProgress and OnHotUpdateIsOver.
	 */
	public void StartHotUpdate(String[] listNeeded, String[] patchList, String destPath, String destPath2,
			boolean firstTime, String dataPath, int Num)
	{
		// The helper sets and removes names in place, so it gets lists that can change.
		new HotUpdateThread(new ArrayList<String>(Arrays.asList(listNeeded)),
				new ArrayList<String>(Arrays.asList(patchList)), destPath, destPath2,
				firstTime, dataPath, Num, getAssets(), this).start();
	}
}
