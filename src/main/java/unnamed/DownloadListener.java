/*
 * Callback with one no-argument method, onDownloadComplete, returning nothing.
 */
package unnamed;

public interface DownloadListener {

    void onDownloadComplete();
}
