package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LinkParseCallback extends LinkParser {

    public LinkParseCallback(LinkListener listener, AdSettings settings) {
        super(listener, settings);
    }

    @Override
    public final void parse(String response) throws JSONException {
        // getJSONObject and getJSONArray throw JSONException when "anchor" or "links" is missing,
        // so listener.onLoaded is never called for such responses.
        JSONObject json = new JSONObject(response);

        // look in the response for the anchor
        JSONObject anchor = json.getJSONObject("anchor");

        String buttonId = readButtonId(anchor);

        boolean autoOpen = readAutoOpen(anchor);

        // look in the anchor for its links
        JSONArray links = anchor.getJSONArray("links");

        // The image URL and link anchor come from the links array. The button ID, auto-open and
        // impression come from the anchor object.
        String imageUrl = readImageUrl(links);

        boolean impression = readImpression(anchor);

        String linkAnchor = readLinkAnchor(links);

        // ad constructor builds the ad using the parsed information
        LinkAd ad = new LinkAd(linkAnchor, imageUrl, impression, buttonId, autoOpen);

        // notify the ad was loaded
        listener.onLoaded(ad);
    }
}
