/*
 * Decodes a Base64 string into bytes and builds a Bitmap from them, returning null when decoding
 * yields no bytes.
 */
package com.app.weike.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.Base64;

//Base64字符串转换为Bitmap
public class Base64ToImage {


    public static  Bitmap getBitmapImage(String base64){
        Bitmap bitmap;
        byte[]bytes= Base64.decode(base64,Base64.DEFAULT);
        if ( bytes.length != 0) {
            // BitmapFactory also returns null when the bytes are not in an image format it can
            // decode.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        }else {bitmap=null;}

        return bitmap;
    }

}
