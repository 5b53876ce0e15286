/*
 * Converts a string list to JSON array text and back with Gson.
 */
package pelvirel.smklib.utils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * List与String互转，用于把列表存入SharedPreferences
 */
public class ListStringUtil {

    public static String List2String(List<String> list) {
        return new Gson().toJson(list);
    }

    public static List<String> String2List(String str) {
        // The TypeToken carries the element type List<String>, which erasure would otherwise
        // remove.
        return new Gson().fromJson(str, new TypeToken<List<String>>() {
        }.getType());
    }
}
