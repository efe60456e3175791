package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Stand-in for Matisse's GlideEngine (thumbnails through Glide); the system picker draws its own.
 */
public class GlideEngine implements ImageEngine {
}
