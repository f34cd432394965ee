/*
 * Holds two string constants, Inter and JetBrains Mono, as compile-time values.
 */
package genesis

object Constants {
    const val Inter = "Inter"
    const val JetBrainsMono = "JetBrains Mono"
}
