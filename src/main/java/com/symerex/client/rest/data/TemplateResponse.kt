package com.symerex.client.rest.data

/**
 * A URL template (with tokens such as LIVEHOST) that the server sends for thumbnails.
 */
open class TemplateResponse(
        @JvmField var template: String = ""
)
