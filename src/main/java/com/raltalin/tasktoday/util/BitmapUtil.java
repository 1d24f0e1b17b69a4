/*
 * Helpers that produce Android bitmaps: one stretches a bitmap to given dimensions, the other
 * decodes an image file. Both log the exceptions they catch and then return null.
 */
package com.raltalin.tasktoday.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {

  /**
   * 按指定的宽度与高度缩放图片
   * @param bitmap
   * @param targetWidth
   * @param targetHeight
   * @return
   */
  public static Bitmap scaleBitmap(Bitmap bitmap, int targetWidth, int targetHeight) {

    int width = bitmap.getWidth();
    int height = bitmap.getHeight();

    Matrix matrix = new Matrix();
    // Separate x and y factors let the aspect ratio change: 200x100 scaled to 100x100 gives 0.5
    // and 1.0. The true argument asks for filtering.
    matrix.postScale((float)targetWidth/width,(float)targetHeight/height);

    Bitmap bitmapResult = null;
    try {
      bitmapResult = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
    } catch (Exception e) {
      AppLog.logException("BitmapUtil", e);
    }

    return bitmapResult;
  }

  /**
   * Returns null when the file is missing or BitmapFactory cannot decode it; an opened stream is
   * closed in finally.
   */
  public static Bitmap decodeFile(String fileName) {
    InputStream in = null;
    Bitmap bitmap = null;
    try {
      in = new FileInputStream(fileName);
      bitmap = BitmapFactory.decodeStream(in);
    } catch (FileNotFoundException e) {
      AppLog.logError("BitmapUtil", e.getMessage()!=null?e.getMessage():e.toString());
    } finally {
      if(in!=null)
        try {
          in.close();
        } catch (IOException e) {
          AppLog.logError("BitmapUtil", e.getMessage()!=null?e.getMessage():e.toString());
        }
    }
    return bitmap;
  }
}
