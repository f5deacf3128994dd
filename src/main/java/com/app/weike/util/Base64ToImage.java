package com.app.weike.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.loopj.android.http.Base64;

//Base64字符串转换为Bitmap
public class Base64ToImage {


    /**
     * Returns null when decoding gives no bytes; otherwise BitmapFactory's result.
     */
    public static  Bitmap getBitmapImage(String tr){
        Bitmap bitmap;
        byte[]bt= Base64.decode(tr,Base64.DEFAULT);
        if ( bt.length != 0) {
            bitmap = BitmapFactory.decodeByteArray(bt, 0, bt.length);
        }else {bitmap=null;}

        return bitmap;
    }

}
