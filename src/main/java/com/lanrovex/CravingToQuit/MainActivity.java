/*
 * Hosts the app's Cordova web page and connects it to native code. onCreate starts Intercom,
 * registers a local receiver for the registration-complete broadcast, and starts
 * RegistrationIntentService once the Play services check passes. It then fills the static fields
 * that JavaJavascriptInterface and LocalResources read, listens for screen on and off, and calls
 * super.init. After that it exposes two objects to JavaScript and loads index.html. Back presses
 * and media pausing are sent to the page as javascript: URLs through appView. onDestroy
 * unregisters both receivers that onCreate registered.
 */
package com.lanrovex.CravingToQuit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.iid.InstanceID;

import io.intercom.android.sdk.Intercom;

import java.io.File;

import org.apache.cordova.Config;
import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;

public class MainActivity extends CordovaActivity {
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "MainActivity";


    /**
     * Set in onCreate from getBaseContext; JavaJavascriptInterface.createToastWithMessage uses it
     * to build toasts, so it stays null until this activity has been created.
     */
    public static Context context = null;
    public static AssetManager assetManager;
    public static WebView viewAndroid;
    /**
     * Root folder for downloaded media, assigned in onCreate. JavaJavascriptInterface and
     * LocalResources build paths from it, for example mediaPath + "/www/media/en-US/" + name +
     * extension.
     */
    public static String mediaPath;
    public static CordovaWebView view;
    public static String craving_token;
    public static final String hostUrl = "http://media.example";

    private ProgressBar mRegistrationProgressBar;
    private TextView mInformationTextView;
    /**
     * Set by registerReceiver so the registration receiver is added to LocalBroadcastManager at
     * most once per instance.
     */
    private boolean isReceiverRegistered;
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intercom.initialize(super.getApplication(), "YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID");

