package com.symerex.client.connect.core.util

/**
 * Outcome of a screen's data request: the data arrived, the request failed, or there was no
 * network to make it.
 */
enum class DataRequestStatus {
    SUCCESS,
    DATA_ERROR,
    NETWORK_ERROR
}
