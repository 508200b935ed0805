/*
 * Checks that TextUtil renders a string into a texture and passes it to the native library, whose
 * stub writes it as a PGM to the path in COMBATSOLDIER_TEXTURE. decode clears that file, renders,
 * parses the header for width and height, and counts the non-zero bytes among the trailing
 * width*height pixels.
 */
package com.calrivan.Vision;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class TextUtilTest
{
    /** Where the game's native library (stubs/native) writes each texture it gets, as a PGM. */
    private static final File TEXTURE = new File(System.getenv("COMBATSOLDIER_TEXTURE"));

    @Before
    public void setUp()
    {
        // Initialized at size 24 before each test. The Paint in the first test uses the same size
        // and fake bold to predict the bounds.
        TextUtil.InitTextUtil(Robolectric.buildActivity(Activity.class).setup().get(), 24);
    }

    /** Decodes str and gives the texture's width, height and count of lit pixels. */
    private static int[] decode(String str) throws Exception
    {
        // Deleted first so that a stale file from an earlier call cannot pass for this call's
        // output.
        TEXTURE.delete();
        TextUtil.decodeStringTexture(str);
        byte[] pgm = Files.readAllBytes(TEXTURE.toPath());
        // The first 16 bytes are enough for the magic, width, height and maximum of a short header
        // such as "P5 64 32 255".
        String[] header = new String(pgm, 0, 16, StandardCharsets.US_ASCII).split("\\s+");
        int width = Integer.parseInt(header[1]);
        int height = Integer.parseInt(header[2]);
        int lit = 0;
        // Pixels are the last width*height bytes, one byte each, so the header length need not be
        // known. For example, a 64 by 32 texture reads the final 2048 bytes.
        for (int i = pgm.length - width * height; i < pgm.length; i++)
            if (pgm[i] != 0)
                lit++;
        return new int[] { width, height, lit };
    }

    private static void assertPowerOfTwoCovering(int side, int textSide)
    {
        // side & (side - 1) is zero only for powers of two: 64 & 63 = 0, but 48 & 47 = 32.
        assertEquals(0, side & (side - 1));
        assertTrue(side >= textSide);
    }

    @Test
    public void textReachesNativeCodeAsPowerOfTwoTexture() throws Exception
    {
        Paint paint = new Paint();
        paint.setTextSize(24);
        paint.setFakeBoldText(true);
        for (String str : new String[] { "Hi", "Mission complete: 1250 pts" }) {
            Rect bounds = new Rect();
            paint.getTextBounds(str, 0, str.length(), bounds);
            int[] texture = decode(str);
            assertPowerOfTwoCovering(texture[0], bounds.width());
            assertPowerOfTwoCovering(texture[1], bounds.height());
            assertTrue(texture[2] > 0);
        }
    }

    @Test
    public void veryLongTextIsCappedAt1024Wide() throws Exception
    {
        // 300 'W's at size 24 are far wider than 1024 pixels, so the width stops at 1024 rather
        // than at a larger power of two.
        assertEquals(1024, decode(new String(new char[300]).replace('\0', 'W'))[0]);
    }
}
