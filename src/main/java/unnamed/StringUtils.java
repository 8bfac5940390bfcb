/*
 * Null-safe emptiness checks and joining of items with a separator.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

public final class StringUtils {

	public static boolean isEmpty(String text) {
		return text == null || text.length() == 0;
	}

	public static boolean isNotEmpty(String text) {
		return !isEmpty(text);
	}

	public static String join(Object[] items, String separator) {
		return join(Arrays.asList(items), separator);
	}

	public static String join(List<?> items, String separator) {
		StringBuilder result = new StringBuilder();
		// The separator goes only between items: [a, b, c] with ", " gives "a, b, c", an empty
		// list gives "", and null items print as null.
		for (int i = 0; i < items.size(); i++) {
			if (i > 0) {
				result.append(separator);
			}
			result.append(items.get(i));
		}
		return result.toString();
	}
}
