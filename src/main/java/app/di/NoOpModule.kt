/*
 * Declares NoOpModule, an empty class with no members or behavior.
 */
package app.di

class NoOpModule {
}
