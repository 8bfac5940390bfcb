// Stand-in for the Facebook SDK's GraphResponse: the parsed JSON of one Graph answer, null when the request failed.
package unnamed;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject json;

    public GraphResponse(JSONObject json) {
        this.json = json;
    }

    public final JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + json + "}";
    }
}
