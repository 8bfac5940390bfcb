package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class CommentAuthor extends Profile {

    private CommentAuthor(String _id, String _name, String _pictureUrl) {
        super(_id, _name, _pictureUrl);
    }

    /**
     * A null array gives null and an empty one an empty list. An element that is not a JSON object,
     * or lacks its author or the author's picture, throws JSONException, and that comment is skipped.
     */
    public static List<CommentAuthor> parseList(JSONArray jsonArray) {

        if (jsonArray == null) {
            return null;
        }

        List<CommentAuthor> result = new LinkedList<>();

        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                String id = jsonArray.getJSONObject(j).getJSONObject("from").optString("id");
                String name = jsonArray.getJSONObject(j).getJSONObject("from").optString("name");
                String pictureURL = jsonArray.getJSONObject(j).getJSONObject("from").getJSONObject("picture").getJSONObject("data").optString("url");

                CommentAuthor commentUser = new CommentAuthor(id, name, pictureURL);
                result.add(commentUser);
            } catch (JSONException ex) {
            }
        }

        return result;
    }
}
