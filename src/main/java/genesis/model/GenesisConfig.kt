/*
 * Serializable site-wide settings: title, optional favicon path, side navigation items and top bar
 * title.
 */
package genesis.model

import kotlinx.serialization.Serializable

/**
 * The favicon path has a default, so input may omit it and it becomes null.
 */
@Serializable
data class GenesisConfig(
    val siteTitle:String,
    val siteFaviconPath: String? = null,
    val sideNavBarItems: List<NavigationItem>,
    val siteTopBarTitle: String,
)
