/*
 * Sets up shared state once per process: the backend base address for AppUrl, the xUtils library,
 * and the ILiveSDK instance with fixed numeric settings.
 */
package com.torvelor.administrator.ibuild.App;

import android.app.Application;

import com.tencent.ilivesdk.ILiveSDK;
import com.torvelor.administrator.ibuild.R;

import org.xutils.x;

public class App extends Application {

    public static boolean isOnline;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before any AppUrl.getAddress call, because baseAddress stays null until this
        // line runs.
        AppUrl.baseAddress = getString(R.string.server_address);
        x.Ext.init(this);
        ILiveSDK.getInstance().initSdk(this, 1400034304, 11456);
    }
}
