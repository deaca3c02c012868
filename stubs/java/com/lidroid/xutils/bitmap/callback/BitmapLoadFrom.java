package com.lidroid.xutils.bitmap.callback;

/**
 * Stand-in for xUtils 2 BitmapLoadFrom: the stand-in always loads from the URI.
 */
public enum BitmapLoadFrom {
    URI
}
