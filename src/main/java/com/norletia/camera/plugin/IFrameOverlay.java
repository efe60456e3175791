/*
 * Contract for an overlay that supplies its View, clears itself, updates animation state and takes
 * float-array paths.
 */
package com.norletia.camera.plugin;

import android.view.View;

public interface IFrameOverlay {

    View getView();

    void clean();

    boolean updateAnimationState(boolean hasAnchor, boolean hasDelay);

    void updatePath(float[] path, boolean useAnimation);


}
