package app.content.loader

/**
 * A source of device and app info.
 */
interface DeviceInfoSource
