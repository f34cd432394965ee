package genesis.model

import kotlinx.serialization.Serializable

/**
 * The leading "---" YAML block of a page. Only the title is required.
 */
@Serializable
data class FrontMatter(
    val title: String,
    val ogTitle: String? = null,
    val ogDescription: String? = null,
    val ogImagePath: String? = null,
)
