package com.norletia.base.db.picture;

import com.norletia.base.ValueCodec;

/**
 * Recognition state of a picture; the int value is what serialize writes.
 */
public enum PictureStatus implements ValueCodec<PictureStatus> {
    UN_DO(0),
    ING(1),
    SUCCESS(2),
    FAIL(3);

    private final int value;

    PictureStatus(int value) {
        this.value = value;
    }

    @Override
    public Integer serialize() {
        return value;
    }

    /**
     * An unknown value gives UN_DO.
     */
    @Override
    public PictureStatus deserialize(Integer value) {
        for (PictureStatus status : values()) {
            if (value != null && status.value == value) {
                return status;
            }
        }
        return UN_DO;
    }
}
