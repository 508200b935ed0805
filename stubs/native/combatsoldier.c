/*
 * Stand-in for the game's native library, libcombatsoldier.so (not in this project).
 * onDecodeStringTextureComplete writes the texture it gets to the file that the environment
 * variable COMBATSOLDIER_TEXTURE names, as a binary PGM of the alpha channel,
 * bitmapWidth x bitmapHeight. It prints nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_calrivan_Vision_TextUtil_onDecodeStringTextureComplete(
        JNIEnv *env, jclass cls, jstring str, jint fontsize, jbyteArray physicalBuffer,
        jint nTxtWidth, jint nTxtHeight, jint bitmapWidth, jint bitmapHeight)
{
    const char *path = getenv("COMBATSOLDIER_TEXTURE");
    FILE *file = path ? fopen(path, "wb") : NULL;
    if (!file)
        return;
    jbyte *pixels = (*env)->GetByteArrayElements(env, physicalBuffer, NULL);
    fprintf(file, "P5\n%d %d\n255\n", (int) bitmapWidth, (int) bitmapHeight);
    /* ARGB_8888 pixels lie in memory as R, G, B, A. */
    for (jint i = 0; i < bitmapWidth * bitmapHeight; i++)
        fputc((unsigned char) pixels[i * 4 + 3], file);
    (*env)->ReleaseByteArrayElements(env, physicalBuffer, pixels, JNI_ABORT);
    fclose(file);
}
