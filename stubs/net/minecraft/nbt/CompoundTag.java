// Stand-in for the game's CompoundTag.
package net.minecraft.nbt;

import java.util.*;

public class CompoundTag {
	private final Map<String, Number> values = new HashMap<>();

	public void putInt(String key, int value) { values.put(key, value); }
	public void putFloat(String key, float value) { values.put(key, value); }
	/**
	 * A stored float of -1.5 reads as -1 here, but the game floors it to -2.
	 */
	public int getInt(String key) { return values.getOrDefault(key, 0).intValue(); }
	public float getFloat(String key) { return values.getOrDefault(key, 0).floatValue(); }
	public boolean contains(String key) { return values.containsKey(key); }

	public CompoundTag copy() {
		CompoundTag copy = new CompoundTag();
		copy.values.putAll(values);
		return copy;
	}
}
