package kr.co.sysavan.ssiap;

/**
 * How often an item may be bought.
 */
public enum ItemType {
	/**
	 * 1회에 한해서만 구매할 수 있는 영구적인 아이템 타입(예: 특정 캐릭터 구매)
	 */
	SINGLE_PERMANENCY_ITEM,
	/**
	 * 여러번 구매 가능한 소모형 아이템 타입(예: 코인)
	 */
	COUNTABLE_ITEM
}
