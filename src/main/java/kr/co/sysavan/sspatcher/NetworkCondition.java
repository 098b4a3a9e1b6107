/*
 * Enumerates four network states: None, Airplane, Wifi and ThreeG.
 */
package kr.co.sysavan.sspatcher;

public enum NetworkCondition {
	None,
	Airplane,
	Wifi,
	ThreeG
}
