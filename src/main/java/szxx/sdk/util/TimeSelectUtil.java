/*
 * Declares an empty utility class with no fields or methods.
 */
package szxx.sdk.util;

public class TimeSelectUtil {
}
