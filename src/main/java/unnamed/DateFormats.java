/*
 * Holds two shared date patterns: one ending with a numeric time-zone offset and one without any
 * zone.
 */
package unnamed;

import java.text.SimpleDateFormat;

public final class DateFormats {
	public static SimpleDateFormat isoDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd'T'HH:mm:ssZ");
	 
	public static SimpleDateFormat localDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
}
