/*
 * Base for feed items that hold a Facebook id, a creation time, a message, a link, a picture and
 * counts. equals and hashCode both go by facebookId, while ordering goes by createdTime.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

public class SocialUser implements Serializable, Comparable {
    private static final String TAG = SocialUser.class.getSimpleName();
    public String facebookId;
    public Date createdTime;
    public String message;
    public String link;
    public String picture;
    public int likesCount;
    public int commentsCount;

    public boolean equals(Object object) {
        if (object instanceof SocialUser) {
            SocialUser user = (SocialUser) object;
            return facebookId.equalsIgnoreCase(user.facebookId);
        }
        return false;
    }

    /**
     * Both createdTime values must be non-null. Equal times, or an argument that is not a
     * SocialUser, give 0.
     */
    public int compareTo(Object object) {
        int result = 0;

        if (object instanceof SocialUser) {
            SocialUser user = (SocialUser) object;

            // newest first
            if (user.createdTime.getTime() > createdTime.getTime()) {
                result = 1;
            } else if (user.createdTime.getTime() < createdTime.getTime()) {
                result = -1;
            }
        }

        return result;
    }

    public int hashCode() {
        // hash is the numeric facebook id, or -1 if it cannot be parsed
        int result = -1;

        try {
            // Example: 12_34 becomes 1234. An id too long for an int, or one containing letters,
            // fails and gives -1, so ids that are equal ignoring case still share a hash.
            result = Integer.parseInt(facebookId.replace("_", ""));
        } catch (Exception ex) {
        }

        return result;
    }
}
