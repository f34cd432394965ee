/*
 * Builds a static HTML site from a YAML config and Markdown files. generate first stores the
 * colors globally. It then reads genesis.config.yml into a GenesisConfig and flattens its
 * navigation tree into an ordered list of Page records through recursive buildPage calls.
 * renderSite writes one HTML file per content page through the renderer's scaffold and a
 * CommonMark visitor, and copyAssets finally mirrors an assets folder into the output. Heading and
 * divider entries stay in the page list for navigation but never produce a file.
 */
package genesis

import com.charleskorn.kaml.Yaml
import genesis.model.FrontMatter
import genesis.model.GenesisConfig
import genesis.model.NavigationItem
import genesis.model.Page
import genesis.model.Site
import genesis.renderer.GenesisColors
import genesis.renderer.GenesisRenderer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.html.html
import kotlinx.html.stream.createHTML
import org.commonmark.parser.Parser

/**
 * Assigned at the start of generate; reading it before any generate call throws
 * UninitializedPropertyAccessException.
 */
lateinit var currentColors: GenesisColors

fun generate(
    rootDirPath: String,
    outputFolderName: String,
    genesisRenderer: GenesisRenderer,
    genesisColors: GenesisColors,
) {
    // Set before any rendering step runs, so reads of currentColors during this run see these
    // colors.
    currentColors = genesisColors

    resolveConfig(rootDirPath)
        .let { genesisConfig -> buildSiteModel(genesisConfig, outputFolderName = outputFolderName, rootDirPath = rootDirPath) }
        .let { site -> renderSite(site, genesisRenderer) }

    // Runs after all pages are written; pages and assets both end up under outputFolderName inside
    // rootDirPath.
    copyAssets(rootDirPath, outputFolderName)
}

private fun renderSite(site: Site, genesisRenderer: GenesisRenderer) {
    // One parser is built per run and reused for every page.
    val mdParser = Parser.builder().build()

    // index counts heading and divider entries too, so it matches the page's position in
    // site.pages passed to scaffold.
    site.pages.forEachIndexed { index, page ->
        if (page.isHeading || page.isDivider)
            // These entries exist only for navigation and have no Markdown to render.
            return@forEachIndexed

        val htmlString =
            createHTML()
                .html {
                    with(genesisRenderer) { scaffold(
                        site,
                        index,
                        {
                            // Parsing happens inside the content lambda, so the visitor emits
                            // nodes into the lambda's receiver wherever scaffold invokes it.
                            val mdDocument = mdParser.parse(page.markdownContent)
                            val genesisVisitor = GenesisVisitor(genesisRenderer, this)
                            mdDocument.accept(genesisVisitor)
                        }
                    ) }
                }

        val outputFile = File(site.rootDirPath, page.pathToSave)
        // Creates nested folders first, for example out/api/auth for out/api/auth/index.html.
        outputFile.parentFile.mkdirs()
        outputFile.writeText(htmlString)
    }
}

private fun copyAssets(rootDirPath: String, outputFolderName: String) {
    val sourceAssetsDir = File(rootDirPath, "assets")
    // A missing assets folder is not an error; the copy is simply skipped.
    if (!sourceAssetsDir.exists()) {
        println("No 'assets' directory found. Skipping asset copy.")
        return
    }

    println("Copying 'assets' directory...")
    val destAssetsDir = File(rootDirPath, "$outputFolderName/assets")
    destAssetsDir.mkdirs() // Ensure the destination directory exists
    // overwrite = true replaces same-named files left in the output by earlier runs.
    sourceAssetsDir.copyRecursively(destAssetsDir, overwrite = true)

    println("Successfully copied assets.")
}

private fun resolveConfig(directoryPath: String): GenesisConfig {
    val genesisDirectory = File(directoryPath)

    // Fails early with IllegalArgumentException when the root path is missing or is a file.
    require(genesisDirectory.exists() && genesisDirectory.isDirectory) {
        "Invalid path ($genesisDirectory). Make sure the directory exists and is accessible."
    }

    val genesisFileName = "genesis.config.yml"
    // Only the top level of the root directory is searched; a null listFiles result is treated
    // like a missing config.
    val configFile = genesisDirectory.listFiles()?.find { it.name == genesisFileName }
    require(configFile != null) {
        "Config not found. Make sure 'genesis.config.yml' exists and is properly configured."
    }

    println("Config found. Reading configuration file.")
    val configString = configFile.readText()

    // Any decode failure prints the stack trace, then throws IllegalStateException with a sample
    // config.
    return try {
        Yaml.default.decodeFromString(GenesisConfig.serializer(), configString)
    } catch (e: Exception) {
        e.printStackTrace()

        error("""
            Error parsing 'genesis.config.yml'.
            Please ensure the file contains valid YAML.
            
            A valid 'genesis.config.yml' looks like this:
            ---
            siteTitle: "My Project Documentation"
            siteTopBarTitle: "My Project"
            siteFaviconPath: "/assets/favicon.png"
            
            sideNavBarItems:
              - label: "Getting Started"
                filePath: "introduction.md"
              
              - label: "Core Concepts"
                isHeading: true
              
              - label: "The API"
                # This is a category with nested items
                items:
                  - label: "Authentication"
                    filePath: "api/auth.md"
                  - label: "Users Endpoint"
                    filePath: "api/users.md"
        """.trimIndent().trim())
    }
}

