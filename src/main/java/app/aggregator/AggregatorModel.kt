package app.aggregator

import android.content.Context
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI

/** The content aggregator (home sections, featured rows) as the screens read it. */
open class AggregatorModel(val context: Context, val api: AggregatorAPI)
