/*
 * A product item plus the transaction id and receipt of one purchase, both null until they are
 * set.
 */
package kr.co.sysavan.ssiap;

public class PurchaseRecord extends ProductItem {
	public PurchaseRecord(ProductItem item) {
		super(item.productId, item.title, item.price, item.description, item.itemType);
	}
	public String transactionId = null;
	public String receipt = null;
}
