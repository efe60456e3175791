package com.norletia.camera.photoprocess;

/**
 * A quad found on a preview frame, and whether it stays close to the one found before.
 */
public class LiveEdgeQuad {
    public CroppingQuad quad;
    public boolean isSimilarToLastQuad;

    public LiveEdgeQuad(CroppingQuad quad, boolean isSimilarToLastQuad) {
        this.quad = quad;
        this.isSimilarToLastQuad = isSimilarToLastQuad;
    }
}
