/*
 * Uploads image bytes to Qiniu cloud storage and saves the resulting image address in BaseSetting.
 * uploadImage gives the bytes and the upload token to Qiniu's UploadManager. When the upload
 * completes, the reply's hash is appended to a fixed base address and saved under a settings key
 * chosen by flag. Bitmap2Bytes turns a Bitmap into JPEG bytes for upload. getpicbypath, with
 * calculateInSampleSize, decodes a downscaled bitmap from a file path.
 */
package com.lansazo.lachefuquan.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.lansazo.lachefuquan.base.BaseSetting;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class QiniuUploadManagement {
    private Context mContext;//成员mContex    上下文--》与程序有关的信息，资源访问，数据库操作，SharedPreference的使用
//上传图片
    public void uploadImage(byte[] data, String key, final int flag, String token) {
        UploadManager uploadManager = new UploadManager();//新建一个uploadManager
        // The upload runs asynchronously, so this method returns before the handler saves
        // anything. Callers cannot read the new address straight after calling it.
        uploadManager.put(data, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {//上传完成时要做的事
                String key_url = "http://images.example";//url的访问地址
                if (response == null)//上传失败时没有返回内容
                    return;
                try {
                    String res = response.getString("hash");
                    // For example, a hash of abc gives the base address followed by /abc.
                    key_url = key_url + "/" + res;
                    // A flag of 1 stores the head image, and 2 or 3 store the two extra images.
                    // Any other flag saves nothing.
                    if (flag == 1)
                        BaseSetting.getInstance(mContext).setStringKeyValue("HeadImage",
                                key_url);
                    else if (flag == 2)
                        BaseSetting.getInstance(mContext).setStringKeyValue("Image1",
                                key_url);
                    else if (flag == 3)
                        BaseSetting.getInstance(mContext).setStringKeyValue("Image2",
                                key_url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new UploadOptions(null, null, false,new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {//上传进度记录
                Log.i("qiniu=====", key + ": " + percent);
            }
        }, null));

    }

    //将bitmap转换为byte【】类型，便于上传
    public byte[] Bitmap2Bytes(Bitmap bitmap){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // A quality of 70 makes the output smaller at some cost in detail. The whole JPEG is held
        // in memory before it is returned.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
        return baos.toByteArray();
    }

//对图片进行缩略处理
    @SuppressWarnings("unused")
    private Bitmap getpicbypath(String path){
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;//只读取图片的尺寸信息到opts
        // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
        // outHeight, so the size is read without loading any pixels.
        BitmapFactory.decodeFile(path, opts);  //opts带有图片的size信息
        //求出scale
        int scale = calculateInSampleSize(opts, 480, 800);
        opts.inSampleSize = scale;
        // The second pass decodes the pixels using the sample size just computed.
        opts.inJustDecodeBounds = false;//将图片加载进来
        return BitmapFactory.decodeFile(path, opts);
    }
//计算采样率
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth,
                                      int reqHeight) {
        // 源图片的高度和宽度
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // An image that already fits within the requested width and height keeps a sample size of
        // 1.
        if (height > reqHeight || width > reqWidth){
            // 计算出实际宽高和目标宽高的比率
            final int heightRatio = Math.round((float) height/ (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);
            // 取得宽度和高度中较小的一个比率作为inSampleSize的值
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
        }
        // Example against 480 by 800 for an image 1200 wide and 1600 high: heightRatio is 2 and
        // widthRatio is round(2.5)=3. The method returns 2, so the image decodes at 600 by 800. A
        // ratio that rounds to 0 returns 0, which BitmapFactory treats like 1.
        return inSampleSize;
    }

}
