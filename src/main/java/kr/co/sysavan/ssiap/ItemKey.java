/*
 * Identifies an item by product id and transaction key, comparing both ignoring case.
 */
package kr.co.sysavan.ssiap;

public class ItemKey {
	@Override
	public boolean equals(Object o) {
		boolean result = super.equals(o);
		// A null productId on this object throws NullPointerException here; a null field on the
		// other key simply compares unequal.
		if (result == false && o != null && o instanceof ItemKey) {
			ItemKey key = (ItemKey)o;
			if (productId.equalsIgnoreCase(key.productId) && 
					transactionKey.equalsIgnoreCase(key.transactionKey)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	@Override
	public int hashCode() {
		// Only the transaction key feeds the hash, and a null key throws NullPointerException.
		return transactionKey.hashCode();
	}
	
	/**
	 * 앱에 정의된 상품 ID (예: SKU)
	 */
	public String productId = null;
	public String transactionKey = null;
    /**
     * 아이템 이름
     */
    public String title = null;
	/**
	 * 아이템 설명문
	 */
	public String description = null;
	
}
