/*
 * Builds POST parameters with a time value in seconds and an MD5 sign over all entries in sorted
 * key order, plus a fixed key entry. Values are URL-encoded when added, so the sign covers the
 * encoded text.
 */
package com.belnedor.vgame.sdk.net;

import com.belnedor.vgame.sdk.util.Md5Util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignedParams {

    private Map<String, String> params = new LinkedHashMap<>();

    public SignedParams() {
        params.put("time", "" + System.currentTimeMillis() / 1000);
    }

    public void addParam(String key, String value) {
        try {
            // Reusing a key overwrites its value, time included.
            params.put(key, URLEncoder.encode(value, "utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds sign to the shared map itself, so a second build call would also sign the earlier sign;
     * the copy keeps insertion order: time, added params, sign.
     */
    public Map build() {
        String sign = computeSign(params);
        params.put("sign", sign);
        Map retMap = new LinkedHashMap();
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            retMap.put(entry.getKey(), entry.getValue());
        }

        return retMap;
    }

    public static String computeSign(Map<String, String> paramsMap) {
        String signStr = "";
        // Uses String.compareTo, so uppercase letters sort before lowercase ones.
        Map<String, String> params = new TreeMap<String, String>(new Comparator<String>() {
            @Override
            public int compare(String lhs, String rhs) {
                return compareKeys(lhs, rhs);
            }

            public int compareKeys(String key1, String key2) {
                return key1.compareTo(key2);
            }
        });
        Set<Map.Entry<String, String>> entries = paramsMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            params.put(entry.getKey(), entry.getValue());
        }
        Set<Map.Entry<String, String>> sortedEntries = params.entrySet();
        for (Map.Entry<String, String> entry : sortedEntries) {
            signStr += entry.getKey() + "=" + entry.getValue() + "&";
        }
        // With time=100 and name added as "a b", the text is name=a+b&time=100& followed by the
        // key entry, which is then hashed.
        signStr += "key=YOUR_SIGN_KEY";
        return Md5Util.md5(signStr);
    }
}
