package com.lanrovex.localresources;

import android.os.Build;

import com.lanrovex.CravingToQuit.MainActivity;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class is only used in Android.
 */
public class LocalResources extends CordovaPlugin {


    public static boolean doesFileExistFunction(String fullPath) {
        File f = new File(fullPath);
        if (f.exists()) {
            System.out.println(" file " + fullPath + " exists");
            return true;
        } else {
            System.out.println(" file " + fullPath + " does not exists");
            return false;
        }
    }

    public static boolean createFolder(String folderPath) {
        System.out.println(" Creating folder " + folderPath);
        File folder = new File(folderPath);
        try {
            folder.mkdirs();
            return folder.isDirectory();
        } catch (Exception e) {
            System.out.println("Exception caught during cration of folder " + folderPath);
            return false;
        }
    }

    /**
     * NB: ACTION is ACTION in the JS file, see the @param for more details
     *
     * @param action          This is the nested action of the plugin getVersionFlag()
     *                        getMediapath()
     *                        doesFileExist(<Filename>,[<extension>])
     *                        createFolder(<Path>)
     *                        checkFreeDiskSpace(<Path>)
     *                        isFileDownloadInitiated(<FilePath>,<FolderPath>)
     * @param args            This is the arguments of the actions
     * @param callbackContext Success and failure result
     * @return Result of the calls which is used for the JS file
     */
    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        try {
            if (action.equals("getVersionFlag")) {
                System.out.println("Cordova call to version flag");

                String androidOperatingSystemFlag = "false";

                // checking if OS lower than JB
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    System.out.println("Your operating system is below Jelly Bean");
                    androidOperatingSystemFlag = "true";
                    callbackContext.success(androidOperatingSystemFlag);
                } else {
                    androidOperatingSystemFlag = "false";
                    try {
                        callbackContext.success(androidOperatingSystemFlag);
                    } catch (Exception e) {
                        System.out.println("Exception " + e.getMessage() + " caught during javascript call from java onCreate to setStoredObject androidOperatingSystemFlag");
                        androidOperatingSystemFlag = "ERROR";
                        callbackContext.success(androidOperatingSystemFlag);
                        return false;
                    }

                }
            }
            /**
             * Returns the Download File Path
             */
            else if (action.equals("getMediaPath")) {
                callbackContext.success(MainActivity.mediaPath);
            }
            /***
             * Verify if the file exists with the filenameWithoutDot and filtType is set
             * Verify the file name
             * and store the result in the callbackContext
             */
            else if (action.equals("doesFileExist")) {
                String FilePath = null;
                if (args.length() == 2) {
                    String FileNameWithoutDot = args.getString(0);
                    String fileExtension = args.optString(1);
                    FilePath = MainActivity.mediaPath + File.separator + "www/media/en-US" + File.separator + FileNameWithoutDot + fileExtension;
                } else if (args.length() == 1) {
                    FilePath = args.getString(0);
                } else {
                    throw null;
                }
                System.out.println("fullPath:" + FilePath);
                File f = new File(FilePath);

                if (f.exists()) {
                    System.out.println(" file " + FilePath + " exists");
                    callbackContext.success("true");
                    return true;
                } else {
                    System.out.println(" file " + FilePath + " does not exists");
                    callbackContext.success("false");
                    return true;
                }
            }

            /**
             * Returns the free disk space of the given path
             */
            else if (action.equals("checkFreeDiskSpace")) {
                String Path = args.getString(0);

                String noSlashPathName;
                File pathFile;
                long freeFileDiskSpace;

                pathFile = new File(Path);
                noSlashPathName = pathFile.getPath();

                File fileDiskStorageSpace = new File(noSlashPathName);

                try {
                    freeFileDiskSpace = fileDiskStorageSpace.getFreeSpace();
                    callbackContext.success("" + freeFileDiskSpace);
                    return true;
                } catch (Exception e) {
                    throw null;
                }

            }
            /***
             * Create the folder path
             */
            else if (action.equals("createFolder")) {

                String FolderPath = args.getString(0);

                // file path to be created
                File folder = new File(FolderPath);

                try {
                    folder.mkdirs();
                    if (!folder.isDirectory()) {
                        throw null;
                    }
                    callbackContext.success("true");
                    return true;
                } catch (Exception e) {
                    System.out.println("Exception caught during cration of folder " + FolderPath);
                    throw null;
                }
            } /**
             * Check if the file is downloaded and false if not
             */
            else if (action.equals("isFileDownloadInitiated")) {
                // describes the files received via filepath
                String filePath = args.getString(0);

                // checks if filename locally exists
                System.out.println("Action:isFileDownloadInitiated");

                if (doesFileExistFunction(filePath) && !doesFileExistFunction(filePath + ".temp")) {
                    System.out.println("File:" + filePath + " download has been completed!");
                    callbackContext.success("true");
                    return true;
                } // else false and create the folder
                else {
                    System.out.println("File:" + filePath + " download has not been initiated!");
                    String folderPath = args.getString(1);
                    System.out.println("Folder path is:" + folderPath);
                    // try to create folder
                    if (!createFolder(folderPath)) {
                        throw null;
                    }
                    callbackContext.success("false");
                    return true;
                }

            } else {
                return false;
            }
            return true;
        } catch (Exception e) {
            throw null;
        }
    }

}
