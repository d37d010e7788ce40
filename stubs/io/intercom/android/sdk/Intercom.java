// Stand-in for the Intercom SDK (a hosted messaging service, not served as a jar): talks to nothing.
package io.intercom.android.sdk;

import android.app.Application;

public class Intercom {
    public static void initialize(Application application, String apiKey, String appId) {
    }
}
