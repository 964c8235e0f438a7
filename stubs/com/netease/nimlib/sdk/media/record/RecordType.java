// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk.media.record.RecordType), written from the app's callers.
package com.netease.nimlib.sdk.media.record;

/** Audio format of a recording. */
public enum RecordType {
    AAC
}
