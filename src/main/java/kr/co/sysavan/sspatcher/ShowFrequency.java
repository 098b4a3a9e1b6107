/*
 * The three cycle kinds PatchRule uses: Times, Period and UntilOk.
 */
package kr.co.sysavan.sspatcher;

enum ShowFrequency {
	Times,
	Period,
	UntilOk
}
