/*
 * Keeps string key-value pairs in the private SharedPreferences file named UnionStore. One editor,
 * made in the constructor, serves every write. Each save commits synchronously, and reads return
 * an empty string for absent keys.
 */
package cn.lanriza.foundation.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataStore {

    public static final String ACCOUNTS = "UnionStore";

    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    public DataStore(Context context){
        sharedPreferences = context.getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public void save(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Stages every entry before one commit, so the whole map is written together.
     */
    public void save(Map<String,String> map){
        for(String key : map.keySet()){
            editor.putString(key, map.get(key));
        }
        editor.commit();
    }

    public String get(String key){
        return sharedPreferences.getString(key, "");
    }

    /**
     * Every listed key gets an entry in the result, and duplicate keys in the list collapse to
     * one.
     */
    public Map<String, String> get(List<String> keyList){
        Map<String, String> results = new HashMap<String, String>();

        String value = "";
        for(String key : keyList){
            value = sharedPreferences.getString(key, "");
            results.put(key, value);
        }

        return results;
    }
}
