package com.symerex.client.connect.core.ui.alert

/**
 * Kind of error an error alert reports; it picks the alert's default title, message and analytics category.
 */
enum class ErrorType {
    GENERIC_ERROR,
    NETWORK_ERROR,
    SERVER_ERROR,
    NO_DATA_ERROR,
    AUTH_ERROR,
    AUTHENTICATION_ERROR,
    DEEPLINK_ERROR,
    MEDIA_ERROR,
    INVALID_COUNTRY_ERROR,
    GEO_LOCATION_ERROR
}
