package kr.co.sysavan.ssiap;

/**
 * A product's store listing: formatted price, title, description, currency and price in micros.
 */
public class PriceInfo {
	public final String price;
	public final String title;
	public final String description;
	public final String currency;
	/**
	 * Kept as text; one currency unit is a million micros.
	 */
	public final String priceMicros;

	public PriceInfo(String price, String title, String description, String currency, String priceMicros) {
		this.price = price;
		this.title = title;
		this.description = description;
		this.currency = currency;
		this.priceMicros = priceMicros;
	}
}
