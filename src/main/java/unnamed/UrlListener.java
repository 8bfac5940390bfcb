package unnamed;

/**
 * Told when the fullscreen ad is ready and about each url it reports; onUrl returns whether the
 * url was handled.
 */
public interface UrlListener {

    void onReady();

    boolean onUrl(String url);
}
