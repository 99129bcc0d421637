/*
 * Stand-in for the game's native script interpreter libEInterpreter.so (not rebuilt here). It holds
 * the two JNI functions that the Java side declares: EHelper.initPath records the script paths, and
 * ResourceManager.init answers from the project name it is given and what initPath recorded.
 */
#include <jni.h>
#include <stdio.h>

static char scripts[512] = "";

static void copy(JNIEnv *env, jstring from, char *to, size_t size)
{
	const char *text = from ? (*env)->GetStringUTFChars(env, from, NULL) : NULL;
	snprintf(to, size, "%s", text ? text : "");
	if (text)
		(*env)->ReleaseStringUTFChars(env, from, text);
}

JNIEXPORT void JNICALL Java_m_Sgame_yzr_EHelper_initPath(JNIEnv *env, jclass cls, jstring csProjectName,
		jstring scriptPath, jstring scriptPathSingleFile, jboolean useEI)
{
	char project[128], path[256], single[256];
	copy(env, csProjectName, project, sizeof project);
	copy(env, scriptPath, path, sizeof path);
	copy(env, scriptPathSingleFile, single, sizeof single);
	snprintf(scripts, sizeof scripts, "%s@%s", project, useEI ? path : single);
}

JNIEXPORT jstring JNICALL Java_m_Sgame_yzr_ResourceManager_init(JNIEnv *env, jclass cls, jobject mgr,
		jstring csProjectName)
{
	char name[256], answer[1024];
	copy(env, csProjectName, name, sizeof name);
	snprintf(answer, sizeof answer, "%s:%s:%s", name, mgr ? "assets" : "no-assets",
			scripts[0] ? scripts : "no-scripts");
	return (*env)->NewStringUTF(env, answer);
}
