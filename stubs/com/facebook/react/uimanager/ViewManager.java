package com.facebook.react.uimanager;

/**
 * Stand-in for React Native's ViewManager, the base of native views that JS can create. The app
 * registers none.
 */
public abstract class ViewManager {

    public abstract String getName();
}
