package app.aggregator.repository

import android.content.Context
import app.aggregator.AggregatorModel
import com.symerex.client.connect.core.aggregator.rest.AggregatorAPI

/** The aggregator model the graph builds: the aggregator service of the app's REST connector. */
class AggregatorRepository(context: Context, api: AggregatorAPI) : AggregatorModel(context, api)
