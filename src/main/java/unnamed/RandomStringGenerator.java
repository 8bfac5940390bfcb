/*
 * Produces 64-character strings of upper-case letters, lower-case letters and digits, using a
 * shared Random that is not meant for secrets.
 */
package unnamed;

import java.util.Random;

public final class RandomStringGenerator {

	private static final Random random = new Random();
	private static final char[] alphabet = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
			.toCharArray();
	/**
	 * A single static buffer is overwritten on every call, and generate returns a new String built
	 * from its current contents.
	 */
	private static char[] buffer = new char[64];

	public static String generate() {
		char c;
		for (int i = 0; i < buffer.length; i++) {
			c = alphabet[random.nextInt(alphabet.length)];
			buffer[i] = c;
		}

		return new String(buffer);
	}
}
