package app.client.shared.base.core.support

/**
 * Marks an activity that is never sent to the splash screen by the app lifecycle: the startup
 * activity itself, and screens that must open before startup has run.
 */
interface BypassActivity
