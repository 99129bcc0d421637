/*
 * Declares one native method that takes a project name, two script paths and a flag.
 */
package m.Sgame.yzr;

public class EHelper {
	public static native void initPath(String csProjectName, 
			                           String scriptPath, 
			                           String scriptPathSingleFile,
			                           boolean useEI);
}
