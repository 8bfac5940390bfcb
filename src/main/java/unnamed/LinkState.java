/*
 * Int constants for idle, pending, loaded and shown, numbered 0 to 3.
 */
package unnamed;

final class LinkState {
    static final int IDLE = 0;
    static final int PENDING = 1;
    static final int LOADED = 2;
    static final int SHOWN = 3;
}
