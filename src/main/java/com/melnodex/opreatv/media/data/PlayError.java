/*
 * Names the kinds of playback failure, covering files, formats, retries, player, network and
 * storage.
 */
package com.melnodex.opreatv.media.data;

public enum PlayError {
    File_NotFound,
    FileType_NotSupported,
    RETRY_FAILED,
    MediaPlayer_Error,
    Network_Error,
    SD_Error,
    Not_Enough_Space,
}
