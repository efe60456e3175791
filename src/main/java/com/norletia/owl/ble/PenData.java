package com.norletia.owl.ble;

/**
 * One dot from the pen, in display-area coordinates. action is a MotionEvent action.
 */
public class PenData {
    private final float x;
    private final float y;
    private final int action;
    public final float pressure;
    public final long timestamp;

    public PenData(float x, float y, int action, float pressure, long timestamp) {
        this.x = x;
        this.y = y;
        this.action = action;
        this.pressure = pressure;
        this.timestamp = timestamp;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public int getAction() {
        return action;
    }
}
