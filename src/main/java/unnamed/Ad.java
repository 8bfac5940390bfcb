/*
 * Holds one ad's content, layout, tracking and counter data, and keeps a static registry that maps
 * each ad's unique id to its instance so other code can look it up later with find. The
 * constructor passes the base values to AdBase and copies every other argument into a field. The
 * getters choose among those fields and fall back to a default image or the small thumbnail when
 * the image for the requested orientation is missing. extractCampaignId reads the campaign id from
 * the unique id's query string.
 */
package unnamed;

import android.graphics.Bitmap;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Represents an individual ad.
 */
public final class Ad extends AdBase {

	// list of ads
	private static Map<String, Ad> ads = new HashMap<String, Ad>();
	/**
	 * Keyed by getUniqueId, so registering a second ad with the same id replaces the first; the
	 * map is static and shared by every caller.
	 */
	public static void register(Ad ad)    {ads.put(ad.getUniqueId(), ad);}
	/**
	 * Returns null when no ad is registered under the id, for example after unregister.
	 */
	public static Ad find(String uniqueId) {return ads.get(uniqueId);}
	public static void unregister(Ad ad)
	{
		// A null ad is ignored instead of being dereferenced for its id.
		if (null != ad)
			ads.remove(ad.getUniqueId());
	}

	private Bitmap thumbnail = null;
	private Bitmap thumbnailLarge = null;

	public int rank = 0;
	public boolean testMode = false;
	public AdSettings config;
	public String landscapeUrl;
	public String portraitUrl;
	public String title;
	public String description;
	private Bitmap landscapeImage;
	private Bitmap portraitImage;
	public int width;
	public int height;
	private Bitmap defaultImage;
	public AdTemplate template;
	public AdTemplate fallbackTemplate;
	public String adId;
	private String adKey;
	public double score;
	public int position;
	public Bitmap videoFrame;
	public Bitmap endImage;
	public int duration;
	public String clickUrl;
	public Bitmap closeImage;
	public Bitmap skipImage;
	private String trackingUrl;
	private String impressionUrl;
	public File cacheFile;
	public ArrayList<ArrayList> links;
	public ArrayList<ArrayList> anchors;
	public Bitmap banner;
	public Bitmap backgroundImage;
	public double scaleX;
	public double scaleY;
	public Bitmap logoImage;
	public double alpha;
	public double rotation;
	public String label;
	public int minWidth;
	public int minHeight;
	public int maxWidth;
	public int maxHeight;
	public String source;
	public int clicks;
	public int impressions;
	public int conversions;
	public int requests;
	public int flags;
	private int[] sizes;
	public double ctr;
	public int index;

