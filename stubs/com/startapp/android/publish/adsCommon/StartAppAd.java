// Stand-in for the StartApp ad service (not rebuilt here): no ad is shown on back.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void onBackPressed() {
    }
}
