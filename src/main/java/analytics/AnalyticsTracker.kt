package analytics

import common.codec.ByteDecoder

/**
 * The app-wide tracker handed to the service pages; their tracking payloads are encoded, and
 * [decoder] decodes them.
 */
class AnalyticsTracker(val decoder: ByteDecoder)
