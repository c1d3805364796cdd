package android.util;

/**
 * Stand-in for android.util.FloatMath, which the platform dropped at API 23: sqrt only, as the
 * curtain panels call it.
 */
public class FloatMath {

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}
}
