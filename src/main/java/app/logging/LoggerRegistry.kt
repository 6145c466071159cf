/*
 * Holds one mutable Int counter, starting at zero, in a singleton object.
 */
package app.logging

object LoggerRegistry {
    var instanceCount: Int = 0
}
