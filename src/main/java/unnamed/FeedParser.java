/*
 * Turns a feed JSON object into a PostCollection. Each entry of its data array, except video
 * entries, becomes a FacebookPost carrying parsed likes and comments, and the paging next link is
 * kept for fetching the following page. A JSONException or ParseException stops the loop, is
 * printed, and the posts gathered so far are still returned.
 */
package unnamed;

import java.text.ParseException;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedParser {
	private static final String logTag = FeedParser.class.getSimpleName();

	public static PostCollection parseFeed(JSONObject feed) {
		PostCollection collection = new PostCollection();
		try {
			JSONArray jsonArray = feed.optJSONArray("data");
			if (jsonArray != null) {
				for (int i = 0; i < jsonArray.length(); i++) {
					String type = jsonArray.getJSONObject(i).optString("type",
							"");

					// The type is compared ignoring case. An entry without a type reads as an
					// empty string, so it is kept as a post.
					if (!type.equalsIgnoreCase("video")) {
						List<LikeUser> likes;
						// A missing likes object yields an empty list rather than null, so every
						// post receives a list. The comments branch below follows the same rule.
						if (jsonArray.getJSONObject(i).optJSONObject("likes") == null) {
							likes = new LinkedList<LikeUser>();
						} else {
							likes = LikeUser
									.parseList(jsonArray.getJSONObject(i)
											.optJSONObject("likes")
											.optJSONArray("data"));
						}
						List<CommentAuthor> comments;
						if (jsonArray.getJSONObject(i).optJSONObject(
								"comments") == null) {
							comments = new LinkedList<CommentAuthor>();
						} else {
							comments = CommentAuthor
									.parseList(jsonArray.getJSONObject(i)
											.optJSONObject("comments")
											.optJSONArray("data"));
						}

						// id is required because getString throws when it is absent. A missing
						// created_time falls back to a fixed early timestamp.
						FacebookPost post = new FacebookPost(jsonArray
								.getJSONObject(i).getString("id"), jsonArray
								.getJSONObject(i).optString("created_time",
										"1950-01-01T00:00:00+0000"),
								jsonArray.getJSONObject(i).optString("message"),
								jsonArray.getJSONObject(i).optString(
										"full_picture"),
								jsonArray.getJSONObject(i).optString(
										"picture"),
								likes, comments);
						
						collection.posts.add(post);
					}
				}
				// Paging is read only when a data array exists; otherwise nextPage keeps whatever
				// PostCollection starts with.
				if (feed.optJSONObject("paging") != null) {
					collection.nextPage = feed.optJSONObject("paging")
							.optString("next");
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return collection;
	}
}
