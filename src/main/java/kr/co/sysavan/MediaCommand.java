/*
 * Handler message codes: MediaPlayerHandler maps msg.what to these by ordinal, so their order
 * matters.
 */
package kr.co.sysavan;

enum MediaCommand {
	InitPlayer,
	PlayMovie,
	ReleasePlayer,
}
