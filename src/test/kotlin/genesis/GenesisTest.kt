/*
 * Runs whole-site generation end to end against a JUnit temporary directory. Each test first
 * writes genesis.config.yml and markdown sources under root, then calls generate into root/out,
 * then reads the produced HTML and checks it for substrings or regex matches. The helpers all
 * share root, so config and the pages must be written before build, and page can only be read
 * afterwards. The tests cover output paths, config and front-matter errors, markdown escaping,
 * navigation layout, script element ids, asset copying, colours and a caller's renderer.
 */
package genesis

import genesis.renderer.DefaultGenesisRenderer
import genesis.renderer.GenesisColors
import genesis.renderer.GenesisRenderer
import kotlinx.html.FlowContent
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir
import java.io.File

class GenesisTest {
    @TempDir
    lateinit var root: File

    /**
     * The two-space indent keeps filePath inside the same sidebar item as label once config places
     * this text under sideNavBarItems.
     */
    private val onePage = "- label: Home\n  filePath: index.md"

    /**
     * Creates missing parent folders first, so nested paths such as api/auth.md can be written.
     */
    private fun write(path: String, text: String) = root.resolve(path).apply { parentFile.mkdirs() }.writeText(text)

    private fun config(items: String) =
        write("genesis.config.yml", "siteTitle: Docs\nsiteTopBarTitle: Top Title\nsideNavBarItems:\n$items")

    private fun build(colors: GenesisColors = GenesisColors.Default, renderer: GenesisRenderer = DefaultGenesisRenderer) =
        generate(root.path, "out", renderer, colors)

    private fun page(path: String = "index.html") = root.resolve("out/$path").readText()

    /** A site of three pages around a heading and a divider, with an item that has no file. */
    private fun threePageSite() {
        // trimIndent moves the items to column zero, right under sideNavBarItems; Missing has
        // children but no filePath of its own.
        config(
            """
            - label: Home
              filePath: index.md
            - label: Guides
              isHeading: true
            - isDivider: true
            - label: Api
              filePath: api.md
              items:
                - label: Auth
                  filePath: api/auth.md
            - label: Missing
              items:
                - label: Hidden
                  filePath: hidden.md
            """.trimIndent()
        )
        // hidden.md exists on disk, yet the first test expects no page for it, because its parent
        // item has no file.
        listOf("index.md", "api.md", "api/auth.md", "hidden.md").forEach { write(it, "Text of $it") }
    }

    @Test
    fun `writes one index html per page where buildPage puts it`() {
        threePageSite()
        build()
        // Paths are taken relative to root, so each one starts with out/.
        val written = root.resolve("out").walk().filter { it.isFile }.map { it.relativeTo(root).path }.toSet()
        // Each source page becomes a folder holding index.html: api/auth.md ends up at
        // out/api/auth/index.html.
        assertEquals(setOf("out/index.html", "out/api/index.html", "out/api/auth/index.html"), written)
    }

    @Test
    fun `config errors stop generate with their guidance`() {
        // A site folder that does not exist fails before any config is read.
        assertTrue(assertThrows<IllegalArgumentException> { generate(root.resolve("none").path, "out", DefaultGenesisRenderer, GenesisColors.Default) }
            .message!!.startsWith("Invalid path"))
        // Each case rewrites the same config file, so the cases must run in this order, from no
        // config to a bad one.
        assertTrue(assertThrows<IllegalArgumentException> { build() }.message!!.startsWith("Config not found"))
        write("genesis.config.yml", "siteTitle: [unclosed")
        assertTrue(assertThrows<IllegalStateException> { build() }.message!!.startsWith("Error parsing 'genesis.config.yml'"))
        config("- isHeading: true")
        // A heading item without a label is rejected even though the YAML itself is valid.
        assertTrue(assertThrows<IllegalArgumentException> { build() }.message!!.startsWith("Heading must have a label"))
    }

