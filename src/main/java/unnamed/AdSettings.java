package unnamed;

/**
 * What the owner of an ad is told about it.
 */
public interface AdSettings {

    void notifyClosed();
}
