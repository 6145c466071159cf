@file:JvmName("CollectionExtensions")

package app.util

/** The strings joined with commas, as the guide service takes lists of ids. */
fun List<String>.csv(): String = joinToString(",")

/** True for a null or empty collection. */
fun Collection<*>?.isEmptyOrNull(): Boolean = this == null || this.isEmpty()
