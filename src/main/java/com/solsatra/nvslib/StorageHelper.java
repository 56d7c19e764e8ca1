package com.solsatra.nvslib;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class StorageHelper {
    /**
     * Storage roots by name: "sdCard" is external storage, absent while it is not mounted.
     */
    public static Map<String, File> getPaths() {
        Map<String, File> paths = new HashMap<>();
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            paths.put("sdCard", Environment.getExternalStorageDirectory());
        }
        return paths;
    }
}
