package kr.co.sysavan.ssiap;

import java.util.ArrayList;

/**
 * Store product description. The identity fields are final; order and receipt data are filled in
 * later from price queries.
 */
public class ProductItem {
	public ProductItem(String productId, String title, String price, String description, final ItemType itemType) {
		this.productId = productId;
		this.title = title;
		this.price = price;
		this.description = description;
		this.itemType = itemType;
	}
	/**
	 * 앱에 정의된 상품 ID (예: SKU)
	 */
    public final String productId;
    /**
     * 아이템 이름
     */
    public final String title;
	/**
	 * 아이템 가격을 포함한 정보 문자열
	 */
	public final String price;
	/**
	 * 아이템 설명문
	 */
	public final String description;
	/**
	 * 상품의 유형
	 */
	public final ItemType itemType;
	/**
	 * 구매 기록
	 */
	public ArrayList purchases = new ArrayList();
	/**
	 * Start as empty strings rather than null, so readers need no null check before a price result
	 * arrives.
	 */
	public String orderId = "";
	public String receiptData = "";
}
