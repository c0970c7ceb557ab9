/*
 * Reads typed values from a String-keyed map and returns the default when the map is null or lacks
 * the key. A present value of another type is parsed from its toString text, so a stored "12" read
 * with readInteger gives 12. A key mapped to null makes every reader except readArray throw
 * NullPointerException.
 */
package com.cysavia.nativeextension;

import java.util.List;
import java.util.Map;

public class MapUtility {
    public static List<Map<String, Object>> readArray(Map<String, Object> map, String key, List<Map<String, Object>> defaultValue) {
        List<Map<String, Object>> result = defaultValue;
        if (map != null && map.containsKey(key)) {
            // A present key that does not hold a List gives null rather than the default, and the
            // cast does not check element types.
            result = null;
            if(map.get(key) instanceof List) {
                result = (List<Map<String, Object>>) map.get(key);
            }
        }

        return result;
    }

    public static Boolean readBoolean(Map<String, Object> map, String key, Boolean defaultValue) {
        Boolean result = defaultValue;
        if (map != null && map.containsKey(key)) {
            if (map.get(key) instanceof Boolean) {
                result = (Boolean)map.get(key);
            } else {
                // Parsing never fails here: "true" in any letter case gives true, and any other
                // text gives false.
                result = new Boolean(map.get(key).toString());
            }
        }

        return result;
    }

    public static Double readDouble(Map<String, Object> map, String key, Double defaultValue) {
        Double result = defaultValue;
        if (map != null && map.containsKey(key)) {
            if (map.get(key) instanceof Double) {
                result = (Double)map.get(key);
            } else {
                // A stored Integer 3 becomes 3.0 through its text "3".
                result = new Double(map.get(key).toString());
            }
        }

        return result;
    }

    public static Float readFloat(Map<String, Object> map, String key, Float defaultValue) {
        Float result = defaultValue;
        if (map != null && map.containsKey(key)) {
            if (map.get(key) instanceof Float) {
                result = (Float)map.get(key);
            } else {
                result = new Float(map.get(key).toString());
            }
        }

        return result;
    }

    public static Integer readInteger(Map<String, Object> map, String key, Integer defaultValue) {
        Integer result = defaultValue;
        if (map != null && map.containsKey(key)) {
            if (map.get(key) instanceof Integer) {
                result = (Integer)map.get(key);
            } else {
                // The text must be a whole number in int range, so a Double 5.0, read as "5.0",
                // throws NumberFormatException.
                result = new Integer(map.get(key).toString());
            }
        }

        return result;
    }

    public static String readString(Map<String, Object> map, String key, String defaultValue) {
        String result = defaultValue;
        if (map != null && map.containsKey(key)) {
            if (map.get(key) instanceof String) {
                result = (String)map.get(key);
            } else {
                result = map.get(key).toString();
            }
        }

        return result;
    }
}
