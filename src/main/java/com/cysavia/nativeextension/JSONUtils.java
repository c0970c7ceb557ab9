/*
 * Turns org.json values into plain Java collections, reads an asset file as UTF-8 text, and
 * form-encodes a flat JSON object. fromJson, toMap and toList call one another recursively. As a
 * result, nested objects become Maps, arrays become Lists and JSONObject.NULL becomes null.
 */
package com.cysavia.nativeextension;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {

    /**
     * Scalars such as String, Integer and Boolean pass through unchanged; for example,
     * [1,{"a":null}] becomes a List holding 1 and a Map with a mapped to null.
     */
    static Object fromJson(Object json) throws JSONException {
        if (json == JSONObject.NULL) {
            return null;
        } else if (json instanceof JSONObject) {
            return toMap((JSONObject) json);
        } else if (json instanceof JSONArray) {
            return toList((JSONArray) json);
        } else {
            return json;
        }
    }

    public static String loadJSONFromAsset(final String mFileName, Context context, CysaviaWebViewInitCallback callback) throws IOException {
        String stringReturn = "";
        // A null or empty name reports onInitError when a callback is given, then returns the
        // empty string instead of throwing.
        if (mFileName == null || mFileName.isEmpty()) {
            if (callback != null) {
                callback.onInitError("Error opening file " + mFileName);
            }

        } else {
            InputStream is = context.getAssets().open(mFileName);
            // The buffer is sized by available() and filled by a single read() call, then decoded
            // as UTF-8.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            stringReturn = new String(buffer, "UTF-8");
        }
        return stringReturn;

    }

    /**
     * Body must hold at least one field. For example, {"a":"1","b":"2"} gives a=1&b=2, in names()
     * order, with keys and values form-encoded in ISO-8859-1, the charset the form is sent in.
     */
    public static String toFormData(String body) throws JSONException {
        JSONObject jsonObj = new JSONObject(body);
        String bodyString = "";
        for (int i = 0; i < jsonObj.names().length(); i++) {
            try {
                // getString turns non-string values into text, so {"n":5} encodes as n=5.
                bodyString += URLEncoder.encode(jsonObj.names().get(i).toString(), "ISO-8859-1") +
                        '=' +
                        URLEncoder.encode(jsonObj.getString(jsonObj.names().get(i).toString()), "ISO-8859-1") +
                        "&";
            } catch (UnsupportedEncodingException e) {
                throw new JSONException(e.getMessage());
            }
        }
        // Removes the trailing & left by the loop; {"a":"1"} builds a=1& and ends up as a=1.
        bodyString = bodyString.substring(0, bodyString.lastIndexOf("&"));
        return bodyString;
    }

    public static List toList(JSONArray array) throws JSONException {
        List list = new ArrayList();
        for (int i = 0; i < array.length(); i++) {
            list.add(fromJson(array.get(i)));
        }
        return list;
    }

    /**
     * Each value goes through fromJson, so nesting is converted depth first, and the HashMap does
     * not keep the source key order.
     */
    public static Map<String, Object> toMap(JSONObject object) throws JSONException {
        Map<String, Object> map = new HashMap<String, Object>();

        Iterator keysItr = object.keys();
        while(keysItr.hasNext()) {
            String key = (String) keysItr.next();
            Object value = object.get(key);
            map.put(key, fromJson(value));
        }
        return map;
    }
}
