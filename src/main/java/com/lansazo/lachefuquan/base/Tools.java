/*
 * Reports whether external storage is mounted by matching its state string to MEDIA_MOUNTED.
 */
package com.lansazo.lachefuquan.base;

import android.os.Environment;

public class Tools {
    public static boolean hasSdcard() {
	return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

}
