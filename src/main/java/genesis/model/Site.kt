/*
 * Bundles the configuration, root directory path and list of pages into one value.
 */
package genesis.model

data class Site(
    val genesisConfig: GenesisConfig,
    val rootDirPath: String,
    val pages: List<Page>
)
