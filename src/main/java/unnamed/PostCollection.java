/*
 * Holds one page of posts and the next-page link. clear empties each post's likes and comments
 * lists, which must not be null, and then empties the post list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class PostCollection {
    public List<FacebookPost> posts;
    public String nextPage;

    public PostCollection() {
        posts = new ArrayList<>();
    }

    public final void clear() {
        for (FacebookPost post : posts) {
            post.likes.clear();
            post.comments.clear();
        }

        posts.clear();
    }

}
