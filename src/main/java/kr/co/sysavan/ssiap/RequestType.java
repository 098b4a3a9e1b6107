/*
 * Lists the request kinds: none, purchase, restore all from market, and consume.
 */
package kr.co.sysavan.ssiap;

public enum RequestType {
	None,
	Purchase,
	RestoreAllFromMarket,
	Consume
}
