/*
 * Plain enum of three setup states: Ready, StartSetup and Done.
 */
package kr.co.sysavan.ssiap;

enum SetupState {
	Ready, StartSetup, Done
}
