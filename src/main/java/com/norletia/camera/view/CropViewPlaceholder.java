/*
 * Empty class with no members or behavior.
 */
package com.norletia.camera.view;

class CropViewPlaceholder {
}
