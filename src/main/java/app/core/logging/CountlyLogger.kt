package app.core.logging

/** Guards the Countly SDK, whose set-up and activity counting must not interleave. */
object CountlyLogger
