package unnamed;

/**
 * What every ad has: its unique ID, name, lock, type and refresh flag.
 */
public abstract class AdBase {

	private final String id;
	private final String name;
	private final boolean locked;
	private final String adType;
	private final boolean refresh;
	protected String campaignId;

	public AdBase(String id, String name, boolean locked, String adType, boolean refresh) {
		this.id = id;
		this.name = name;
		this.locked = locked;
		this.adType = adType;
		this.refresh = refresh;
	}

	public final String getUniqueId() {
		return id;
	}

	public String getTitle() {
		return name;
	}
}
