/*
 * Implements SmkConfig on one SharedPreferences file. Typed setters write and commit at once,
 * typed getters read with a default, and each key is either a String or a string resource id
 * resolved by key(). Types SharedPreferences cannot hold are mapped onto others: doubles as
 * decimal text, byte arrays as Base64 text, shorts as ints, objects as Gson JSON. The file name
 * and the loaded and closed flags are static, so all instances share them. open, close and
 * loadConfig only change these flags and never gate reads or writes.
 */
package pelvirel.smklib.utils.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;

/**
 * The SmkConfig of the app over SharedPreferences. Every instance reads the same file of the
 * application, and whether it was loaded is kept for the process. An int title names the string
 * resource whose text is the key.
 */
public class PreferenceConfig implements SmkConfig {

    /**
     * Static, so loadConfig(String) changes the file for instances created afterwards, while
     * existing instances keep the SharedPreferences they already hold.
     */
    private static String fileName = "smk_config";
    private static boolean loaded = false;
    private static boolean closed = true;

    private Context context;
    private SharedPreferences preferences;

    private PreferenceConfig(Context context) {
        // Preferring the application context keeps an Activity passed in from being held by the
        // instance.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.preferences = this.context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    public static SmkConfig getPreferenceConfig(Context context) {
        return new PreferenceConfig(context);
    }

    private String key(int title) {
        // The key is the resource's text, so editing that string, or a translation for another
        // locale, points the same id at a different key.
        return context.getString(title);
    }

    @Override
    public void open() {
        closed = false;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
    }

    @Override
    public void clear() {
        // Empties the current file but leaves the static flags as they are.
        preferences.edit().clear().commit();
    }

    @Override
    public void loadConfig() {
        loaded = true;
        open();
    }

    @Override
    public void loadConfig(String fileName) {
        PreferenceConfig.fileName = fileName;
        // The previous file is left intact, and this instance now reads and writes the new one.
        preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        loadConfig();
    }

    @Override
    public void setConfig(Object o) {
        // Example: an object of class a.b.User is stored as JSON under key "a.b.User" and read
        // back with getConfig(a.b.User.class).
        setString(o.getClass().getName(), new Gson().toJson(o));
    }

    @Override
    public <T> T getConfig(Class<T> t) {
        String json = getString(t.getName(), null);
        // A missing key gives null rather than an empty object.
        return json == null ? null : new Gson().fromJson(json, t);
    }

    @Override
    public Boolean isLoadConfig() {
        return loaded;
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        // commit writes synchronously on the calling thread, and every setter here discards its
        // success flag.
        preferences.edit().putBoolean(key, value).commit();
    }

    @Override
    public void setBoolean(int title, Boolean boolValue) {
        setBoolean(key(title), boolValue);
    }

    @Override
    public void setByte(String key, byte[] byteValue) {
        // NO_WRAP keeps the Base64 text on one line, and getByte decodes with the same flag.
        setString(key, Base64.encodeToString(byteValue, Base64.NO_WRAP));
    }

    @Override
    public void setByte(int title, byte[] byteValue) {
        setByte(key(title), byteValue);
    }

    @Override
    public void setDouble(String key, double doubleValue) {
        // The value is stored as text, so it keeps full precision but reads back only through
        // getDouble, not getFloat.
        setString(key, String.valueOf(doubleValue));
    }

    @Override
    public void setDouble(int title, double doubleValue) {
        setDouble(key(title), doubleValue);
    }

    @Override
    public void setFloat(String key, float floatValue) {
        preferences.edit().putFloat(key, floatValue).commit();
    }

    @Override
    public void setFloat(int title, float floatValue) {
        setFloat(key(title), floatValue);
    }

    @Override
    public void setInt(String key, int intValue) {
        preferences.edit().putInt(key, intValue).commit();
    }

    @Override
    public void setInt(int title, int intValue) {
        setInt(key(title), intValue);
    }

    @Override
    public void setLong(String key, long longValue) {
        preferences.edit().putLong(key, longValue).commit();
    }

    @Override
    public void setLong(int title, long longValue) {
        setLong(key(title), longValue);
    }

    @Override
    public void setShort(String key, short shortValue) {
        // The short is widened to int, and getShort narrows it back, so only values written as
        // shorts round-trip exactly.
        setInt(key, shortValue);
    }

    @Override
    public void setShort(int title, short shortValue) {
        setShort(key(title), shortValue);
    }

    @Override
    public void setString(String key, String stringValue) {
        preferences.edit().putString(key, stringValue).commit();
    }

    @Override
    public void setString(int title, String stringValue) {
        setString(key(title), stringValue);
    }

    @Override
    public boolean getBoolean(String key, Boolean defBoolValue) {
        return preferences.getBoolean(key, defBoolValue);
    }

    @Override
    public boolean getBoolean(int title, Boolean defBoolValue) {
        return getBoolean(key(title), defBoolValue);
    }

    @Override
    public byte[] getByte(String key, byte[] defByteArrayValue) {
        String value = getString(key, null);
        return value == null ? defByteArrayValue : Base64.decode(value, Base64.NO_WRAP);
    }

    @Override
    public byte[] getByte(int title, byte[] defByteArrayValue) {
        return getByte(key(title), defByteArrayValue);
    }

    @Override
    public double getDouble(String key, Double defDoubleValue) {
        String value = getString(key, null);
        // A stored value that is not a number makes parseDouble throw NumberFormatException.
        return value == null ? defDoubleValue : Double.parseDouble(value);
    }

    @Override
    public double getDouble(int title, Double defDoubleValue) {
        return getDouble(key(title), defDoubleValue);
    }

    @Override
    public float getFloat(String key, Float defFloatValue) {
        return preferences.getFloat(key, defFloatValue);
    }

    @Override
    public float getFloat(int title, Float defFloatValue) {
        return getFloat(key(title), defFloatValue);
    }

    @Override
    public int getInt(String key, int defIntValue) {
        return preferences.getInt(key, defIntValue);
    }

    @Override
    public int getInt(int title, int defIntValue) {
        return getInt(key(title), defIntValue);
    }

    @Override
    public long getLong(String key, Long defLongValue) {
        return preferences.getLong(key, defLongValue);
    }

    @Override
    public long getLong(int title, Long defLongValue) {
        return getLong(key(title), defLongValue);
    }

    @Override
    public short getShort(String key, Short defShortValue) {
        // The cast keeps the low 16 bits, so an int 70000 written with setInt reads back as 4464.
        return (short) preferences.getInt(key, defShortValue);
    }

    @Override
    public short getShort(int title, Short defShortValue) {
        return getShort(key(title), defShortValue);
    }

    @Override
    public String getString(String key, String defStringValue) {
        return preferences.getString(key, defStringValue);
    }

    @Override
    public String getString(int title, String defStringValue) {
        return getString(key(title), defStringValue);
    }

    @Override
    public void remove(String... key) {
        SharedPreferences.Editor editor = preferences.edit();
        for (String k : key) {
            editor.remove(k);
        }
        editor.commit();
    }

    @Override
    public void remove(String key) {
        preferences.edit().remove(key).commit();
    }
}
