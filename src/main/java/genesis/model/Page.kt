/*
 * Holds one page's save path, navigation label, optional front matter and markdown body.
 */
package genesis.model

data class Page(
    val pathToSave: String,
    val endpoint: String?,
    val navBarLabel: String,
    val frontMatter: FrontMatter?,
    val isHeading: Boolean = false,
    val isDivider: Boolean = false,
    val markdownContent: String,
    val lastUpdated: String?,
    val level: Int
)
