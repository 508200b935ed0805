/*
 * Renders a string as white, anti-aliased text into an ARGB bitmap and passes the raw pixels to
 * native code for use as a texture. InitTextUtil must run first: it loads the native library that
 * implements the callback and sets the font size decodeStringTexture uses. Output goes only
 * through the native callback; on any exception the error is logged and no callback is made.
 */
package com.calrivan.Vision;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

import java.nio.ByteBuffer;

public class TextUtil
{
    public static int fontSize = 18;

    public static void InitTextUtil(Activity activity, int fontsize)
    {
        String packageName = activity.getPackageName();
        // The library name is the last dot-separated segment of the app's package name, e.g.
        // "a.b.game" loads "game".
        System.loadLibrary(packageName.substring(packageName.lastIndexOf(".")+1));
        fontSize = fontsize;
    }

    public static void decodeStringTexture(String str)
    {
        Log.i("AndroidOpenGL", "getStringTextureData start, str : " + str + " size : " + fontSize);
        try
        {
            Rect bounds = new Rect();
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

            paint.setTextSize(fontSize);
            paint.setFakeBoldText(true);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setARGB(0xff, 0xff, 0xff, 0xff);
            paint.getTextBounds(str, 0, str.length(), bounds);

            // Measured width plus two pixels of margin; the height is the measured bounds as is.
            int nTxtWidth = bounds.width() + 2;
            int nTxtHeight = bounds.height();

            //받은 이름의 길이가 1024보다 크면 텍스쳐의 사이즈가 1024보다 크도록 해서 123123asdasdas...와 같이 표시됨
            if(nTxtWidth > 1024)
                nTxtWidth = 1024;

            // Rounds each dimension up to a power of two of at least 8, e.g. text 100×20 gives a
            // 128×32 bitmap; width stops at 1024 after the clamp, height has no cap.
            int bitmapWidth = 8;
            while (nTxtWidth > bitmapWidth)
            {
                bitmapWidth *= 2;
            }

            int bitmapHeight = 8;
            while (nTxtHeight > bitmapHeight)
            {
                bitmapHeight *= 2;
            }

            Bitmap image = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(image);
            // Drawing at y = -bounds.top puts the top of the tallest glyph on row 0; text wider
            // than the bitmap is cut at its right edge.
            canvas.drawText(str, 0 , 0 - bounds.top, paint);
            // Four bytes per ARGB_8888 pixel, so a 128×32 bitmap needs 16384 bytes.
            ByteBuffer bb = ByteBuffer.allocate(bitmapWidth*bitmapHeight*4);
            image.copyPixelsToBuffer(bb);
            image.recycle();

            Log.i("AndroidOpenGL", "getStringTextureData end");
            Log.i("AndroidOpenGL", "Allocated allocate buffer capacity:" + bb.capacity() );
            Log.i("AndroidOpenGL", "getStringTextureData end, bb width:" + bitmapWidth + " height:" + bitmapHeight);
            // Sends both the text size and the padded bitmap size so native code can locate the
            // text inside the larger texture.
            onDecodeStringTextureComplete(str, fontSize, bb.array(), nTxtWidth, nTxtHeight, bitmapWidth, bitmapHeight);
        }
        catch (Exception e)
        {
            Log.e("AndroidOpenGL", "getStringTexture failed.\n" + e.toString());
        }
    }

    public static native void onDecodeStringTextureComplete(String str, int fontsize, byte[] physicalBuffer, int nTxtWidth, int nTxtHeight, int bitmapWidth, int bitmapHeight);
}
