/*
 * Holds one promotion: its ids, description, image, link and like counts, plus a creation time
 * kept as epoch milliseconds.
 */
package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Promotion {
    private static final String TAG = Promotion.class.getSimpleName();
    /**
     * Each promotion has its own formatter because this is an instance field; the pattern is read
     * as local time in the default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public String id;
    public String facebookId;
    public String description;
    public String imageUrl;
    public String link;
    public int neededLikes;
    public int currentLikes;
    public long createdTime;

    public Promotion(String _id, String _facebookId, String _description, String _imageUrl, String _link, int _neededLikes, int _currentLikes, String createdTime) {
        id = _id;
        facebookId = _facebookId;
        description = _description;
        imageUrl = _imageUrl;
        link = _link;
        neededLikes = _neededLikes;
        currentLikes = _currentLikes;

        // createdTime stays 0 when the text is null or empty (as judged by StringUtils.isNotEmpty)
        // or fails to parse, since the ParseException is swallowed.
        try {
            if (StringUtils.isNotEmpty(createdTime)) {
                this.createdTime = dateFormat.parse(createdTime).getTime();
            }
        } catch (ParseException ex) {
        }
    }

    /**
     * Two promotions are equal when their Facebook ids match ignoring case. The id and other fields
     * are not compared.
     */
    public boolean equals(Object object) {
        // facebookId must not be null on the promotion equals is called on, or the call throws
        // NullPointerException.
        if (object instanceof Promotion) {
            Promotion promotion = (Promotion) object;
            return facebookId.equalsIgnoreCase(promotion.facebookId);
        }

        return false;
    }

}
