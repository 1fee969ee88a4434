package com.zalrelor.commutil;

import java.util.List;

/**
 * Answer of a permission request: all granted, or the list of those denied.
 */
public interface PermissionBack {
	void success();

	void fail(List<String> denied);
}
