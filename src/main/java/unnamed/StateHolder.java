/*
 * Holds one shared Profile, created along with the holder.
 */
package unnamed;

public final class StateHolder {
	
	public Profile store = new Profile();
}
