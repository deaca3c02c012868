package com.lidroid.xutils.bitmap;

/**
 * Stand-in for xUtils 2 BitmapDisplayConfig: passed to onLoadCompleted, holds nothing.
 */
public class BitmapDisplayConfig {
}
