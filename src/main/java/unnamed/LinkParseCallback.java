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
        JSONObject callback = new JSONObject(response);

        // look in the response for the anchor
        JSONObject anchor = callback.getJSONObject("anchor");

        String bid = readButtonId(anchor);

        boolean ato = readAutoOpen(anchor);

        // look in the anchor for its links
        JSONArray links = anchor.getJSONArray("links");

        // The image URL and link anchor come from the links array. The button ID, auto-open and
        // impression come from the anchor object.
        String iurl = readImageUrl(links);

        boolean impo = readImpression(anchor);

        String lanc = readLinkAnchor(links);

        // ad constructor builds the ad using the parsed information
        LinkAd ad = new LinkAd(lanc, iurl, impo, bid, ato);

        // notify the ad was loaded
        listener.onLoaded(ad);
    }
}
