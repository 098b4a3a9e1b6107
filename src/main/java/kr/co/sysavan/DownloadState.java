/*
 * Ordinals 0 to 6, in declared order, are the state ints reported to SSGameContentProxy.
 */
package kr.co.sysavan;

enum DownloadState {
    DownloadStateNone, DownloadStateDownloading, DownloadStateFinished, DownloadStateAlreadyFinished, DownloadStateCanceled, DownloadStateError, DownloadStateFinishedButInvalidChecksum
}
