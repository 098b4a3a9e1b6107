package kr.co.sysavan.ssiap;

import java.util.Date;

/**
 * An owned product: how many are held and until when.
 */
public class Entitlement {
	public final String productId;
	public final int quantity;
	public final Date expiryDate;

	/**
	 * Nothing is checked; quantity and expiryDate are stored as given.
	 */
	public Entitlement(String productId, int quantity, Date expiryDate) {
		this.productId = productId;
		this.quantity = quantity;
		this.expiryDate = expiryDate;
	}
}
