/*
 * Robolectric tests that start MainActivity and check what it sets up: the start page and
 * JavaScript interfaces of its web view, the screen receiver, and either the Play services error
 * dialog or push registration. They also check pausing tied to ScreenReceiver and the
 * LocalResources plugin, reached through the Cordova bridge the way the page reaches it. The
 * helpers read MainActivity's static web view and media path, so each test calls launch first.
 * Plugin calls go through exec, and answer unwraps the result into the success payload.
 */
package com.lanrovex.CravingToQuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.cordova.ExposedJsApi;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * This is Robolectric's application for the current test. Installed packages, registered
     * receivers and started services are read through its shadow.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * setup drives the activity through create, start, postCreate, resume and visible, so onCreate
     * has filled MainActivity's static fields before this returns.
     */
    private void launch() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    /**
     * Gives the object added with addJavascriptInterface under this name on the static web view,
     * or null if there is none.
     */
    private Object pageInterface(String name) {
        return shadowOf(MainActivity.viewAndroid).getJavascriptInterface(name);
    }

    /**
     * This includes javascript: URLs passed to loadUrl, which is how the tests see scripts run on
     * the page.
     */
    private String lastLoadedUrl() {
        return shadowOf(MainActivity.viewAndroid).getLastLoadedUrl();
    }

    /** Calls the plugin as the page does: the bridge's gap_init prompt, then exec on "_cordovaNative". */
    private String exec(String action, String args) throws Exception {
        WebView webView = MainActivity.viewAndroid;
        JsPromptResult prompt = new JsPromptResult(result -> { });
        // Cordova's chrome client answers the gap_init prompt with a bridge secret, and exec must
        // send that secret back for the call to be accepted.
        shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, "file:///android_asset/www/index.html", "", "gap_init:0", prompt);
        ExposedJsApi bridge = (ExposedJsApi) pageInterface("_cordovaNative");
        // cb1 is the callback id. The returned string is the encoded message queue that carries
        // the plugin's result.
        return bridge.exec(Integer.parseInt(prompt.getStringResult()), "LocalResources", action, "cb1", args);
    }

    /** The string that the plugin's success callback carried. */
    private String answer(String action, String args) throws Exception {
        String encoded = exec(action, args);
        // The 9 added below is the length of "S01 cb1 s", so the substring is just the string
        // payload. If no success message for cb1 is found, the test fails and prints the encoding.
        int at = encoded.indexOf("S01 cb1 s");
        assertTrue(encoded, at >= 0);
        return encoded.substring(at + 9);
    }

    /**
     * Builds the JSON array of string arguments that exec takes; for example, json("intro",
     * ".mp3") gives ["intro",".mp3"].
     */
    private static String json(String... args) {
        return new JSONArray(Arrays.asList(args)).toString();
    }

    private String mediaFolder() {
        return MainActivity.mediaPath + "/www/media/en-US";
    }

    @Test
    public void startLoadsThePageWithItsInterfacesAndShowsTheErrorWithoutPlayServices() {
        int[] created = {0};
        // A dynamic proxy implements every lifecycle callback, counts only onActivityCreated, and
        // returns null for the rest, all of which are void.
        app.registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {Application.ActivityLifecycleCallbacks.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("onActivityCreated")) created[0]++;
                    return null;
                }));
        launch();

        assertEquals(1, created[0]);

        assertEquals("file:///android_asset/www/index.html", lastLoadedUrl());
        assertNotNull(pageInterface("_cordovaNative"));
        assertTrue(pageInterface("JavaJavascriptInterface") instanceof JavaJavascriptInterface);
        assertEquals(activity, pageInterface("MainActivity"));
        assertTrue(MainActivity.mediaPath.endsWith(File.separator + ".Craving2QuitAssetTest"));
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .anyMatch(wrapper -> wrapper.broadcastReceiver instanceof ScreenReceiver));
        // No Play services package is installed in this test, so the activity shows an error
        // dialog and starts no service.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void startWithPlayServicesRunsPushRegistrationThatTellsTheActivity() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        // Installing a package with this name is what the Play services availability check looks
        // for.
        shadowOf(app.getPackageManager()).installPackage(playServices);
        launch();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        assertNull(ShadowDialog.getLatestDialog());
        List<Intent> received = new ArrayList<>();
        // Registered before the service runs, so its broadcast is caught.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(CravingPreferences.REGISTRATION_COMPLETE));

        // Robolectric only records started services, so the service is run by hand on the recorded
        // intent.
        Robolectric.buildIntentService(RegistrationIntentService.class, started)
                .create().handleIntent();
        // Local broadcasts are delivered through the main looper, so the looper is idled before
        // the count is read.
        shadowOf(Looper.getMainLooper()).idle();

        // True only if getToken did not throw, which needs a non-empty sender id resource.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app)
                .getBoolean(CravingPreferences.SENT_TOKEN_TO_SERVER, false));
        assertEquals(1, received.size());
    }

    @Test
    public void onPausePrintsOnlyWhileTheScreenIsOn() {
        launch();
        // System.out is swapped to capture what onPause prints, and the finally block restores it
        // so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // The broadcast reaches the activity's ScreenReceiver only once the main looper runs.
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ScreenReceiver.wasScreenOn);
            controller.pause();
            assertFalse(printed.toString().contains("onPause event!"));

            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(ScreenReceiver.wasScreenOn);
            // The activity must be resumed before it can be paused a second time.
            controller.resume().pause();
            assertTrue(printed.toString().contains("onPause event!"));
        } finally {
            System.setOut(out);
        }
    }

    @Test
    public void pluginAnswersVersionFlagMediaPathFreeSpaceAndCreatesFolders() throws Exception {
        launch();
        File folder = new File(app.getCacheDir(), "a/b");

        // Every answer comes back as text, so booleans and numbers are compared as strings.
        assertEquals("false", answer("getVersionFlag", "[]"));
        assertEquals(MainActivity.mediaPath, answer("getMediaPath", "[]"));
        long free = Long.parseLong(answer("checkFreeDiskSpace", json(app.getCacheDir().getPath())));
        // Free space can change between the two reads, so the plugin's value only has to be within
        // 100 MB of the one read here.
        assertTrue(Math.abs(free - app.getCacheDir().getFreeSpace()) < 100_000_000L);
        assertEquals("true", answer("createFolder", json(folder.getPath())));
        assertTrue(folder.isDirectory());
    }

    @Test
    public void pluginDoesFileExistByNameUnderTheMediaFolderOrByPath() throws Exception {
        launch();
        new File(mediaFolder()).mkdirs();
        File file = new File(mediaFolder(), "intro.mp3");
        file.createNewFile();

        // Two arguments are a name and an extension looked up in the media folder; a single
        // argument is a full path.
        assertEquals("true", answer("doesFileExist", json("intro", ".mp3")));
        assertEquals("false", answer("doesFileExist", json("intro", ".mp4")));
        assertEquals("true", answer("doesFileExist", json(file.getPath())));
        // Three arguments give a failure message with status 9 instead of a success.
        assertTrue(exec("doesFileExist", json("a", "b", "c")).contains("F09 cb1"));
    }

    @Test
    public void pluginIsFileDownloadInitiatedOnlyForAFinishedFile() throws Exception {
        launch();
        File folder = new File(app.getCacheDir(), "media");
        File file = new File(folder, "day1.mp3");
        folder.mkdirs();
        file.createNewFile();

        assertEquals("true", answer("isFileDownloadInitiated", json(file.getPath(), folder.getPath())));
        new File(folder, "day1.mp3.temp").createNewFile();
        // Once day1.mp3.temp exists beside the file, the same file no longer counts as finished.
        assertEquals("false", answer("isFileDownloadInitiated", json(file.getPath(), folder.getPath())));

        File missingFolder = new File(app.getCacheDir(), "later");
        String missing = new File(missingFolder, "day2.mp3").getPath();
        assertEquals("false", answer("isFileDownloadInitiated", json(missing, missingFolder.getPath())));
        // Asking about a file in a missing folder also creates that folder.
        assertTrue(missingFolder.isDirectory());
    }

    @Test
    public void pageJavaJavascriptInterfaceAnswers() {
        launch();
        JavaJavascriptInterface page = (JavaJavascriptInterface) pageInterface("JavaJavascriptInterface");
        File folder = new File(app.getCacheDir(), "page");

        // These calls go straight to the page object's methods, as JavaScript would make them,
        // without the Cordova bridge.
        page.createToastWithMessage("Well done");
        assertEquals("Well done", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals("false", page.getVersionFlag());
        assertEquals(MainActivity.mediaPath, page.getStoragePath());
        page.createFolder(folder.getPath());
        assertTrue(folder.isDirectory());
        assertTrue(page.checkFreeDiskSpace(folder.getPath()) > 0);
        // This doesFileExist also accepts a folder path.
        assertEquals("true", page.doesFileExist(folder.getPath()));
        assertEquals("false", page.doesFileExist("missing", ".mp3"));
    }

    @Test
    public void pageGetsTheApplicationName() {
        launch();
        assertEquals(activity.getString(R.string.app_name),
                ((MainActivity) pageInterface("MainActivity")).getApplicationName());
    }

    @Test
    public void executeJavascriptOnWebviewLoadsIt() {
        launch();
        activity.executeJavascriptOnWebview("showPage('homePage');");
        // The script reaches the web view as a javascript: URL.
        assertEquals("javascript:showPage('homePage');", lastLoadedUrl());
    }

    @Test
    public void backKeyClicksThePageBackButton() {
        launch();
        activity.onBackPressed();
        // The back key is handed to the page: the last load is a script that clicks its help-done
        // button.
        assertTrue(lastLoadedUrl().endsWith("$('#helpDoneBtn').trigger('click');"));
    }
}
