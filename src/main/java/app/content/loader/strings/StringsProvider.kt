package app.content.loader.strings

import com.symerex.client.connect.core.util.clientconfig.ClientConfig

/** The client configuration the graph provides: the platform's configuration strings and values. */
class StringsProvider : ClientConfig()
