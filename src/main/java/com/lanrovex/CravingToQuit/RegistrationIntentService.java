/*
 * Runs on the IntentService worker thread for each start intent. It asks InstanceID for a push
 * registration token for the sender id in the app's resources. It records in default shared
 * preferences whether that request succeeded, then sends a local REGISTRATION_COMPLETE broadcast
 * either way.
 */
package com.lanrovex.CravingToQuit;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;

/**
 * Registers this application for push messages and tells MainActivity when that is done
 */
public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        // The name passed to IntentService becomes the worker thread's name.
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            InstanceID instanceID = InstanceID.getInstance(this);
            instanceID.getToken(getString(R.string.gcm_defaultSenderId), "GCM", null);
            Log.i(TAG, "GCM registration token received");
            sharedPreferences.edit().putBoolean(CravingPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            // Any exception is caught here, so a failed token request leaves the flag false rather
            // than ending the service with an error.
            Log.d(TAG, "Failed to complete token refresh", e);
            sharedPreferences.edit().putBoolean(CravingPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        // This broadcast is sent after both branches, so listeners also hear about failures and
        // must read SENT_TOKEN_TO_SERVER to tell the two apart.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(CravingPreferences.REGISTRATION_COMPLETE));
    }
}
