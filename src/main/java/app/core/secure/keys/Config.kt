package app.core.secure.keys

/**
 * The encrypted client credentials a build carries; the VID manager decrypts them when no VID
 * supplies its own.
 */
class Config(val clientId: String, val clientSecret: String)
