/*
 * Returns the device's external storage root, either as a File or as that File's path string.
 */
package storage;

import android.os.Environment;

import java.io.File;

/**
 * 外部存储目录
 */
public class AppStorage {

    public static File getStorageDirectory() {
        return Environment.getExternalStorageDirectory();
    }

    public static String getRootDir() {
        return getStorageDirectory().getPath();
    }
}
