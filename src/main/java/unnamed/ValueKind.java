package unnamed;

/**
 * What friends are ranked by.
 */
public final class ValueKind {
    public static final int LIKES = 1;
    public static final int COMMENTS = 2;
}
