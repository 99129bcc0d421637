/*
 * Builds a zip bin file under dataPath that holds each listed file. Each file is taken from the
 * downloaded patch zips first, and otherwise from the app assets or from the previous bin file.
 * The constructor trims both lists and sends the file total to Unity. execute repairs any earlier
 * run that the activity's mark shows was cut off, then sets the mark, extracts and clears the
 * mark. Patches are read in list order and the first copy of a name wins; the remaining files come
 * from assets when firstTime is set, or else from the other bin file, whose path the new output
 * then takes.
 */
package m.Sgame.yzr;

import android.app.Activity;
import android.content.res.AssetManager;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class HotUpdateHelper {
	/**
	 * Relative asset paths wanted in the output, with no assets/ prefix; trimTwoList trims them
	 * and drops empty names, and folder names are removed during extraction.
	 */
	private List<String> latestFileList;
	/**
	 * Paths of the patch zips, read in list order, so an earlier patch wins when two of them hold
	 * the same file.
	 */
	private List<String> PatchList;
	/**
	 * destPath and destPath2 name the two bin slots and are joined to dataPath by plain
	 * concatenation, so dataPath must end with a separator.
	 */
	public String destPath;
	public 	String destPath2;
	private AssetManager manager;// the asset manager in your application
	private int progress;
	public  Activity context;
	/**
	 * True takes the remaining files from the assets; false takes them from the bin slot that is
	 * not being written.
	 */
	private boolean firstTime=true;
	public String dataPath;
	/**
	 * Slot selector: 0 writes the output to destPath, and any other value writes it to destPath2.
	 */
	private int Num;
	private static final String HU_TAG = "HotUpdate"; 
	private  static final int BUFFER=1024;

	public HotUpdateHelper(){
	}

	public HotUpdateHelper(Activity context,List<String> listNeeded,List<String> patchList,String destPath,String destPath2,AssetManager mgr,boolean firstTime,String dataPath,int Num){
		HULog("", "Init Hot Update Helper.");
		this.context=context;
		this.latestFileList = listNeeded;
		this.PatchList = patchList;
		this.destPath = destPath;
		this.destPath2 = destPath2;
		this.manager = mgr;
		this.firstTime=firstTime;
		this.dataPath=dataPath;
		this.Num=Num;
		// Trimming runs before ResetProgress so that the total counts only non-empty names, e.g.
		// [" a.png", "", "b.png"] becomes [a.png, b.png] and sends "2".
		trimTwoList();
		ResetProgress(latestFileList.size()+"");
		
		HULog("", "HotUpdateHelperConfiguration");
		for(int i=0;i<latestFileList.size();i++){
			HULog("Latest File List", latestFileList.get(i));
		}
		HULog("destPath",destPath);
		HULog("destPath2", destPath2);
		HULog("firstTime", Boolean.toString(firstTime) );
		HULog("Num", Num+"" );
	}
	/*
	   1.copy every file needed from the patches in PatchList into the output bin file.
	   2.for the remaining files wanted, copy them from the assets (first time) or
	     from the other bin file, which is then replaced by the output.
	*/
	public void execute() throws IOException
	{
		// Runs before Mark, because a mark that is already present is read as left by a run that
		// never reached ClearMark; this step may change Num and firstTime.
		clearPreviousTraceIfNeeded();
		((UnityAdapter) context).Mark();
		
		HULog("", "start extracting assets needed");
		// An IOException thrown here skips ClearMark, so the next execute sees the mark and cleans
		// up the partial output.
		extractAssetsNeeded();
		HULog("", "finish extracting assets needed");
		
		((UnityAdapter) context).ClearMark();
	}
	public void clearPreviousTraceIfNeeded(){
		HULog("", "Clear Previous Trace if Needed.");
		if(((UnityAdapter) context).hasMark()){
			HULog("", "hasMark!");
			// If only destPath exists, a first build into it was cut off, so it is deleted and
			// rebuilt from assets. If both exist, destPath is whole and destPath2 is partial, so
			// destPath2 is deleted and rebuilt from destPath. Any other state, including only
			// destPath2 present, restarts from assets into destPath.
			if(existMainButNotMain1())
			{
				HULog("", "existMainButNotMain1");
				clearPreviousMainBinFile(0);
				Num=0;
				firstTime=true;	
			}
			else if(existBothMainAndMain1())
			{
				HULog("", "existBothMainAndMain1");
				clearPreviousMainBinFile(1);
				Num=1;
				firstTime=false;
			}
			else
			{
				HULog("", "Nothing Exist");
				firstTime=true;
				Num=0;
			}
		}
	}
	private boolean existMainButNotMain1(){	
		return (new File(dataPath+destPath)).exists()&&
		       (!(new File(dataPath+destPath2)).exists());
	}	
	private boolean existBothMainAndMain1(){		
		return (new File(dataPath+destPath)).exists()&&
				(new File(dataPath+destPath2)).exists();
	}
    // num=0: clear destPath; else clear destPath2
	private void clearPreviousMainBinFile(int num) {
		String destPath_;
		if(num==0) destPath_=destPath;
		else destPath_=destPath2;
		File file = new File(dataPath+destPath_);
		HULog("", "try to delete previous file:"+file.getPath());
		if(file.exists()){
			HULog("", "delete previous file:"+file.getPath());
			file.delete();
		}
	}

	private void extractAssetsNeeded() throws IOException
	{
        ZipOutputStream zos;
        // Holds the names already written; ZipOutputStream rejects a duplicate entry name, and
        // this set also lets the first source of a file win over later ones.
        HashSet<String> FilesAlreadyFound = new HashSet<String>();
        try{
        	if(Num==0){
        		zos=initZipOutStream(dataPath + destPath);
        	}
        	else{
        		HULog("", "Attemp to write the zip into main1.bin since main.bin already exists.");
        		zos=initZipOutStream(dataPath + destPath2);
        	}
        }catch(FileNotFoundException e)
        {
        	HULog("", "ZipInputStream could not be created because file could not been found at destPath path");
        	throw e;
        }
        long timeTestStart1 = System.currentTimeMillis();
        HULog("", "Extract the files needed from pathes downloaded...");
        //patch文件解压
        for(int i=0;i<PatchList.size();i++)
        {
        	String patchPath = PatchList.get(i);
        	HULog("", "-"+patchPath);
        	ZipInputStream zis ;
        	try{
        		zis = initZipInStream(patchPath);
        	    }catch(FileNotFoundException e)
        	    {
        		HULog("", "ZipOutputStream could not be created because file could not been found at srcPath path "+patchPath);
        		throw e;
        	    }
        	    ZipEntry entry;
        	    try
        	    {
        		 while ((entry = zis.getNextEntry()) != null) {
        			String name = entry.getName();
        			// The first seven characters are dropped without a check, so patch entries are
        			// expected to sit under assets/, as in the apk layout.
        			name = name.substring("assets/".length()); //去除assets/,变成导出apk的样式
        			if(!entry.isDirectory())
        			{        				
        				// With patches [p1, p2] that both hold a.png, the copy from p1 is kept and
        				// the one from p2 is logged as ignored.
        				if(listContainsString(latestFileList,name)
        			              &&!setContainsString(FilesAlreadyFound,name)
        			  ){
        					FilesAlreadyFound.add(name);
        					moveFromEntryToEntry(entry, zis,
        							zos);
        					HULog("", "--"+name+"	(updated)");
        				}
        				else{
        					HULog("", "--"+name+"	(ignored - already added or not in the latestFileList.)");	
        				}
        			}
        			else{
        				HULog("", "--"+name+"	(ignored - folder)");
        				// Removing a listed folder name keeps the asset loop below from trying to
        				// open a folder as a file.
        				if(listContainsString(latestFileList,name)){
        					latestFileList.remove(name);
        				}
        			}
        		}
        	  } catch (IOException e)
        	  {
        		// A read error fails the whole update: the entry half written can't be taken back.
        		e.printStackTrace();
        		zis.close();
        		throw e;
        	  }
              zis.close();
        }
        long timeTestEnd1 = System.currentTimeMillis();
        Log.i("HotUpdateTimeTrack", "Time of extracting files needed from patches: "+(timeTestEnd1-timeTestStart1));
        HULog("", "Copy the rest files needed from Original Assets...");
        timeTestStart1 = System.currentTimeMillis();
        if(firstTime){//in this situation, you have to copy all the files from assets since assets should contain full files needed
	        for (int i = 0; i < latestFileList.size(); i++) {
	        	String fileFullPath=latestFileList.get(i);
	        	if(fileFullPath.isEmpty()){
	        		continue; 
	        	}
	            if(setContainsString(FilesAlreadyFound,fileFullPath)){
	          		continue;
	          	}
	          	long timeTestStart2 = System.currentTimeMillis();
	            FilesAlreadyFound.add(fileFullPath);
	            // The assets/ prefix is put back so that these entries match the layout of the
	            // entries copied from patches.
	            zos.putNextEntry(new ZipEntry("assets/"+fileFullPath));
	            InputStream fis = openAssets(fileFullPath);
	            if(fis==null){
	            	HULog("", "manager could not find path "+fileFullPath);
	            }
	            byte[] data = new byte[BUFFER];
	            for(;;){ 
	            	int count = fis.read(data, 0, BUFFER);
	            	if(count == -1 )break;
	                zos.write(data, 0, count);
	            }
	            informProgress();
	            fis.close();
	            HULog("", "-"+fileFullPath);
	            long timeTestEnd2 = System.currentTimeMillis();
	            Log.i("HotUpdateTimeTrack", "Time of transmit file:"+fileFullPath+": "+(timeTestEnd2-timeTestStart2));
	        }
        }
        else{
           String binFilePath,zosFilePath;
           // The source is whichever slot is not being written: Num 1 reads destPath into
           // destPath2, and Num 0 reads destPath2 into destPath.
           if(Num==1){
        	   binFilePath=this.dataPath+this.destPath;//main.bin
        	   zosFilePath=this.dataPath+this.destPath2;//main1.bin
           }
           else{
        	   binFilePath=this.dataPath+this.destPath2;//main1.bin
        	   zosFilePath=this.dataPath+this.destPath;//main.bin
           }
           ZipInputStream mainbinStream = new ZipInputStream(new FileInputStream(binFilePath));
           try {
        	 HULog("", "Copy the file needed between main.bin and main1.bin ");  
			 for (;;) {
				 ZipEntry entry = mainbinStream.getNextEntry();
			     if (entry == null)
				 break;
				 String entryName = entry.getName();
				 HULog("current entry name",entryName);
			     // Stored names keep their assets/ prefix, so the prefix is stripped before
			     // comparing against latestFileList.
			     if (!entry.isDirectory()&&listContainsString(latestFileList, entryName.substring("assets/".length()))
						&& !setContainsString(FilesAlreadyFound,entryName.substring("assets/".length()))) {
					 FilesAlreadyFound.add(entryName);
					 moveFromEntryToEntry(entry, mainbinStream, zos);
		             HULog("", "--"+entryName+"	(updated)");
					}
				}
 			    mainbinStream.close();
			    // Deleting the source and renaming the output to its path leaves the new build
			    // under the source's name; with Num 1, main.bin holds the new content and
			    // main1.bin is gone.
			    new File(binFilePath).delete();//删掉mainX.bin
				new File(zosFilePath).renameTo(new File(binFilePath)); //新写出的文件改名为mainX.bin
		    } catch (IOException e) {
			e.printStackTrace();
			mainbinStream.close();
			throw e;
		    }
        	} 
        timeTestEnd1 = System.currentTimeMillis();
        Log.i("HotUpdateTimeTrack", "Time of extracting files needed from origin: "+(timeTestEnd1-timeTestStart1));
        zos.close();
    }

	/**
	 * Copies the entry the stream is positioned at into a new output entry, reusing the source
	 * ZipEntry so that its name, including the assets/ prefix, carries over. Progress is counted
	 * before the directory check, though both callers pass only file entries.
	 */
	private void  moveFromEntryToEntry(ZipEntry srcEntry, ZipInputStream zis,ZipOutputStream zos) throws IOException {
			informProgress();
			if (!srcEntry.isDirectory()) {
			// Deflated anew, so the source's compressed size no longer holds.
			srcEntry.setCompressedSize(-1);
			zos.putNextEntry(srcEntry);
			byte[] data = new byte[BUFFER];
			for(;;){ 
				// read returns -1 at the end of the current entry, not at the end of the whole
				// zip, so each call copies one file.
				int count = zis.read(data, 0, BUFFER);
				if(count == -1 )break;
				zos.write(data, 0, count);
			}
			zos.closeEntry();
			zis.closeEntry();
		    }
	}
	
	private ZipInputStream initZipInStream(String srcPath) throws FileNotFoundException
	{
		return new ZipInputStream(new FileInputStream(srcPath));
	}
	
	private ZipOutputStream initZipOutStream(String destPath) throws FileNotFoundException
	{
		return new ZipOutputStream(new FileOutputStream(destPath));
	}

	private InputStream openAssets(String fileFullPath) throws IOException
	{     
		  HULog("fileFullPath ",fileFullPath);
		  // The path is trimmed again before AssetManager.open, which throws an IOException when
		  // the asset is missing.
		  return manager.open(fileFullPath.trim());
	}
	private boolean setContainsString(HashSet<String> FilesAlreadyFound,String entryName){
		return FilesAlreadyFound.contains(entryName);
	}
	private boolean listContainsString(List<String> latestFileList, String entryName){
		return latestFileList.contains(entryName);
	}

	/**
	 * Trims each name in place. An empty name is dropped by replacing the list with a copy that
	 * lacks it, and i steps back so that the element shifted into i is still checked; e.g. in [a,
	 * " ", b], index 1 is removed, i returns to 0, and the next pass trims b at index 1.
	 */
	void trimTwoList(){
		HULog("", "Start Triming Lists");
		for(int i=0;i<latestFileList.size();i++){
			String tmp =latestFileList.get(i).trim();
			if(tmp.equals("")){
				HULog("trim latestFileList", "tmp is empty");
				List<String> newList = new ArrayList<String>(latestFileList); 
				newList.remove(i);
		        latestFileList=newList;
		        i=i-1;
			}
			else{
				latestFileList.set(i, tmp);
			}
		}
		for(int i=0;i<PatchList.size();i++){
			String tmp =PatchList.get(i).trim();
			if(tmp.equals("")){
				HULog("trim PatchList", "tmp is empty");
				List<String> newList = new ArrayList<String>(PatchList); 
				newList.remove(i);
		        PatchList=newList;
		        i=i-1;
			}
			else{
				PatchList.set(i, tmp);
			}
		}	
	}
	
	/**
	 * Logs the tag and message joined by an underscore under the HotUpdate tag, and prints the
	 * message alone to standard output.
	 */
	private void HULog(String tag, String message)
	{
		Log.i(HU_TAG, tag+"_"+message);
		System.out.println(message);
	}
	
	/**
	 * Sends the count after incrementing it, so the first copied file reports "1".
	 */
	private void informProgress()
	{
		HULog("informProgress", progress+"");
		
		progress++;
		UnityPlayer.UnitySendMessage("GameMain","OnInformProgress", progress + "");
	}
	/**
	 * Sets the counter back to zero and sends the expected total, as text, to GameMain's
	 * OnResetProgress.
	 */
	private void ResetProgress(String sizeTotal)
	{
		HULog("ResetProgress", sizeTotal);
		progress=0;
		UnityPlayer.UnitySendMessage("GameMain","OnResetProgress",sizeTotal);
	}
}
