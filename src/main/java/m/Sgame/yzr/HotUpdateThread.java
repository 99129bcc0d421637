/*
 * Runs one hot update off the caller's thread. run builds a HotUpdateHelper from the values kept
 * by the constructor, calls execute, then sends OnHotUpdateIsOver to GameMain whether or not an
 * IOException was caught, and logs the total time.
 */
package m.Sgame.yzr;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.util.List;

class HotUpdateThread extends Thread {
	/**
	 * These lists are handed to the helper as they are, and its trimming rewrites entries in them.
	 */
	List<String> listNeeded;
	List<String> patchList;
    String destination1;
	String destination2;
	boolean firstTime;
	String applicationDataDir;
	int Num; 
    AssetManager mgr;
	Activity activity;
	public HotUpdateThread(List<String> listNeeded,List<String> patchList,String destination1,String destination2,
			               boolean firstTime,String applicationDataDir,int Num,AssetManager mgr,Activity activity){
		this.listNeeded=listNeeded;
		this.patchList=patchList;
		this.destination1=destination1;
		this.destination2=destination2;
		this.firstTime=firstTime;
		this.applicationDataDir=applicationDataDir;
		this.Num=Num;
		this.mgr=mgr;
		this.activity=activity;
	}

	/**
	 * Exceptions other than IOException leave run before the Unity message is sent; the helper's
	 * constructor already sends OnResetProgress from this thread.
	 */
	@Override
	public void run() {
		HotUpdateHelper helper = new HotUpdateHelper(activity,listNeeded,patchList,destination1,
					                 destination2,mgr,firstTime,applicationDataDir,Num);
		long timeTestStart = System.currentTimeMillis();
		String error = "";
		try {
			helper.execute();
		} catch (IOException e) {
			error = e.toString();
			e.printStackTrace();
		}
		// The text is empty after a normal finish and names the error after a caught IOException.
		UnityPlayer.UnitySendMessage("GameMain","OnHotUpdateIsOver",error);
		long timeTestEnd = System.currentTimeMillis(); 
		Log.i("HotUpdateTimeTrack", "Total Run Time of Start Hot Update: "+(timeTestEnd-timeTestStart));
	}
}
