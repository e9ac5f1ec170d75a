// Stand-in for XMiles SceneAdSdk's EncodeUtils: the MD5 of a string, and the signature of a request header.
package com.xmiles.sceneadsdk.encode;

import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.StringJoiner;
import java.util.TreeSet;

public final class EncodeUtils {
    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String getMD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of every field of json in key order, as "key=value" joined with '&'. */
    public static String generateSign(JSONObject json) {
        TreeSet<String> keys = new TreeSet<>();
        json.keys().forEachRemaining(keys::add);
        StringJoiner plain = new StringJoiner("&");
        for (String key : keys) {
            plain.add(key + "=" + json.opt(key));
        }
        return getMD5(plain.toString());
    }
}
