/*
 * Builds a post from feed values and parses the date with DateFormats.isoDateFormat, so an
 * unparseable date throws ParseException instead of giving a post. likesCount and commentsCount
 * are not set here and stay 0, and either list may be null.
 */
package unnamed;

import java.text.ParseException;
import java.util.List;

public final class FacebookPost extends SocialUser {
    public List<LikeUser> likes;
    public List<CommentAuthor> comments;


    public FacebookPost(String facebookId, String date, String message, String link,
                        String picture, List<LikeUser> likes, List<CommentAuthor> comments) throws ParseException {
        this.facebookId = facebookId;
        this.createdTime = DateFormats.isoDateFormat.parse(date);
        this.message = message;
        this.link = link;
        this.picture = picture;
        this.likes = likes;
        this.comments = comments;

    }

}