    @Test
    fun `front matter gives the title and meta tags and is cut from the body`() {
        config("$onePage\n- label: Plain\n  filePath: plain.md")
        write("index.md", "---\ntitle: Welcome\nogDescription: About it\nogImagePath: /cover.png\n---\nBody text")
        write("plain.md", "Plain text")
        build()
        val html = page()
        // The front-matter title also fills twitter:title, and og:site_name comes from siteTitle
        // in the config.
        listOf("<title>Welcome</title>", """name="og:description" content="About it"""", """name="og:image" content="/cover.png"""",
            """name="twitter:title" content="Welcome"""", """name="og:site_name" content="Docs"""").forEach { assertTrue(it in html, it) }
        assertTrue("Body text" in html)
        assertFalse("ogDescription" in html)
        // A page without front matter gets neither a title element nor any og: meta tag.
        assertFalse("<title>" in page("plain/index.html") || "og:" in page("plain/index.html"))

        write("index.md", "---\nsubtitle: No title\n---\nBody")
        // title has no default in FrontMatter, so a block that lacks it fails to parse.
        assertTrue(assertThrows<IllegalStateException> { build() }.message!!.startsWith("Error parsing front-matter"))
    }

    @Test
    fun `markdown nodes reach the page escaped where they should be`() {
        config(onePage)
        // The last line puts < inside inline code, emphasis and link text, to check that each of
        // them is escaped.
        write(
            "index.md",
            "# Big\n\na < b *soft* **loud** `x()` [site](https://example.com)\n\n- one\n- two\n\n1. first\n\n> said\n\n---\n\n" +
                "```kotlin\nval tag = \"<b>\"\n```\n\n<div class=\"note\">raw</div>\n\n![logo](/logo.png)\n\n    indented <i>\n\nA `<br>` tag, *i<n* and [a<b](/x)"
        )
        build()
        val html = page()
        // The fenced code keeps its quotes as &#34;, while the raw div block passes through
        // unescaped.
        listOf(
            "font-size: 32px", ">a &lt; b <", "<i>soft</i>", "font-weight: 700; font-family: 'Inter'; width: fit-content; display: inline;\">loud<", ">x()<", "href=\"https://example.com\" target=\"_blank\">site</a>",
            ">one<", ">two<", "<ol", ">first<", "<blockquote", ">said<", "width: 98.0%", "<pre>val tag = &#34;&lt;b&gt;&#34;", "content_copy",
            "<div class=\"note\">raw</div>", "src=\"/logo.png\"", "<pre>indented &lt;i&gt;", ">&lt;br&gt;<", "<i>i&lt;n</i>", ">a&lt;b</a>",
        ).forEach { assertTrue(it in html, it) }
    }

    @Test
    fun `layout marks the current page and links its neighbours past headings and dividers`() {
        threePageSite()
        build()
        val first = page()
        val middle = page("api/index.html")
        val last = page("api/auth/index.html")
        // The current page's sidebar entry has this background, and the lazy match stops at the
        // first label after it.
        val selected = Regex("""background-color: #444559;.*?>(\w+)</div>""", RegexOption.DOT_MATCHES_ALL)
        // single() requires exactly one highlighted entry on each page.
        assertEquals(listOf("Home", "Api", "Auth"), listOf(first, middle, last).map { selected.findAll(it).single().groupValues[1] })
        // The first page's sidebar still lists the heading and a link to the nested Auth page.
        listOf("Guides", "window.open(&quot;/api/auth&quot;", "Top Title", "Last Updated on:", "Made with").forEach { assertTrue(it in first, it) }

        // Captures the direction, whether a button or a spacer is drawn, and the link path, which
        // stays empty for a spacer or for the root path /.
        val neighbours = Regex("""id="(prev|next)-(button|spacer)"[^>]*?(?:window.open\(&quot;/([\w/]*)&quot;|>)""")
        fun links(html: String) = neighbours.findAll(html).map { it.groupValues.drop(1).joinToString(":") }.toList()
        // Home has nothing before it, and its next link skips the Guides heading and the divider
        // to reach api.
        assertEquals(listOf("prev:spacer:", "next:button:api"), links(first))
        assertEquals(listOf("prev:button:", "next:button:api/auth"), links(middle))
        // Auth gets a spacer, because Missing and Hidden have no page to link to.
        assertEquals(listOf("prev:button:api", "next:spacer:"), links(last))
    }

    @Test
    fun `every element id that the page scripts look up is on the page`() {
        config(onePage)
        write("index.md", "```\ncode\n```")
        build()
        // Unescaping &quot; lets the script text match with plain quotes.
        val html = page().replace("&quot;", "\"")
        listOf("addEventListener(\"resize\"", "addEventListener(\"load\"", "sidebarIcon.textContent = \"arrow_left\"",
            "navigationButtons.style.flexDirection = \"column\"", "icon.textContent = 'done'").forEach { assertTrue(it in html, it) }
        val looked = Regex("""getElementById\(["'](.+?)["']\)""").findAll(html).map { it.groupValues[1] }.toSet()
        assertTrue(looked.containsAll(setOf("topics-panel", "sidebarIcon", "current_page", "navigation-buttons")), "$looked")
        // Every id the scripts look up must exist as an id attribute on the page.
        looked.forEach { assertTrue("id=\"$it\"" in html, it) }
        // Takes the resize handler's body, up to the first closing "});".
        val onResize = html.substringAfter("addEventListener(\"resize\"").substringBefore("});")
        listOf("current_page.style.display = \"block\"", "sidebarIcon.textContent = \"arrow_right\"").forEach { assertTrue(it in onResize, it) }
        // The code block sits in a container whose id is 36 word characters or hyphens, directly
        // around its pre.
        assertTrue(Regex("""id="[\w-]{36}"[^>]*><pre>code""").containsMatchIn(html))
    }

    @Test
    fun `assets folder is copied into the output`() {
        config(onePage)
        write("index.md", "Hi")
        write("assets/img/logo.svg", "<svg/>")
        build()
        // The asset keeps its relative path under out.
        assertEquals("<svg/>", root.resolve("out/assets/img/logo.svg").readText())
    }

    @Test
    fun `a caller's colours reach the page with their fallbacks`() {
        config(onePage)
        write("index.md", "```\ncode\n```")
        // Fourteen distinct values, so the check below can trace where each position appears.
        val colors = GenesisColors(
            "#a00001", "#a00002", "#a00003", "#a00004", "#a00005", "#a00006",
            "#a00007", "#a00008", "#a00009", "#a00010", "#a00011", "#a00012", "#a00013", "#a00014"
        )
        build(colors)
        val html = page()
        assertTrue("<body style=\"padding: 0px; margin: 0px; background-color: #a00010;" in html)
        assertTrue("background: #a00007;\n  color: #a00008;" in html)
        assertTrue("background-color: #a00001;" in html)
        // None of the default palette's #131318 is written when a caller passes its own colours.
        assertFalse("#131318" in html)
    }

    @Test
    fun `the renderer handed to generate renders every node`() {
        // Delegates every member to DefaultGenesisRenderer and overrides only plainText.
        val shouting = object : GenesisRenderer by DefaultGenesisRenderer {
            // with(DefaultGenesisRenderer) calls the default plainText; an unqualified call here
            // would resolve to this override and recurse.
            override fun FlowContent.plainText(text: String) = with(DefaultGenesisRenderer) { plainText(text.uppercase()) }
        }
        config(onePage)
        write("index.md", "quiet words")
        build(renderer = shouting)
        assertTrue(">QUIET WORDS<" in page())
        // The lower-case text is missing from the page, so generate sent the text through the
        // renderer it was given.
        assertFalse("quiet words" in page())
    }
}
