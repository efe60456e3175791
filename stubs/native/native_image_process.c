/*
 * Stand-in for libnative_image_process, the maker's C++/OpenCV filter library (not in the first commit, not served)
 * that com.zc.core.util.NativeImageFilterUtil loads. It filters the Bitmap in place through its own
 * getWidth/getHeight/getPixels/setPixels and returns it: one plain per-pixel operation per ProcessModeType value 1 to
 * 13, and for 14 to 25 a colour lookup through the map bitmap (a 3D table of N^3 cells laid out as N x N tiles, blue
 * picking the tile, red and green the cell).
 * The build compiles it with gcc into target/native (aar.sh); libopencv_java4 is an empty library.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }
static int grey(int r, int g, int b) { return (r * 299 + g * 587 + b * 114) / 1000; }
static int contrast(int v, int percent) { return clamp(128 + (v - 128) * percent / 100); }
static int levels(int v, int black, int white) { return clamp((v - black) * 255 / (white - black)); }

static jint *read_pixels(JNIEnv *env, jobject bitmap, int *w, int *h, jintArray *array) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    *w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getWidth", "()I"));
    *h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getHeight", "()I"));
    *array = (*env)->NewIntArray(env, *w * *h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "getPixels", "([IIIIIII)V"),
                           *array, 0, *w, 0, 0, *w, *h);
    return (*env)->GetIntArrayElements(env, *array, NULL);
}

/* setPixels refuses an immutable bitmap (one decoded from a file), which the library writes all the same: that one
 * is written through the native setter that setPixels calls once its check has passed */
static void write_pixels(JNIEnv *env, jobject bitmap, int w, int h, jintArray array, jint *px) {
    jclass cls = (*env)->GetObjectClass(env, bitmap);
    (*env)->ReleaseIntArrayElements(env, array, px, 0);
    if ((*env)->CallBooleanMethod(env, bitmap, (*env)->GetMethodID(env, cls, "isMutable", "()Z"))) {
        (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, cls, "setPixels", "([IIIIIII)V"),
                               array, 0, w, 0, 0, w, h);
    } else {
        jlong ptr = (*env)->GetLongField(env, bitmap, (*env)->GetFieldID(env, cls, "mNativePtr", "J"));
        (*env)->CallStaticVoidMethod(env, cls, (*env)->GetStaticMethodID(env, cls, "nativeSetPixels", "(J[IIIIIII)V"),
                                     ptr, array, 0, w, 0, 0, w, h);
    }
}

/* one pixel of modes 1 to 13; 7 and 8 (sharpen) use the four neighbours n (already summed per channel) */
static jint filter(int type, jint p, const int *n) {
    int a = (p >> 24) & 0xff, r = (p >> 16) & 0xff, g = (p >> 8) & 0xff, b = p & 0xff, y = grey(r, g, b);
    switch (type) {
        case 2: r = levels(r, 40, 190); g = levels(g, 40, 190); b = levels(b, 40, 190); break;      /* whiteboard */
        case 3: r = contrast(clamp(y + (r - y) * 3 / 2), 115);                                     /* colour enhance */
                g = contrast(clamp(y + (g - y) * 3 / 2), 115); b = contrast(clamp(y + (b - y) * 3 / 2), 115); break;
        case 4: r = clamp(r + 40); g = clamp(g + 40); b = clamp(b + 40); break;                     /* light */
        case 5: r = g = b = levels(y, 60, 180); break;                                              /* sketch */
        case 6: r = g = b = y; break;                                                               /* grey */
        case 7: case 8: r = clamp(5 * r - n[0]); g = clamp(5 * g - n[1]); b = clamp(5 * b - n[2]); break; /* sharpen */
        case 9: r = g = b = y < 128 ? 0 : 255; break;                                              /* document */
        case 10: r = g = b = y < 160 ? 0 : 255; break;                                             /* bill */
        case 11: r = contrast(r, 140); g = contrast(g, 140); b = contrast(b, 140); break;          /* credentials */
        case 12: r = g = b = contrast(y, 160); break;                                              /* books */
        case 13: r = contrast(r + 10, 120); g = contrast(g + 10, 120); b = contrast(b + 10, 120); break; /* card */
        default: return p;                                                                         /* 1: unchanged */
    }
    return (a << 24) | (r << 16) | (g << 8) | b;
}

JNIEXPORT jobject JNICALL
Java_com_zc_core_util_NativeImageFilterUtil_imageProcess(JNIEnv *env, jclass clazz, jint type, jobject bitmap) {
    int w, h, n[3];
    jintArray array;
    jint *px = read_pixels(env, bitmap, &w, &h, &array);
    jint *src = malloc(sizeof(jint) * w * h);
    memcpy(src, px, sizeof(jint) * w * h);
    for (int y = 0; y < h; y++) {
        for (int x = 0; x < w; x++) {
            int i = y * w + x, nb[4] = {y > 0 ? i - w : i, y < h - 1 ? i + w : i, x > 0 ? i - 1 : i, x < w - 1 ? i + 1 : i};
            for (int c = 0; c < 3; c++) {
                n[c] = 0;
                for (int k = 0; k < 4; k++) n[c] += (src[nb[k]] >> (16 - 8 * c)) & 0xff;
            }
            px[i] = filter(type, src[i], n);
        }
    }
    free(src);
    write_pixels(env, bitmap, w, h, array, px);
    return bitmap;
}

JNIEXPORT jobject JNICALL
Java_com_zc_core_util_NativeImageFilterUtil_imageProcessWithFilter(JNIEnv *env, jclass clazz, jint type,
                                                                  jobject bitmap, jobject map) {
    int w, h, mw, mh, size = 2;
    jintArray array, mapArray;
    jint *lut = read_pixels(env, map, &mw, &mh, &mapArray);
    while ((size + 1) * (size + 1) * (size + 1) <= mw * mh) size++;
    if (size * size * size == mw * mh && mw % size == 0) {
        int tiles = mw / size;
        jint *px = read_pixels(env, bitmap, &w, &h, &array);
        for (int i = 0; i < w * h; i++) {
            int r = ((px[i] >> 16) & 0xff) * (size - 1) / 255, g = ((px[i] >> 8) & 0xff) * (size - 1) / 255;
            int b = (px[i] & 0xff) * (size - 1) / 255;
            int cell = ((b / tiles) * size + g) * mw + (b % tiles) * size + r;
            px[i] = (px[i] & 0xff000000) | (lut[cell] & 0xffffff);
        }
        write_pixels(env, bitmap, w, h, array, px);
    }
    (*env)->ReleaseIntArrayElements(env, mapArray, lut, JNI_ABORT);
    return bitmap;
}
