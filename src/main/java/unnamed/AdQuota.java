package unnamed;

/**
 * Rewarded videos that may be watched: at most maxAdHourly, and one watched ad comes back every
 * recoverSpeedInMinutes.
 */
public final class AdQuota {
	public static int maxAdHourly = 5;
	public static int recoverSpeedInMinutes = 60 / maxAdHourly;

	private static int used = 0;
	private static long recoverStart;

	public static void onAdWatched() {
		recover();
		if (used == 0) {
			recoverStart = System.currentTimeMillis();
		}
		used++;
	}

	public static int getRemainingAdQuota() {
		recover();
		return maxAdHourly - used;
	}

	public static long getRefreshTimeLeftMillis() {
		recover();
		return used == 0 ? 0 : recoverStart + recoverSpeedInMinutes * 60000L - System.currentTimeMillis();
	}

	public static String getRefreshCountdownText() {
		long seconds = getRefreshTimeLeftMillis() / 1000;
		return String.format("%02d:%02d", seconds / 60, seconds % 60);
	}

	// gives back one ad for each full period since the last one came back
	private static void recover() {
		long period = recoverSpeedInMinutes * 60000L;
		long back = used == 0 ? 0 : (System.currentTimeMillis() - recoverStart) / period;
		used = (int) Math.max(0, used - back);
		recoverStart += back * period;
	}
}
