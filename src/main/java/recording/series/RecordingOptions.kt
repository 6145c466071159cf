package recording.series

import com.symerex.client.connect.core.datasources.ContentData

/**
 * The recording choices shown with a player: the series of the content playing, when it has one.
 */
class RecordingOptions(@JvmField val series: ContentData?)
