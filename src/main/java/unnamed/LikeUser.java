/*
 * Turns a JSON array of liker objects into LikeUser profiles, reading id, name and pic_large. The
 * picture URL also becomes the thumbnail through the Profile constructor.
 */
package unnamed;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class LikeUser extends Profile {

    private LikeUser(String id, String name, String picture_large) {
        super(id, name, picture_large);
    }

    /**
     * A null array gives null and an empty one gives an empty list. Missing keys give empty
     * strings through optString, so only an element that is not a JSON object throws and is
     * skipped.
     */
    public static List<LikeUser> parseList(JSONArray jsonArray) {

        if (jsonArray == null) {
            return null;
        }

        List<LikeUser> result = new LinkedList<>();

        for (int j = 0; j < jsonArray.length(); j++) {
            try {
                String id = jsonArray.getJSONObject(j).optString("id");
                String name = jsonArray.getJSONObject(j).optString("name");
                String pictureURL = jsonArray.getJSONObject(j).optString("pic_large");

                LikeUser likeUser = new LikeUser(id, name, pictureURL);
                result.add(likeUser);
            } catch (JSONException ex) {
            }
        }

        return result;
    }
}
