/*
 * Builds a PromotionGroup from a promotions JSON object. Each entry of its data array becomes a
 * Promotion with a URL-decoded message, and the paging next link is kept. A null input gives an
 * empty group. A missing required field stops the loop, and the promotions already added are still
 * returned.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromotionParser {
	private static final String logTag = PromotionParser.class.getSimpleName();

	public static PromotionGroup parsePromotions(JSONObject promotionJson) {
		if (promotionJson == null) {
			return new PromotionGroup();
		}
		PromotionGroup promotionGroup = new PromotionGroup();
		try {
			JSONArray promotions = promotionJson.optJSONArray("data");
			if (promotions != null) {
				for (int i = 0; i < promotions.length(); i++) {
					// id, promotion_facebook_id, message, thumbs, url and current_likes are
					// required, because getString and getInt throw when they are absent.
					// need_likes defaults to 0 and create_time to an empty string.
					Promotion item = new Promotion(promotions.getJSONObject(i)
							.getString("id"), promotions.getJSONObject(i)
							.getString("promotion_facebook_id"),
							URLDecoder.decode(promotions.getJSONObject(i)
									.getString("message"), "UTF-8"),
							promotions.getJSONObject(i).getString("thumbs"),
							promotions.getJSONObject(i).getString("url"),
							promotions.getJSONObject(i).optInt("need_likes"),
							promotions.getJSONObject(i).getInt("current_likes"),
							promotions.getJSONObject(i).optString("create_time"));
					promotionGroup.promotions.add(item);
					
				}
				// Paging is read only when a data array exists.
				if (promotionJson.optJSONObject("paging") != null) {
					promotionGroup.nextPage = promotionJson
							.optJSONObject("paging").optString("next");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return promotionGroup;
	}

}
