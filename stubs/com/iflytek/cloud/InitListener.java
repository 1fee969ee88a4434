/*
 * Plain stand-in for the iFlytek speech SDK's InitListener. No cloud here.
 */
package com.iflytek.cloud;

public interface InitListener {
	void onInit(int code);
}
