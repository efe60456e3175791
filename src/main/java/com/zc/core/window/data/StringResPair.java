/*
 * Pairs a label string resource id with a hint string resource id.
 */
package com.zc.core.window.data;

import androidx.annotation.StringRes;

public class StringResPair {

    @StringRes
    private int labelRes;

    @StringRes
    private int hintRes;

}
