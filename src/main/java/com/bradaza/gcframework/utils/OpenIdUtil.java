/*
 * Prefixes the name with a fixed text and hashes it with MD5, giving 32 hex characters.
 */
package com.bradaza.gcframework.utils;

/**
 * The demo's open id for a user name: the same name always gives the same id.
 */
public class OpenIdUtil {

    public static String encode(String name) {
        return Md5Util.md5("gcOpenId_" + name);
    }
}
