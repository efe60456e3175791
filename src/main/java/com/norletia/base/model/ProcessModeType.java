/*
 * Image-processing filter modes, each with an integer code that is written by serialize and read
 * back through values(int). SHARPEN is folded into COMMON on the read paths: getValue reports
 * COMMON's code and the lookup map sends SHARPEN's code to COMMON, while serialize still writes
 * the raw code. Unknown codes fall back to NO_FILTER, and getStringValue supplies each mode's
 * label resource.
 */
package com.norletia.base.model;

import androidx.annotation.StringRes;

import com.norletia.base.ValueCodec;

import java.util.HashMap;
import java.util.Map;

/**
 * 图片处理模式
 */
public enum ProcessModeType implements ValueCodec<ProcessModeType> {
    NO_FILTER(1),//原图
    WHITEBOARD(2),//白板
    COLOR_ENHANCE(3), //增强
    LIGHT(4),//明亮
    SKETCH(5),//速写
    GRAY(6),//灰度
    SHARPEN(7), //通常 锐化
    COMMON(8), //通常 锐化
    DOCUMENT(9), //文档
    BILL(10), //账单,
    CREDENTIALS(11),//证件
    BOOKS(12),// 图书
    BUSINESS_CARD(13),//名片

    A9(14),
    AL1(15),
    C4(16),
    C8(17),
    G6(18),
    G7(19),
    J2(20),
    L4(21),
    M6(22),
    S3(23),
    V5(24),
    V6(25);

    int value;
    ProcessModeType(int val){
        this.value = val;
    }

    /**
     * SHARPEN reports 8, COMMON's code, rather than its own 7, so anything built from getValue
     * treats the two as one mode.
     */
    public int getValue(){
        if(this == SHARPEN){
            return COMMON.getValue();
        }
        return value;
    }

    private static Map<Integer, ProcessModeType> map = new HashMap<>();
    static
    {
        for (ProcessModeType eum : ProcessModeType.values())
        {
            // Key 7 maps to COMMON, so SHARPEN itself is never a value in the map.
            if(eum == ProcessModeType.SHARPEN){
                map.put(eum.value, ProcessModeType.COMMON);
                continue;
            }
            map.put(eum.value, eum);
        }
    }

    /**
     * For example values(7) gives COMMON, values(12) gives BOOKS, and an unmapped code such as 0
     * gives NO_FILTER.
     */
    public static ProcessModeType values(int i) {
        ProcessModeType processModeType = map.get(i);
        if(processModeType == null){
            return ProcessModeType.NO_FILTER;
        }

        if(processModeType == ProcessModeType.SHARPEN) {
            return ProcessModeType.COMMON;
        }

        return processModeType;
    }

    @StringRes
    public int getStringValue() {
        switch (this) {
            case NO_FILTER:
                return R.string.color_org_str;
            case WHITEBOARD:
                return R.string.color_wb_str;
            case COLOR_ENHANCE:
                return R.string.color_enhance;
            case SHARPEN:
                return R.string.color_sharpen;
            case SKETCH:
                return R.string.color_sketch;
            case GRAY:
                return R.string.color_grey;
            case LIGHT:
                return R.string.color_light;
            // Shares SHARPEN's label, matching the folding of the two modes.
            case COMMON:
                return R.string.color_sharpen;
            case DOCUMENT:
                return R.string.color_document;
            case BILL:
                return R.string.color_bill;
            case CREDENTIALS:
                return R.string.color_credentials;
            case BOOKS:
                return R.string.books;
            case BUSINESS_CARD:
                return R.string.business_card;
            case A9:
                return R.string.A9;
            case AL1:
                return R.string.AL1;
            case C4:
                return R.string.C4;
            case C8:
                return R.string.C8;
            case G6:
                return R.string.G6;
            case G7:
                return R.string.G7;
            case J2:
                return R.string.J2;
            case L4:
                return R.string.L4;
            case M6:
                return R.string.M6;
            case S3:
                return R.string.S3;
            case V5:
                return R.string.V5;
            case V6:
                return R.string.V6;
        }
        // Reached by no constant, since each has a case; Java needs a return after the switch.
        return R.string.color_org_str;
    }

    /**
     * Writes the raw field, unlike getValue, so SHARPEN serializes as 7; deserialize then yields
     * COMMON through the map.
     */
    @Override
    public Integer serialize() {
        return this.value;
    }

    @Override
    public ProcessModeType deserialize(Integer integer) {
        return ProcessModeType.values(integer);
    }
}
