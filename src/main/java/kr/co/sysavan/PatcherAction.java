/*
 * Ordinals (0, 1, 2) are sent as Message.what and read back by PatcherMessageHandler.
 */
package kr.co.sysavan;

enum PatcherAction {
    InitPatcher, ResumePatcher, ShowEvents
}
