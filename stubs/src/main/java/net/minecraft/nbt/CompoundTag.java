// Stand-in for Minecraft's CompoundTag: named numbers and strings (missing or non-numeric reads give 0 / "").
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only numbers and strings can be stored in this stub; Minecraft's CompoundTag also holds nested
 * compounds, lists and arrays.
 */
public class CompoundTag {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public boolean contains(String key) { return values.containsKey(key); }
    public void remove(String key) { values.remove(key); }

    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        copy.values.putAll(values);
        return copy;
    }

    private Number number(String key) {
        return values.get(key) instanceof Number n ? n : 0;
    }

    public void putByte(String key, byte value) { values.put(key, value); }
    public void putBoolean(String key, boolean value) { values.put(key, (byte) (value ? 1 : 0)); }
    public void putInt(String key, int value) { values.put(key, value); }
    public void putLong(String key, long value) { values.put(key, value); }
    public void putFloat(String key, float value) { values.put(key, value); }
    public void putDouble(String key, double value) { values.put(key, value); }
    public void putString(String key, String value) { values.put(key, value); }

    public byte getByte(String key) { return number(key).byteValue(); }
    public boolean getBoolean(String key) { return getByte(key) != 0; }
    public int getInt(String key) { return number(key).intValue(); }
    public long getLong(String key) { return number(key).longValue(); }
    public float getFloat(String key) { return number(key).floatValue(); }
    public double getDouble(String key) { return number(key).doubleValue(); }
    public String getString(String key) { return values.get(key) instanceof String s ? s : ""; }

    @Override public boolean equals(Object o) { return o instanceof CompoundTag t && t.values.equals(values); }
    @Override public int hashCode() { return values.hashCode(); }
    @Override public String toString() { return values.toString(); }
}
