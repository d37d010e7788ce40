// Stand-in for the Intercom SDK (a hosted messaging service, not served as a jar): keeps what it was
// given and talks to nothing.
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {
    private static Application application;
    private static String apiKey;
    private static String appId;

    public static void initialize(Application application, String apiKey, String appId) {
        Intercom.application = application;
        Intercom.apiKey = apiKey;
        Intercom.appId = appId;
    }
}
