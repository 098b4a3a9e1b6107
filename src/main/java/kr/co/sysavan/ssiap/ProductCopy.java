/*
 * Builds a BaseProduct from another one's transaction, product, payload and signature fields.
 */
package kr.co.sysavan.ssiap;

public class ProductCopy extends BaseProduct {
	public ProductCopy(BaseProduct base) {
		super(base.transactionId, base.productId, base.developerPayload, base.marketPayload, base.signature);	
	}
}
