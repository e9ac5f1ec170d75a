// Stand-in for XMiles SceneAdSdk's EncodeUtils: MD5 of a string, and the signature of a request header,
// the MD5 of the header's fields in key order ("k1=v1&k2=v2..."). Plain stand-in written from the
// project's calls; not the XMiles SDK.
package com.xmiles.sceneadsdk.encode;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class EncodeUtils
{
    private EncodeUtils()
    {
    }

    /** Lower-case hex MD5 of the UTF-8 bytes of s. */
    public static String getMD5(String s)
    {
        try
        {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest)
            {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** MD5 of every field of json, sorted by key, as "key=value" joined with '&'. */
    public static String generateSign(JSONObject json)
    {
        List<String> keys = new ArrayList<>();
        Iterator<String> it = json.keys();
        while (it.hasNext())
        {
            keys.add(it.next());
        }
        Collections.sort(keys);
        StringBuilder plain = new StringBuilder();
        for (String key : keys)
        {
            if (plain.length() > 0)
            {
                plain.append('&');
            }
            plain.append(key).append('=').append(json.opt(key));
        }
        return getMD5(plain.toString());
    }
}
