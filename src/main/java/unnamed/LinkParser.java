/*
 * Base for parsers of the ad server's link anchor answer. Subclasses implement parse and pull each
 * field through the protected readers, which throw JSONException on a missing or mistyped field.
 * When the parser was passed to RequestManager.request, that exception is caught there, printed,
 * and the answer is dropped.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the ad server's link anchor:
 * {"anchor": {"button_id": .., "auto_open": .., "impression": .., "links": [{"rel": "image" or "anchor", "href": ..}]}}
 */
public abstract class LinkParser {

    protected final LinkListener listener;

    protected final AdSettings settings;

    public LinkParser(LinkListener listener, AdSettings settings) {
        this.listener = listener;
        this.settings = settings;
    }

    public abstract void parse(String response) throws JSONException;

    protected final String readButtonId(JSONObject anchor) throws JSONException {
        return anchor.getString("button_id");
    }

    protected final boolean readAutoOpen(JSONObject anchor) throws JSONException {
        return anchor.getBoolean("auto_open");
    }

    protected final boolean readImpression(JSONObject anchor) throws JSONException {
        return anchor.getBoolean("impression");
    }

    protected final String readImageUrl(JSONArray links) throws JSONException {
        return readHref(links, "image");
    }

    protected final String readLinkAnchor(JSONArray links) throws JSONException {
        return readHref(links, "anchor");
    }

    /**
     * Returns the href of the first link whose rel matches and ignores later duplicates; no match
     * throws, so a links array holding only an image entry fails readLinkAnchor.
     */
    private static String readHref(JSONArray links, String rel) throws JSONException {
        for (int i = 0; i < links.length(); i++) {
            JSONObject link = links.getJSONObject(i);
            if (rel.equals(link.getString("rel"))) {
                return link.getString("href");
            }
        }
        throw new JSONException("No " + rel + " link");
    }
}
