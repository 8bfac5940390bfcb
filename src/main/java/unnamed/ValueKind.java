package unnamed;

/**
 * Holds the int constants 1 and 2.
 */
public final class ValueKind {
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
}
