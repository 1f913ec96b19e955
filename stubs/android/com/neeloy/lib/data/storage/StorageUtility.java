// Stand-in for the com.neeloy storage library, which no registry here serves: each list is kept as JSON
// (through Gson) in the app's SharedPreferences, with only the members that the app calls.
package com.neeloy.lib.data.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class StorageUtility {
    private static SharedPreferences prefs;
    private static final Gson gson = new Gson();

    public static void initLibrary(Context context) {
        prefs = context.getSharedPreferences("storage_utility", Context.MODE_PRIVATE);
    }

    public static ArrayList<Object> getListObject(String key, Class<?> type) {
        ArrayList<Object> list = new ArrayList<>();
        for (JsonElement element : JsonParser.parseString(prefs.getString(key, "[]")).getAsJsonArray()) {
            list.add(gson.fromJson(element, type));
        }
        return list;
    }

    public static void setListObject(String key, ArrayList<Object> list) {
        prefs.edit().putString(key, gson.toJson(list)).apply();
    }

    public static void clearAllData() {
        prefs.edit().clear().apply();
    }
}