	/**
	 * Creates an ad object.
	 */
	@SuppressWarnings("rawtypes")
	public Ad(String id, String name,boolean locked,AdSettings config,String Portrait,String Landscape,String Title,String Description,Bitmap Default,Bitmap Portrait_image,Bitmap Landscape_image,AdTemplate template,AdTemplate fallback,String ad_type,boolean refresh,String adId,String adKey,int rank,double score,int position,int duration,String clickUrl,Bitmap closeImagem,Bitmap skipImagem,String tracking_url,String impression_url,File cacheFile_,Bitmap endImagem,Bitmap videoFrame,ArrayList<ArrayList> links_,ArrayList<ArrayList> anchors_,Bitmap thumbnail,Bitmap thumbnailLarge,int width,int heigth,Bitmap banner,Bitmap backgroundImage_,Bitmap logoImagem,double scaleX_,double scaleY_,double alpha_,double rotation_,String label_,String source_,int minWidth_,int minHeight_,int maxWidth_,int maxHeight_,int clicks_,int impressions_,int conversions_,int requests_,int flags_,int[] sizes_,double ctr_,int index_, boolean testMode_)
	{
		// The remaining arguments are stored as given, without copying the bitmaps, lists or sizes
		// array, so the caller and this ad share them.
		super (id, name, locked, ad_type, refresh);
		this.config = config;
		this.landscapeUrl = Landscape;
		this.portraitUrl = Portrait;
		this.title = Title;
		this.description = Description;
		this.landscapeImage = Landscape_image;
		this.portraitImage = Portrait_image;
		this.thumbnail = thumbnail;
		this.thumbnailLarge = thumbnailLarge;
		this.width = width;
		this.height = heigth;
		this.defaultImage = Default;
		this.template = template;
		this.fallbackTemplate = fallback;
		this.adId = adId;
		this.adKey = adKey;
		this.rank = rank;
		this.score = score;
		this.position = position;
		this.videoFrame = videoFrame;

		this.endImage = endImagem;
		this.duration = duration;
		this.clickUrl = clickUrl;
		this.closeImage = closeImagem;
		this.skipImage = skipImagem;
		this.trackingUrl = tracking_url;
		this.impressionUrl = impression_url;
		this.cacheFile = cacheFile_;
		this.links = links_;
		this.anchors = anchors_;
		this.banner = banner;
		this.backgroundImage = backgroundImage_;
		this.scaleX = scaleX_;
		this.scaleY = scaleY_;
		this.logoImage = logoImagem;
		this.alpha = alpha_;
		this.rotation = rotation_;
		this.label = label_;
		this.minWidth = minWidth_;
		this.minHeight = minHeight_;
		this.maxWidth = maxWidth_;
		this.maxHeight = maxHeight_;
		this.source = source_;
		this.clicks = clicks_;
		this.impressions = impressions_;
		this.conversions = conversions_;
		this.requests = requests_;
		this.flags = flags_;
		this.sizes = sizes_;
		this.ctr = ctr_;
		this.index = index_;
		this.testMode = testMode_;
	}




	/**
	 * Extract the campaign ID from the unique ID's query parameters.
	 *
	 * @return String representation of the campaign ID
	 */
	public final String extractCampaignId() {

		// Resetting campaignId first means a malformed id, or a query without campaign_id, returns
		// an empty string instead of a value left over from an earlier call.
		String context = getUniqueId();
		campaignId = "";

		try {

			URI uri = new URI(context);

			// Splits the URI's query into name/value pairs decoded as UTF-8; for example, an id
			// ending in ?campaign_id=42&x=1 yields (campaign_id, 42) and (x, 1).
			List<NameValuePair> params = URLEncodedUtils.parse(uri, "UTF-8");

			if (params.size() > 0) {

				for (NameValuePair param : params) {

					// If campaign_id appears more than once the last value wins, because the loop
					// keeps overwriting it.
					if (param.getName().equals("campaign_id")) {
						campaignId = param.getValue();
					}
				}
			} else {
				// An id with no query parameters at all yields the literal Testing Mode rather
				// than an empty string.
				campaignId = "Testing Mode";
			}
		} catch (URISyntaxException e) {
			// A malformed id is only logged, and the method returns the empty string set above.
			e.printStackTrace();
		}

		return campaignId;
	}

	/**
	 * Returns portraitImage only when orientation is 2 and it is set, and landscapeImage only when
	 * orientation is 1 and it is set; any other case, such as orientation 1 with no landscape
	 * image, falls back to defaultImage, which may itself be null.
	 */
	public final Bitmap getImage(int orientation) {
		return orientation == 2 && portraitImage != null ? portraitImage
				: orientation == 1 && landscapeImage != null ? landscapeImage : defaultImage;
	}

	@Override
	public final String getTitle() {
		return this.title;
	}

	public final boolean hasPortraitUrl() {
		return portraitUrl != null || landscapeUrl != null;
	}

	public final boolean hasTextContent() {
		// True when either text field is present, even if the other is null.
		return title != null || description != null;
	}

	/**
	 * Requires both orientation images, unlike getImage, which tolerates either being absent.
	 */
	public final boolean hasBothImages() {
		return this.landscapeImage != null && this.portraitImage != null;
	}

	/**
	 * Any orientation other than 2 gets the small thumbnail; there is no fallback between the two,
	 * so the chosen one may be null.
	 */
	public final Bitmap getThumbnail(int orientation) {
		return orientation == 2 ? thumbnailLarge : thumbnail;
	}

}
