/*
 * Loads the EInterpreter native library when the class loads and declares its native init method.
 */
package m.Sgame.yzr;

import android.content.res.AssetManager;

public class ResourceManager {
	public static native String init(AssetManager mgr, String csProjectName); 
	static {
		System.loadLibrary("EInterpreter");
	}
}
