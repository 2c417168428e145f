/*
 * Builds a request signature from a parameter map and a secret key. sign flattens the map into a
 * key-sorted a=1&b=2 string with buildQueryString and appends &key= and the key. It then hashes
 * the text as UTF-8 with MD5 and renders the 16 digest bytes as 32 uppercase hex characters. Each
 * step catches its own exceptions, so sign returns an empty string rather than throwing.
 */
package com.zentafen.date.welo.presentation.billing;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignUtils {

    /**
     * 生成签名
     */
    public static String sign(Map<String, Object> params, String key) {
        String sign = "";

        try {
            StringBuilder paramString = new StringBuilder();
            paramString.append(buildQueryString(params));

            // The key goes after the sorted pairs: for params {b=2, a=1} and key k the hashed text
            // is a=1&b=2&key=k, and with an empty map it is &key=k.
            paramString.append("&key=").append(key);

            com.rentavik.architecture.logging.LogUtils.debug("SignMD5Utils md5 = ", paramString.toString());

            sign = md5(paramString.toString());
            sign = sign.toUpperCase();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    /**
     * MD5加密，大写
     */
    public static String md5(String keyStr) {
        String md5Str = "";
        try {
            // A null keyStr throws NullPointerException here, and the catch turns that into an
            // empty result.
            byte[] b = keyStr.getBytes("UTF-8");
            java.security.MessageDigest md = java.security.MessageDigest.getInstance("MD5");
            byte[] md5 = md.digest(b);
            md5Str = bytesToHex(md5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return md5Str;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuffer md5str = new StringBuffer();
        //把数组每一字节换成16进制连成md5字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Java bytes are signed, so a byte of -1 becomes 255 after adding 256 and renders as
            // ff.
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            // Pads values below 16 so that every byte yields two characters: 10 gives 0a, not a.
            if (digital < 16) {
                md5str.append("0");
            }
            md5str.append(Integer.toHexString(digital));
        }
        // For example, bytes {10, -1} give 0AFF.
        return md5str.toString().toUpperCase();
    }


    /**
     * 转换字符串
     */
    private static String buildQueryString(Map<String, Object> params) {
        List<Map.Entry<String, Object>> mappingList;

        //将map的值转为集合
        mappingList = new ArrayList<>(params.entrySet());

        // Sorts with String.compareTo, which is case-sensitive, so key B sorts before a because
        // uppercase letters have lower char values.
        Collections.sort(mappingList, new Comparator<Map.Entry<String, Object>>() {
            //通过比较器实现比较排序
            @Override
            public int compare(Map.Entry<String, Object> mapping1, Map.Entry<String, Object> mapping2) {
                return mapping1.getKey().toString().compareTo(mapping2.getKey());
            }
        });
        StringBuffer buffer = new StringBuffer();
        try {
            for (Map.Entry<String, Object> mapping : mappingList) {
                // Empty keys and the sign entry itself are left out of the signed text.
                if (!TextUtils.isEmpty(mapping.getKey()) && !"sign".equals(mapping.getKey())) {

                    String key = mapping.getKey();
                    Object object = mapping.getValue();

                    if (object instanceof JSONObject) {
                        Map<String, Object> innerParams = (Map<String, Object>) object;
                        buffer.append(key + "=" + buildQueryString(innerParams));
                        buffer.append("&");
                    } else if (object instanceof HashMap) {
                        Map<String, Object> innerParams = (Map<String, Object>) object;
                        buffer.append(key + "=" + buildQueryString(innerParams));
                        buffer.append("&");
                    } else if (object instanceof JSONArray) {
                        for (int i = 0; i < ((JSONArray) object).length(); i++) {//拼接json数组
                            Map<String, Object> innerParams = (Map<String, Object>) ((JSONArray) object).getJSONObject(i);
                            buffer.append(key + "=" + buildQueryString(innerParams));
                            buffer.append("&");
                        }
                    } else {
                        // Any other value goes through string concatenation, so a null value
                        // yields key=null.
                        buffer.append(key + "=" + object);
                        buffer.append("&");
                    }
                }

            }
        } catch (Exception e) {
            // An exception inside the loop is caught here, so the pairs appended before it are
            // still returned.
            e.printStackTrace();
        }
        String buf = buffer.toString();
        if (!buf.isEmpty()) {
            // Drops the trailing separator, so a=1&b=2& becomes a=1&b=2.
            buf = buf.substring(0, buf.length() - 1);
        }
        return buf;
    }
}
