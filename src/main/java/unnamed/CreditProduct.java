package unnamed;

/**
 * A credit pack sold through in-app billing. Its id starts with the number of credits, so
 * "00000250_credits" holds 250.
 */
public final class CreditProduct {
	public String productId;
	public String price;
	public String title;
	public String description;
	public String currencyCode;
	public int credits;

	public CreditProduct(String productId, String price, String title, String description, String currencyCode) {
		this.productId = productId;
		this.price = price;
		this.title = title;
		this.description = description;
		this.currencyCode = currencyCode;
		this.credits = Integer.parseInt(productId.substring(0, productId.indexOf('_')));
	}
}
