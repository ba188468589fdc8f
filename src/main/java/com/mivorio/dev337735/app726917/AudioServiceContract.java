/*
 * Declares the audio service events; Paused is the only one defined.
 */
package com.mivorio.dev337735.app726917;

public final class AudioServiceContract {
    public enum AudioEvent {
        Paused
    }

    private AudioServiceContract() {
    }
}
