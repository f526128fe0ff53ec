package com.dalrador.jm.util;

import android.content.pm.PackageManager;

public class PermissionsFunctions {

	/**
	 * True when the answer holds the given permission and it was granted. A permission that is
	 * not in the answer counts as not granted.
	 */
	public static boolean onRequestPermissionsResult(String[] permissions, int[] grantResults, String permission) {
		for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
			if (permission.equals(permissions[i]))
				return grantResults[i] == PackageManager.PERMISSION_GRANTED;
		}
		return false;
	}
}
