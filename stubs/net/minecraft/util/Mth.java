// Stand-in for the game's Mth.
package net.minecraft.util;

public final class Mth {
	public static final float DEG_TO_RAD = (float) (Math.PI / 180.0);

	public static int floor(double value) { return (int) Math.floor(value); }
	public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
	public static float clamp(float value, float min, float max) { return Math.min(Math.max(value, min), max); }
	public static float sin(float radians) { return (float) Math.sin(radians); }
	public static float cos(float radians) { return (float) Math.cos(radians); }
	public static float lerp(float delta, float start, float end) { return start + delta * (end - start); }

	/**
	 * Keeps 180 as 180 here, whereas the game wraps it to -180.
	 */
	public static float wrapDegrees(float degrees) { return (float) Math.IEEEremainder(degrees, 360.0); }
}
