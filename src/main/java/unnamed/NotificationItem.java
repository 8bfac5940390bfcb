/*
 * Title and message of one item, as LockerScreenService builds from intent extras.
 */
package unnamed;

public final class NotificationItem {
	public String title;
	public String message;

	public NotificationItem(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
