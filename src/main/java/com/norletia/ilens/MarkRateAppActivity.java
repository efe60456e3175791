package com.norletia.ilens;

import android.app.Activity;
import android.os.Bundle;

import norletia.market.AppMarket;

/**
 * Lets the user rate the app: opens the app's page in the store and closes itself.
 */
public class MarkRateAppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppMarket.openMarket(this);
        finish();
    }
}
