package unnamed;

import java.util.LinkedHashMap;

/**
 * Posts keyed by id, in the order they were first put.
 */
public final class PostMap<K, V> extends LinkedHashMap<K, V> {
}
