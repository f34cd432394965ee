/*
 * Describes a navigation tree whose entries nest through items.
 */
package genesis.model

import kotlinx.serialization.Serializable

/**
 * Defaults let decoded input omit any field.
 */
@Serializable
data class NavigationItem(
    val label: String? = null,
    val filePath: String? = null,
    val isHeading: Boolean = false,
    val isDivider: Boolean = false,
    val items: List<NavigationItem> = emptyList()
)
