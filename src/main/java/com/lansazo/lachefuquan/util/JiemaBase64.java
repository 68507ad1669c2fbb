/*
 * Reverses a two-layer Base64 encoding: it decodes the text, drops the first character of the
 * result, then decodes the rest again.
 */
package com.lansazo.lachefuquan.util;

import android.util.Base64;

public class JiemaBase64 {
  public static  String jiema(String value){
      String result = new String(Base64.decode(value.getBytes(),
              Base64.DEFAULT));
      // 去掉首字符后再解码一次
      result = result.substring(1, result.length());
      result = new String(Base64.decode(result.getBytes(), Base64.DEFAULT));
      return result;
  }
}