        // GCM registration receiver
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            // Receives the REGISTRATION_COMPLETE local broadcast once it is registered in
            // registerReceiver.
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean(CravingPreferences.SENT_TOKEN_TO_SERVER, false);
            }
        };

        // Must run after mRegistrationBroadcastReceiver is assigned, because registerReceiver
        // passes that field to LocalBroadcastManager.
        registerReceiver();

        // When checkPlayServices returns false, no registration service is started; that method
        // may also have shown an error dialog or finished the activity.
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }

        String token = "";

        InstanceID instanceID = InstanceID.getInstance(this);
        // Any failure from getToken is swallowed, so token keeps its empty default and startup
        // continues.
        try {
            token = instanceID.getToken(getString(R.string.gcm_defaultSenderId),
                    "GCM", null);
        } catch (Exception e) {
        }


        // Logs only whether a token was obtained, never its value.
        System.out.println("token is " + (token == null || token.isEmpty() ? "empty" : "[redacted]"));

        System.out.println("Creating craving project");

        // initialize
        Config.init(this);
        JavaJavascriptInterface javaJavascriptInterface = new JavaJavascriptInterface();

        // Writes the static field through this; for external storage at /sdcard the result is
        // /sdcard/.Craving2QuitAssetTest.
        this.mediaPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + ".Craving2QuitAssetTest";

        assetManager = getAssets();
        context = getBaseContext();


        // this is a broadcast receiver for screen on and off
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);

        mReceiver = new ScreenReceiver();
        // ScreenReceiver gets both screen actions from the filter built just above; onDestroy
        // unregisters it.
        registerReceiver(mReceiver, filter);

        // super.init creates appView, so it must come before appView.getView below.
        super.init();

        viewAndroid = (WebView) appView.getView();
        // JavaScript reaches each object by the second argument as a global name; only methods
        // marked @JavascriptInterface are callable, which on this class is getApplicationName.
        viewAndroid.addJavascriptInterface(javaJavascriptInterface, "JavaJavascriptInterface");
        viewAndroid.addJavascriptInterface(this, "MainActivity");

        view = appView;
        // The page loads after both interfaces are added, so they are visible to it from the
        // start.
        view.loadUrl("file:///android_asset/www/index.html");

        System.out.println("Creating craving project");
    }


    @Override
    public void onDestroy() {
        Log.d(TAG, "App dtor called");
        unregisterReceiver(mReceiver);
        // Removes the receiver added by registerReceiver, pairing with the LocalBroadcastManager
        // registration.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onDestroy();
    }

    public void onUninstall() {
        Log.d(TAG, "App onUninstall called(Experimental)");
    }

    /**
     * Dispatches a back key down event to this activity.
     */
    public void backButtonPress() {
        KeyEvent backEvent;
        // Only a key-down event is built and dispatched; no matching key-up follows.
        backEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        this.dispatchKeyEvent(backEvent);
    }

    /**
     * Get the application name
     */
    @JavascriptInterface
    public String getApplicationName() {
        PackageManager pm = this.getApplicationContext().getPackageManager();
        ApplicationInfo ai;
        try {
            // If the package cannot be found, ai becomes null and the label falls back to
            // "(unknown)".
            ai = pm.getApplicationInfo(this.getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            ai = null;
        }
        final String applicationName = (String) (ai != null ? pm.getApplicationLabel(ai) : "(unknown)");
        System.out.println("applicationName " + applicationName);
        return applicationName;
    }


    @Override
    public void onResume() {
        System.out.println("onResume! ");

        super.onResume();
    }


    /**
     * Usage: mainActivityContext.executeJavascriptOnWebview(<string>)
     * This is used to execute the javascript of the activity
     *
     * @param javascript this is the javascript code
     */
    public void executeJavascriptOnWebview(String javascript) {
        // A javascript: URL runs the given code in the currently loaded page without navigating
        // away.
        appView.loadUrl("javascript:" + javascript);
    }

    /**
     * backPressed is simulated through js, $('#xxxx').trigger('click'); to simulate a click
     * on the back button of the current page.
     */
    public void backPressed() {
        String jsPrefix = "javascript:";
        // Each snippet compares the page's currentPage variable to one page name and clicks that
        // page's back or done button. Because all of them run, only the matching one acts: with
        // currentPage 'wantPage', only #wantBackBtn is clicked. The homePage entry acts only while
        // #homePage has the helpOverlay class.
        String[] jsArray = {
                "if(currentPage == 'dailyPage') $('#dailyBackBtn').trigger('click');",
                "if(currentPage == 'wantPage') $('#wantBackBtn').trigger('click');",
                "if(currentPage == 'exercisesPage') $('#exercisesBackBtn').trigger('click');",
                "if(currentPage == 'viewAllDaysPage') $('#viewAllDaysBackBtn').trigger('click');",
                "if(currentPage == 'activityFeedPage') $('#activityFeedBackBtn').trigger('click');",
                "if(currentPage == 'morningReminderPage') $('#morningReminderBackBtn').trigger('click');",
                "if(currentPage == 'nightReflectionPage') $('#nightReflectionPageBackBtn').trigger('click');",
                "if(currentPage == 'remindersPage') $('#remindersPageBackBtn').trigger('click');",
                "if(currentPage == 'quittingPactPage') $('#quittingPactBackBtn').trigger('click');",
                "if(currentPage == 'checkInPage') $('#checkInBackBtn').trigger('click');",
                "if(currentPage == 'communityPage') $('#communityPageDoneBtn').trigger('click');",
                "if(currentPage == 'setupPage') $('#setupBackBtn').trigger('click');",
                "if(currentPage == 'aboutProgramPage') $('#aboutProgramBackBtn').trigger('click');",
                "if(currentPage == 'authorsPage') $('#authorsBackBtn').trigger('click');",
                "if(currentPage == 'appHintsPage') $('#appHintsBackBtn').trigger('click');",
                "if(currentPage == 'feedbackSupportPage') $('#feedbackSupportBackBtn').trigger('click');",
                "if(currentPage == 'homePage' && $('#homePage').hasClass('helpOverlay')==true) $('#helpDoneBtn').trigger('click');"
        };


        try {
            // Injects the snippets one after another in array order.
            for (int i = 0; i < jsArray.length; i++) {
                appView.loadUrl(jsPrefix + jsArray[i]);
            }
        } catch (Exception e) {
            System.out.println("exception " + e.getMessage() + " caught during javascript call from java");
        }
    }

    @Override
    public void onBackPressed() {
        System.out.println("back button pressed");
        // super.onBackPressed is not called, so the back key never triggers the default finish;
        // the web page decides what back does.
        backPressed();
    }

    /**
     * Pauses the audio and video elements in the web view
     */
    void audioPause() {
        // One try covers every injection, so an exception stops any pause calls that remain and is
        // only logged.
        try {
            appView.loadUrl("javascript:console.log('javascript call');");
            // Each element is paused only if jQuery finds it, so media missing from the current
            // page is skipped.
            appView.loadUrl("javascript:console.log('javascript call');if($('#nightReflectionPageAudio1').get(0) != undefined) $('#nightReflectionPageAudio1').get(0).pause(); ");
            appView.loadUrl("javascript:console.log('javascript call');if($('#nightReflectionPageAudio2').get(0) != undefined) $('#nightReflectionPageAudio2').get(0).pause(); ");
            appView.loadUrl("javascript:console.log('javascript call');if($('#dailyCurrentAudio').get(0) != undefined)$('#dailyCurrentAudio').get(0).pause(); ");
            appView.loadUrl("javascript:console.log('javascript call');if($('#dailyCurrentVideo').get(0) != undefined)$('#dailyCurrentVideo').get(0).pause(); ");
            appView.loadUrl("javascript:console.log('javascript call');if($('#wantAudio').get(0) != undefined)$('#wantAudio').get(0).pause(); ");
            appView.loadUrl("javascript:console.log('javascript call');if($('#currentAudioExercise').get(0) != undefined)$('#currentAudioExercise').get(0).pause(); ");
            appView.loadUrl("javascript:console.log('javascript call');if($('#currentVideoExercise').get(0) != undefined)$('#currentVideoExercise').get(0).pause(); ");

        } catch (Exception e) {
            System.out.println("Exception caught during javascript call  " + e.getMessage());
        }
    }


    @Override
    protected void onPause() {
        // ScreenReceiver.wasScreenOn only controls whether this message is printed; the pause
        // itself always proceeds to super.onPause.
        if (ScreenReceiver.wasScreenOn == true) {
            System.out.println("onPause event!");
        }
        Log.d(TAG, "onPause calle...audio continues to play.");
        super.onPause();
    }


    @Override
    protected void onStop() {
        Log.d(TAG, "MYonStop is called");
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        System.out.println("New Intent");
        super.onNewIntent(intent);
    }

    /**
     * Has no parameters, which keeps it separate from Context.registerReceiver(receiver, filter)
     * used for ScreenReceiver.
     */
    private void registerReceiver() {

        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter(CravingPreferences.REGISTRATION_COMPLETE));
            isReceiverRegistered = true;
        }
    }

    /**
     * Checks to ensure that play services are on.
     */
    private boolean checkPlayServices() {
        final GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        final int result = googleAPI.isGooglePlayServicesAvailable(this);
        // Any result other than SUCCESS returns false. A resolvable error shows Google's dialog
        // with request code 9000; any other error finishes the activity.
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                googleAPI.getErrorDialog(this, result, PLAY_SERVICES_RESOLUTION_REQUEST)
                        .show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

}
