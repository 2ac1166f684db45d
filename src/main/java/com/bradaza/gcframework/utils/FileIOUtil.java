/*
 * Handles a file's whole content at once, given as a path string. A write replaces any existing
 * file, and callers check the returned value instead of catching exceptions.
 */
package com.bradaza.gcframework.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Reads and writes a whole UTF-8 text file; failures give null or false.
 */
public class FileIOUtil {

    public static String readFile(String path) {
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(String path, String content) {
        File file = new File(path);
        // Missing parent directories are created first; the result is ignored, and a failure shows
        // up later as false from the write.
        file.getParentFile().mkdirs();
        try {
            Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
