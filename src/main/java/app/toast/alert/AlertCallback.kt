package app.toast.alert

/**
 * Marker interface implemented by [AlertManager].
 */
interface AlertCallback {
}
