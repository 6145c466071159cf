package com.symerex.client.connect.core.datasources;

/**
 * Which recordings a recordings source lists: all individual recordings, the movies among them,
 * or series recordings.
 */
public enum RecordingRequestType {
    INDIVIDUAL_ALL,
    INDIVIDUAL_MOVIES,
    SERIES
}
