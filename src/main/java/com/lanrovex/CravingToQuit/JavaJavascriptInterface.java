package com.lanrovex.CravingToQuit;

import android.content.Context;
import android.os.Build;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import java.io.File;

public class JavaJavascriptInterface {

    /**
     * Creates a toast with message
     *
     * @param message: message printed on toast
     */
    @JavascriptInterface
    public static void createToastWithMessage(String message) {
        Context context = MainActivity.context;
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, message, duration);
        toast.show();
    }

    @JavascriptInterface
    public void pressBackClick() {
    }

    /**
     * Gets the version flag for the Android OS
     *
     * @return this will return true if operating system is below jellybean
     */
    @JavascriptInterface
    public String getVersionFlag() {
        String versionFlag;

        // checking if OS lower than JB
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            System.out.println("Your operating system is below Jelly Bean");
            versionFlag = "true";
        } else {
            try {
                versionFlag = "false";
            } catch (Exception e) {
                System.out.println("Exception " + e.getMessage() + " caught during javascript call from java onCreate to setStoredObject androidOperatingSystemFlag");
                versionFlag = "false";
            }
        }
        return versionFlag;
    }

    /**
     * get the mediaPath String
     */
    @JavascriptInterface
    public String getStoragePath() {
        return MainActivity.mediaPath;
    }

    /**
     * Always reports that the local assets were not copied.
     */
    @JavascriptInterface
    private boolean isLocalAssetCopiedSuccessfully() {
        return false;
    }

    /**
     * Creates a folder for permission writing in interal and external media
     *
     * @param FolderPath this is the path to be created
     */
    @JavascriptInterface
    public void createFolder(String FolderPath) {
        // file path to be created
        File folder = new File(FolderPath);

        folder.mkdirs();

        System.out.println("Creating folder " + FolderPath);
    }

    /**
     * Returns the free disk space at the given path
     *
     * @param Path this is the path of the file to be checked
     */
    @JavascriptInterface
    public long checkFreeDiskSpace(String Path) {

        File pathFile = new File(Path);
        String noSlashPathName = pathFile.getPath();
        File fileDiskStorageSpace = new File(noSlashPathName);
        long freeFileDiskSpace = fileDiskStorageSpace.getFreeSpace();
        return freeFileDiskSpace;
    }

    private static boolean isDownloading = false;
    private static String mediaPath = "";
    private static Thread copyAssetThreadCounter;

    /**
     * Check if file exits based on the file details
     *
     * @param fileNameWithoutDot this is the file name of the file without dot
     * @param fileExtension      this is the file extension
     */
    @JavascriptInterface
    public static String doesFileExist(String fileNameWithoutDot, String fileExtension) {

        String fullPath = MainActivity.mediaPath + File.separator + "www/media/en-US" + File.separator + fileNameWithoutDot + fileExtension;

        File f = new File(fullPath);
        if (f.exists()) {
            System.out.println(" file " + fullPath + " exists");
            return "true";

        } else {
            System.out.println(" file " + fullPath + " does not exists");
            return "false";
        }

    }

    /**
     * Check if the file exists, given the file path
     *
     * @param FilePath this is the path of the file to be checked
     */
    @JavascriptInterface
    public static String doesFileExist(String FilePath) {

        File f = new File(FilePath);
        if (f.exists()) {
            System.out.println(" file " + FilePath + " exists");
            return "true";
        } else {
            System.out.println(" file " + FilePath + " does not exists");
            return "false";
        }
    }

}
