package kr.co.sysavan.ssiap;

/**
 * One stored purchase: its transaction (order) id, product id and the store's payloads.
 */
public class BaseProduct {
	public final String transactionId;
	public final String productId;
	public final String developerPayload;
	public final String marketPayload;
	public final String signature;

	/**
	 * Nothing is checked; any of the values may be null.
	 */
	public BaseProduct(String transactionId, String productId, String developerPayload, String marketPayload, String signature) {
		this.transactionId = transactionId;
		this.productId = productId;
		this.developerPayload = developerPayload;
		this.marketPayload = marketPayload;
		this.signature = signature;
	}
}
