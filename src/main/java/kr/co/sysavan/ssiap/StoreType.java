/*
 * Enumerates the store backends that a store type can name.
 */
package kr.co.sysavan.ssiap;

public enum StoreType {
	SKTStore,
	SamsungStore,
	AmazonStore,
	GoogleStoreV3,
	NStore,
	Xiaomi,
	Alipay
}
