/*
 * Computes the MD5 digest of the app's first signing certificate as lower-case hex and caches it
 * in a static field, so later calls skip the package lookup. Any failure yields an empty string,
 * which does not count as cached, so the next call tries again.
 */
package com.bradaza.gcframework.helper;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureHelper {

    private static String cachedSignature = "";

    public static String getSignatureMd5(Activity mActivity) {
        if (TextUtils.isEmpty(cachedSignature)) {
            //如果Sign为空
            try {
                PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
                // Only the first signature is hashed; any further signers are ignored.
                Signature signature = packageInfo.signatures[0];

                StringBuffer md5Buf = new StringBuffer();

                try {
                    MessageDigest dig = MessageDigest.getInstance("MD5");
                    dig.reset();
                    dig.update(signature.toByteArray());
                    byte[] digest = dig.digest();

                    for (int i = 0; i < digest.length; i++) {
                        // toHexString drops leading zeros, so a single digit is padded: the byte
                        // 0x0a gives "a" and is appended as "0a", keeping 16 bytes at 32
                        // characters.
                        if (Integer.toHexString(0xFF & digest[i]).length() == 1) {
                            md5Buf.append("0").append(Integer.toHexString(0xFF & digest[i]));
                        } else {
                            md5Buf.append(Integer.toHexString(0xFF & digest[i]));
                        }
                    }

                } catch (NoSuchAlgorithmException e) {
                    e.printStackTrace();
                }
                // If MD5 is unavailable, the buffer stays empty, so an empty string is stored and
                // returned and the next call recomputes it.
                cachedSignature = md5Buf.toString();
                return cachedSignature;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        } else {
            return cachedSignature;
        }
    }
}
