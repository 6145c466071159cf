package app.di

/**
 * Marker interface with no members, so implementing it requires nothing.
 */
interface ServiceModule
