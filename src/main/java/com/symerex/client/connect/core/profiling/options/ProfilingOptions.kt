package com.symerex.client.connect.core.profiling.options

/** Which profiling aids a build turns on; a release build turns none on. */
open class ProfilingOptions
