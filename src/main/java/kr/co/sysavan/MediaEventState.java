/*
 * Play-state codes are sent as ordinal plus one, so EventStatePlay is 1 and EventStateStop 4.
 */
package kr.co.sysavan;

enum MediaEventState {
	EventStatePlay,
	EventStatePause,
	EventStateResume,
	EventStateStop,
}
