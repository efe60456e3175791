package com.norletia.img.process.callback2;

/**
 * Callback that takes a page value together with the total it is counted against.
 */
public interface PreviewListener {
    void onChanged(int page,int total);
}
