package recording.series

import com.symerex.client.rest.GuideAPI

/**
 * Simple wrapper for [GuideAPI] instances.
 */
class GuideApiHolder(val guideApi: GuideAPI)
