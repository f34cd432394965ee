/*
 * Lists four kinds of text emphasis, including combined bold-italic.
 */
package genesis.model

enum class EmphasisType {
    Bold, Italic, BoldItalic, StrikeThrough
}
