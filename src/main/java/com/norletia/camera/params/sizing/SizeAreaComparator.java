/*
 * Orders camera sizes by pixel area, largest first, by subtracting a's area from b's.
 */
package com.norletia.camera.params.sizing;

import android.hardware.Camera;

import java.util.Comparator;

class SizeAreaComparator implements Comparator<Camera.Size> {

        final CameraSizeHelper helper;

        SizeAreaComparator(CameraSizeHelper helper) {
            this.helper = helper;
        }

        @Override public int compare(Camera.Size a, Camera.Size b) {
            return b.height * b.width - a.height * a.width;
        }
    }
