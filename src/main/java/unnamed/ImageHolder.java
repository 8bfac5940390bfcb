/*
 * Keeps a public reference to one ImageView for callers to set and reuse.
 */
package unnamed;

import android.widget.ImageView;

public class ImageHolder {
    public ImageView image;
}
