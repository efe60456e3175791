package com.zhihu.matisse.engine;

/**
 * Stand-in for Matisse's ImageEngine, which loads the picker's thumbnails. The system picker that
 * stands in for Matisse draws its own, so nothing is asked of it.
 */
public interface ImageEngine {
}
