/*
 * Enumerates two dialog kinds, Alert and Image, in that order.
 */
package kr.co.sysavan.sspatcher;

public enum DialogType {
	Alert,
	Image
}
