/*
 * Stand-in for the UniSDK's init callback (the UniSDK is a sign-in and billing service, not rebuilt).
 */
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
	void finishInit(int success);
}
