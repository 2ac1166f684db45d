/*
 * True only for an existing regular file; null or empty paths and directories give false.
 */
package com.bradaza.gcframework.utils;

import java.io.File;

/**
 * File checks.
 */
public class GCFileUtil {

    public static boolean isFileExists(String path) {
        return !StringUtil.isEmpty(path) && new File(path).isFile();
    }
}
