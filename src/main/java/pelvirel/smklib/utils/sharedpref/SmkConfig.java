/*
 * Declares a key-value configuration store. open and close bracket its use, and loadConfig reads a
 * file into memory. Typed setters and getters write and read single values under a String key or
 * an int, and remove deletes keys. setConfig and getConfig move a whole object in and out.
 */
package pelvirel.smklib.utils.sharedpref;

public interface SmkConfig {
    /**
     * 打开配置文件
     */
    void open();

    /**
     * 是否已经关闭了配置文件
     *
     * @return <code>true</code>-已经关闭；<code>false</code>-没有关闭；
     */
    boolean isClosed();

    /**
     * 关闭配置文件
     */
    void close();

    /**
     * 清除所有的键值对
     */
    void clear();

    /**
     * 加载配置文件到内存中
     */
    void loadConfig();

    /**
     * 加载指定的配置文件
     *
     * @param fileName 配置文件名称
     */
    void loadConfig(String fileName);

    void setConfig(Object o);

    <T> T getConfig(Class<T> t);

    /**
     * 是否加载过配置文件
     *
     * @return <code>true</code>-已经加载配置文件；<code>false</code>-没有加载配置文件；
     */
    Boolean isLoadConfig();

    /**
     * Every typed setter and getter comes as a String-key and an int-title overload; the interface
     * leaves how an int maps to a stored entry to the implementation.
     */
    void setBoolean(String key, Boolean value);

    void setBoolean(int title, Boolean boolValue);

    void setByte(String key, byte[] byteValue);

    void setByte(int title, byte[] byteValue);

    void setDouble(String key, double doubleValue);

    void setDouble(int title, double doubleValue);

    void setFloat(String key, float floatValue);

    void setFloat(int title, float floatValue);

    void setInt(String key, int intValue);

    void setInt(int title, int intValue);

    void setLong(String key, long longValue);

    void setLong(int title, long longValue);

    void setShort(String key, short shortValue);

    void setShort(int title, short shortValue);

    void setString(String key, String stringValue);

    void setString(int title, String stringValue);

    /**
     * Most getters take a boxed default but return a primitive, so an implementation can't pass a
     * null default straight back; getInt instead takes a primitive default.
     */
    boolean getBoolean(String key, Boolean defBoolValue);

    boolean getBoolean(int title, Boolean defBoolValue);

    byte[] getByte(String key, byte[] defByteArrayValue);

    byte[] getByte(int title, byte[] defByteArrayValue);

    double getDouble(String key, Double defDoubleValue);

    double getDouble(int title, Double defDoubleValue);

    float getFloat(String key, Float defFloatValue);

    float getFloat(int title, Float defFloatValue);

    int getInt(String key, int defIntValue);

    int getInt(int title, int defIntValue);

    long getLong(String key, Long defLongValue);

    long getLong(int title, Long defLongValue);

    short getShort(String key, Short defShortValue);

    short getShort(int title, Short defShortValue);

    String getString(String key, String defStringValue);

    String getString(int title, String defStringValue);

    /**
     * A call with a single String argument resolves to remove(String), since Java tries
     * non-varargs overloads first.
     */
    void remove(String... key);

    void remove(String key);
}
