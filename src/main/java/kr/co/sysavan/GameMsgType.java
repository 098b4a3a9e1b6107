/*
 * Ordinals (ShowMsgBox 0, MsgBoxMessage 1) are the values placed in Message.what.
 */
package kr.co.sysavan;

enum GameMsgType {
    ShowMsgBox, MsgBoxMessage
}