private fun buildSiteModel(genesisConfig: GenesisConfig, outputFolderName: String, rootDirPath: String): Site {
    val pages = mutableListOf<Page>()

    // Each child is appended right after its parent, so pages ends up in depth-first order
    // matching the navigation tree.
    genesisConfig.sideNavBarItems.forEach {
        buildPage(pages, rootDirPath, it, outputFolderName)
    }

    return Site(genesisConfig, rootDirPath, pages)
}

/**
 * For example, "docs" becomes "docs/", while "docs/" stays unchanged.
 */
private fun endWithForwardSlash(path: String) = if (path.endsWith("/")) path else "$path/"

/**
 * Appends the Page for navigationItem, then recurses into its items; level is 0 for top-level
 * entries and grows by one per nesting.
 */
private fun buildPage(
    pages: MutableList<Page>,
    rootDirPath: String,
    navigationItem: NavigationItem,
    outputFolderName: String,
    level: Int = 0
) {
    val labelRequiredMsg = """
        Heading must have a label. Example:
          - label: "Advanced"
            isHeading: true
    """.trimIndent().trim()

    // A heading needs a label but has no file, no endpoint and empty content.
    if (navigationItem.isHeading) {
        val label = requireNotNull(navigationItem.label) { labelRequiredMsg }

        Page(
            "",
            null,
            label,
            null,
            isHeading = true,
            markdownContent = "",
            level = level,
            lastUpdated = null,
        ).also(pages::add)

        // Returning here means any items nested under a heading are never visited.
        return
    }
    // Dividers need no label and are stored with an empty one.
    if (navigationItem.isDivider) {
        Page(
            "",
            null,
            "",
            null,
            isDivider = true,
            markdownContent = "",
            level = level,
            lastUpdated = null,
        ).also(pages::add)

        return
    }

    val label = requireNotNull(navigationItem.label) { labelRequiredMsg }
    val relativePath = navigationItem.filePath

    // An item with no filePath is logged and skipped, together with its nested items.
    if (relativePath == null) {
        println("Invalid file path for ${navigationItem.label}. Make sure the path exists and is accessible.")
        return
    }

    // For example, root "docs" and "api/auth.md" give "docs/api/auth.md".
    val filePath = "${endWithForwardSlash(rootDirPath)}$relativePath"
    // readText throws if the file is missing; trim lets leading blank lines precede the front
    // matter.
    val mdFileContent = File(filePath).readText().trim()

    val frontMatterDelimiter = "---"
    val frontMatter =
        if (mdFileContent.startsWith(frontMatterDelimiter)) {
            try {
                Yaml.default.decodeFromString(
                    FrontMatter.serializer(),
                    mdFileContent.substringAfter(frontMatterDelimiter).substringBefore(frontMatterDelimiter)
                )
            } catch (e: Exception) {
                e.printStackTrace()
                error("""
                    Error parsing front-matter in file: $filePath
                    Please ensure it is valid YAML and enclosed by '---' delimiters.
                    
                    A valid front-matter block looks like this:
                    ---
                    title: "Your Page Title"
                    ogTitle: "Title for link preview"
                    ogDescription: "An optional description."
                    ogImagePath: "/path/to/optional/image.png"
                    ---
                """.trimIndent().trim())
            }
        } else null

    val markdownContent =
        if (frontMatter != null) {
            // Skips both delimiters, so "---\ntitle: A\n---\n# Hi" leaves "# Hi".
            mdFileContent.substringAfter(frontMatterDelimiter).substringAfter(frontMatterDelimiter).trim()
        } else {
            mdFileContent
        }

    val lastModifiedDate = Date(File(rootDirPath, relativePath).lastModified())
    // The timestamp uses the JVM default locale and time zone.
    val simpleDateFormat = SimpleDateFormat("MMM dd, yyyy 'at' hh:mm a z")
    val lastUpdated = simpleDateFormat.format(lastModifiedDate)

    Page(
        pathToSave = "$outputFolderName/" + if (relativePath == "index.md") "index.html" else "${relativePath.substringBeforeLast(".")}/index.html",
        endpoint = if (relativePath == "index.md") "" else relativePath.substringBeforeLast("."),
        navBarLabel = label,
        frontMatter = frontMatter,
        isHeading = false,
        markdownContent = markdownContent,
        level = level,
        lastUpdated = lastUpdated
    ).also(pages::add)

    // Children are added after their parent, one level deeper.
    navigationItem.items.forEach { navBarItem ->
        buildPage(pages, rootDirPath, navBarItem, outputFolderName, level + 1)
    }
}
