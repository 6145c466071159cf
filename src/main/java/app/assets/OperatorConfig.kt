/*
 * Declares OperatorConfig, an empty class that OperatorConfigLoader fills through Gson.
 */
package app.assets

class OperatorConfig {
}
