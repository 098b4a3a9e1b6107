/*
 * Purchase outcomes are reported by ordinal, so Restored is 2 and Failed is 3.
 */
package kr.co.sysavan;

enum PurchaseType {
	PurchaseTypeNone,
	PurchaseTypePurchased,
	PurchaseTypeRestored,
	PurchaseTypeFailed,
	PurchaseTypeFailedByHack
}
