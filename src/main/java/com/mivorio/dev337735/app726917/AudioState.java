/*
 * Integer codes for playback states, from zero for stopped to three for buffering.
 */
package com.mivorio.dev337735.app726917;

public final class AudioState {
    public static final int STOPPED = 0;
    public static final int PLAYING = 1;
    public static final int PAUSED = 2;
    public static final int BUFFERING = 3;

    private AudioState() {
    }
}
