/*
 * Renders a documentation site as HTML pages using the kotlinx.html and kapsule builders. scaffold
 * lays out each page as a sticky top bar above a row holding a sidebar column (id topics-panel)
 * and a scrollable current_page column. That column holds the page content, the previous/next
 * buttons, an optional last-updated note and the footer. The content renderers (paragraph, lists,
 * heading, emphasis, link, code, image, plain text) are invoked from the content lambda that
 * scaffold runs. They share currentHeadingLevel, which heading sets while its children render so
 * that inline text picks heading sizes and weights. The inline scripts find their elements by the
 * ids written here, so those ids and the scripts must change together.
 */
package genesis.renderer

import genesis.Constants
import genesis.currentColors
import genesis.model.EmphasisType
import genesis.model.Page
import genesis.model.Site
import kotlinx.html.*
import sakethh.kapsule.*
import sakethh.kapsule.utils.*
import java.util.UUID

/**
 * A single shared instance. Because currentHeadingLevel lives on it, heading calls must not
 * interleave: one heading's children must finish before another heading starts.
 */
object DefaultGenesisRenderer: GenesisRenderer {

    /**
     * Blocks text selection. It is applied only to the top-bar title.
     */
    private val userSelectMod = Modifier.custom(
        """
            user-select: none;
        """.trimIndent()
    )

    // Level of the heading currently being rendered, -1 when outside of a heading.
    private var currentHeadingLevel = -1

    /**
     * Must stay equal to the literal "topics-panel" in the resize and load scripts in scaffold.
     * scaffold gives this id to the sidebar column and passes it to topbarContent for the toggle
     * script.
     */
    const val rootIdOfSidebar = "topics-panel"

    /**
     * Maps the active heading level to a size: 1→32px, 2→26px, 3→22px, 4→18px. Levels 5 and 6, and
     * -1 outside a heading, give 16px. inlineCode parses this string, so each value must stay in
     * whole-number "<n>px" form.
     */
    val headingFontSize: String
        get() = when (currentHeadingLevel) {
            1 -> 32.px
            2 -> 26.px
            3 -> 22.px
            4 -> 18.px
            else -> 16.px
        }

    /**
     * Levels 1–3 get Bold, SemiBold and Medium. Level 4 and above, and -1 outside a heading, get
     * Normal.
     */
    val headingFontWeight: FontWeight.Predefined
        get() = when (currentHeadingLevel) {
            1 -> FontWeight.Predefined.Bold
            2 -> FontWeight.Predefined.SemiBold
            3 -> FontWeight.Predefined.Medium
            else -> FontWeight.Predefined.Normal
        }

    /**
     * Walks site.pages in order and builds one sidebar entry per page. Dividers become a rule,
     * heading pages become bold labels, and every other page becomes a clickable entry indented by
     * its level. The entry whose pathToSave equals the current page's is drawn as selected.
     */
    override fun DIV.sidebarContent(
        rootId: String,
        site: Site,
        currentPage: Page
    ) {
        Column {
            for ((index, page) in site.pages.withIndex()) {
                if (page.isDivider) {
                    divider()
                    continue
                }

                if (page.isHeading) {
                    // The first page skips the space above its label, so a list that opens with a
                    // heading has no gap at the top.
                    if (index != 0) Spacer(modifier = Modifier.height(8.px))
                    Text(
                        page.navBarLabel,
                        size = 16.px,
                        fontFamily = Constants.Inter,
                        color = currentColors.navbarSelectedTextColor,
                        fontWeight = FontWeight.Predefined.Bold
                    )
                    Spacer(modifier = Modifier.height(8.px))
                } else {
                    Spacer(modifier = Modifier.height(2.5.px))
                    Row {
                        // The indent grows 10px per level. For example, a page at level 2 gets a
                        // 20px start margin, and level 0 gets none.
                        Spacer(modifier = Modifier.margin(start = (10 * page.level).px))

                        // Selection compares pathToSave, so only the entry whose path matches the
                        // page being rendered is highlighted.
                        selectableComponent(
                            selected = currentPage.pathToSave == page.pathToSave,
                            text = page.navBarLabel,
                            applyInitialPadding = true
                        ) {
                            // Opens "/" plus the endpoint in the same tab. An endpoint of
                            // "guide/intro" loads /guide/intro.
                            onClick = """
                                window.open("/${page.endpoint}", "_self");
                              """.trimIndent()
                        }
                    }
                }
            }
            // Leaves 150px of empty space under the last entry inside the sidebar's scroll area.
            Spacer(modifier = Modifier.height(150.px))
        }
    }

    /**
     * Builds a 65px bar holding the sidebar toggle icon and the site title, with a 1px outline
     * line below it. sideBarRootID must be the id of the sidebar column, because the toggle script
     * looks it up.
     */
    override fun DIV.topbarContent(
        sideBarRootID: String,
        site: Site,
        currentPage: Page
    ) {
        Row(
            Modifier.fillMaxWidth().height(65.px).backgroundColor(currentColors.backgroundDark),
            horizontalAlignment = HorizontalAlignment.Center
        ) {
            // The material-symbols-rounded class shows the span's text as an icon glyph. The
            // scripts therefore switch the icon by rewriting textContent between "arrow_left" and
            // "arrow_right".
            span(classes = "material-symbols-rounded") {
                id = "sidebarIcon"
                style = Modifier
                    .custom("""
                        font-size: 45px;
                    """.trimIndent())
                    .color(currentColors.topBarTitleColor)
                    .cursor(Cursor.Pointer)
                    .toString()
                // When the sidebar's inline display is "none", the script shows it. On screens up
                // to 767px it also makes the sidebar full width and hides current_page. Otherwise
                // it hides the sidebar and shows current_page again. The check reads the inline
                // style, which the load listener in scaffold sets first.
                onClick =
                    """
                                const components = document.getElementById("$sideBarRootID");
                                const sidebarIcon = document.getElementById("sidebarIcon");
                                const isMobile = window.matchMedia("(max-width: 767px)").matches;
                                const current_page = document.getElementById("current_page");

                                if (components.style.display === "none") {
                                    if(isMobile){
                                        components.style.width = "100vw";
                                        current_page.style.display = "none";
                                    }
                                    sidebarIcon.textContent = "arrow_left";
                                    components.style.display = "block";
                                } else {
                                    sidebarIcon.textContent = "arrow_right";
                                    components.style.display = "none";
                                    current_page.style.display = "block";
                                }
                            """.trimIndent()
                +"arrow_left"
            }

            // The title text comes from genesisConfig.siteTopBarTitle.
            Text(
                site.genesisConfig.siteTopBarTitle,
                fontFamily = Constants.Inter,
                color = currentColors.topBarTitleColor,
                size = 25.px,
                fontWeight = FontWeight.Predefined.Bold,
                modifier = userSelectMod
            )
        }
        Spacer(modifier = Modifier.fillMaxWidth().height(1.px).backgroundColor(currentColors.outlineDark))
    }

    /**
     * Finds the nearest page before and after currentPageIndex that is neither a divider nor a
     * heading. first throws when no index matches, and the catch turns that into null. For pages
     * [Heading, A, Divider, B] with currentPageIndex 1, index 0 is a heading, so prev is null.
     * Indices 2..3 are scanned for next, and index 3 (B) is found.
     */
    override fun FlowContent.bottomNavigationButtons(
        currentPageIndex: Int,
        pages: List<Page>
    ) {
        val prevIndex = try {
            (currentPageIndex - 1).downTo(0).first { index ->
                !pages[index].isDivider && !pages[index].isHeading
            }
        } catch (e: Exception) {
            null
        }

        val nextIndex = try {
            ((currentPageIndex + 1)..<pages.size).first { index ->
                !pages[index].isDivider && !pages[index].isHeading
            }
        } catch (e: Exception) {
            null
        }

        // Always holds two children: a button or a spacer for previous, then one for next.
        Row(
            Modifier.fillMaxWidth().margin(15.px, 15.px),
            verticalAlignment = VerticalAlignment.SpaceBetween,
            horizontalAlignment = HorizontalAlignment.Center,
            id = "navigation-buttons"
        ) {
            if (prevIndex != null) {
                val prevPage = pages[prevIndex]
                // The lambda returns the JavaScript that bottomButton attaches as the click
                // handler. It navigates to the previous page in the same tab.
                bottomButton(
                    "prev-button",
                    "Previous page",
                    prevPage.navBarLabel
                ) {
                    """
                         window.open("/${prevPage.endpoint}", "_self");
                        """.trimIndent()
                }
            } else {
                // Without a previous page, this inline-block spacer takes its place so that the
                // next button stays in the second slot.
                Spacer(
                    id = "prev-spacer",
                    modifier = Modifier.display(Display.InlineBlock)
                )
            }

            if (nextIndex != null) {
                val nextPage = pages[nextIndex]
                bottomButton(
                    "next-button",
                    "Next page",
                    nextPage.navBarLabel
                ) {
                    """
                     window.open("/${nextPage.endpoint}", "_self");
                    """.trimIndent()
                }
            } else {
                // Keeps the row at two children when there is no next page.
                Spacer(
                    id = "next-spacer",
                    modifier = Modifier.display(Display.InlineBlock)
                )
            }
        }
    }

    /**
     * currentPageIndex must be a valid index into site.pages, because site.pages[currentPageIndex]
     * throws otherwise. The same index is used for the navigation buttons. content is run inside
     * the current_page column, ahead of those buttons.
     */
    override fun HTML.scaffold(
        site: Site,
        currentPageIndex: Int,
        content: DIV.() -> Unit
    ) {
        val currentPage = site.pages[currentPageIndex]

        // overflow hidden on the outer surface stops the whole document from scrolling. Scrolling
        // happens only inside the sidebar and current_page columns.
        Surface(
            modifier = Modifier.padding(0.px)
                .margin(0)
                .backgroundColor(currentColors.siteBackgroundColor)
                .fillMaxSize()
                .custom("""
                    overflow: hidden;
                """.trimIndent()),
            fonts = listOf(
                "https://fonts.googleapis.com/icon?family=Material+Icons",
                "https://fonts.googleapis.com/css2?family=Material+Symbols+Rounded",
                "https://fonts.googleapis.com/css2?family=Material+Symbols+Outlined",
                "https://fonts.googleapis.com/css2?family=Inter:wght@100;200;300;400;500;600;700;800;900&family=JetBrains+Mono:wght@100;200;300;400;500;600;700;800;900&display=swap"
            ),
            css = {
                unsafe {
                    +"""
                    ::selection {
                      background: ${currentColors.selectionBGColor};
                      color: ${currentColors.selectionColor};
                    }
                    """.trimIndent()
                }
            },
            head = { 
                unsafe {
                    // The favicon link is written only when genesisConfig.siteFaviconPath is set.
                    // The viewport meta tag is always written.
                    if (site.genesisConfig.siteFaviconPath != null) {
                        +"""
                <link rel="icon" href="${site.genesisConfig.siteFaviconPath}" type="image/png" />
            """.trimIndent()
                    }
                    +"<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">"
                }
                if (currentPage.frontMatter != null) {
                    // The title and social meta tags come only from frontMatter. A page without
                    // front matter gets no title element and none of these tags.
                    title {
                        +currentPage.frontMatter.title
                    }
                    meta(name = "og:image", content = currentPage.frontMatter.ogImagePath)
                    meta(name = "og:description", content = currentPage.frontMatter.ogDescription)
                    meta(name = "twitter:title", content = currentPage.frontMatter.title)
                    meta(name = "og:title", content = currentPage.frontMatter.title)
                    meta(name = "og:site_name", content = site.genesisConfig.siteTitle)
                    meta(name = "twitter:card", content = "summary_large_image")
                }
            },
            postScript = {
                script(
                    type = "text/javascript"
                ) {
                    // On every resize and on load, widths up to 767px count as mobile. There the
                    // sidebar is full width and hidden; otherwise it is shown at 20vw, matching
                    // the width set on the sidebar column. A resize also shows the page content
                    // again and sets the toggle icon to match the sidebar. Inline styles are also
                    // removed from every h1–h4 in the page once the DOM is ready.
                    unsafe {
                        raw(
                            """
                    document.addEventListener("DOMContentLoaded", () => {
    const h1 = document.getElementsByTagName("h1");
    const h2 = document.getElementsByTagName("h2");
    const h3 = document.getElementsByTagName("h3");
    const h4 = document.getElementsByTagName("h4");
    const elements = [h1, h2, h3, h4];

    for (const element of elements) {
        for (const children of element) {
            children.removeAttribute("style");
        }
    }
});

window.addEventListener("resize", () => {
    const topics = document.getElementById("topics-panel");
    const isMobile = window.matchMedia("(max-width: 767px)").matches;
    const current_page = document.getElementById("current_page");
    const sidebarIcon = document.getElementById("sidebarIcon");

    if (isMobile) {
        topics.style.width = "100vw";
        topics.style.display = "none";
        sidebarIcon.textContent = "arrow_right";
    } else {
        topics.style.width = "20vw";
        topics.style.display = "block";
        sidebarIcon.textContent = "arrow_left";
    }
    current_page.style.display = "block";
});

window.addEventListener("load", () => {
    const topics = document.getElementById("topics-panel");
    const current_page = document.getElementById("current_page");
    const isMobile = window.matchMedia("(max-width: 767px)").matches;

    if (isMobile) {
        topics.style.width = "100vw";
        topics.style.display = "none";
    } else {
        topics.style.width = "20vw";
        topics.style.display = "block";
    }
});
                """.trimIndent()
                            )
                        }
                    }
                // Hides the sidebar, turns the icon to arrow_right and stacks the Previous/Next
                // buttons on narrow screens.
                script(type = "text/javascript") { unsafe(MobileSidebarScript) }
            }
        ) {
            // Sticky at top 0, with z-index 1000 so it stays above the sidebar's 999 while content
            // scrolls.
            Column(
                Modifier.custom("top:0;").position(Position.Sticky).zIndex(1000)
            ) {
                topbarContent(rootIdOfSidebar, site, currentPage)
            }
            
            Row (Modifier.fillMaxSize().custom("height: 100%;")){
                // The sidebar is 20vw wide and scrolls on its own. The resize and load scripts
                // later override its inline width and display by screen size.
                Column(Modifier.custom("overflow-y: auto;").position(Position.Sticky).zIndex(999).width(20.vw).backgroundColor(currentColors.backgroundDark)
                    .padding(15.px), id = rootIdOfSidebar) {
                    sidebarContent(rootIdOfSidebar, site, currentPage)
                }

                // flex: 1 makes the page column take all width left by the sidebar. It scrolls
                // vertically on its own.
                Column(
                    Modifier.padding(25.px).custom(
                    """
                        flex: 1;
                        height: 100%;
                        overflow-y: scroll;
                        overflow-x: hidden;
                    """.trimIndent()
                ), id = "current_page") {
                    // The page's rendered content goes first, followed by the previous/next
                    // buttons built from the same index.
                    Box {
                        content()
                    }
                    bottomNavigationButtons(currentPageIndex, site.pages)
                    // The note is shown only when lastUpdated is non-null, with its value
                    // interpolated into the text after a bold label.
                    if (currentPage.lastUpdated != null) {
                        Column {
                            divider()
                            Spacer(modifier = Modifier.padding(top = 15.px))
                            MaterialIcon("info", modifier = Modifier.color(currentColors.primaryDark))
                            Spacer(modifier = Modifier.height(5.px))
                            Text(
                                "<strong> Last Updated on: </strong> ${currentPage.lastUpdated}",
                                fontFamily = Constants.Inter,
                                color = currentColors.onBackgroundDark,
                                size = 16.px
                            )
                        }
                    }
                    Spacer(modifier = Modifier.margin(top = 10.px))
                    Div { footer() }
                    // The bottom space is 250px when there is no last-updated note and 200px when
                    // there is one.
                    if (currentPage.lastUpdated == null) {
                        Spacer(modifier = Modifier.margin(top = 250.px))
                    } else {
                        Spacer(modifier = Modifier.margin(top = 200.px))
                    }
                }
            }
        }
    }

    /**
     * The wrapper's 0px font size makes whitespace between inline children take no room. Each
     * child sets its own font size, so text still shows.
     */
    override fun FlowContent.paragraph(
        children: FlowContent.() -> Unit
    ) {
        Div(modifier = Modifier.margin(15.px, 15.px).fontSize(0.px)) {
            children()
        }
    }

    override fun FlowContent.orderedList(
        children: FlowContent.() -> Unit
    ) {
        // Inter and the primary color are set on the list element itself.
        ol {
            style = Modifier.color(currentColors.primaryDark).fontFamily(Constants.Inter).toString()
            children()
        }
    }

    /**
     * Chooses the item style by the type of liScope. Items in an OL get color and Inter, items in
     * a UL get only color. Any other scope matches neither branch, so nothing is written.
     */
    override fun FlowContent.listItem(
        liScope: FlowContent,
        children: FlowContent.() -> Unit
    ) {
        when (liScope) {
            is OL -> {
                liScope.li {
                    style = Modifier.color(currentColors.primaryDark).fontFamily(Constants.Inter).toString()
                    children()
                }
            }

            is UL -> {
                liScope.li {
                    style = Modifier.color(currentColors.primaryDark).toString()
                    children()
                }
            }
        }
    }

    override fun FlowContent.bulletList(
        children: FlowContent.() -> Unit
    ) {
        ul {
            style = Modifier.color(currentColors.primaryDark).toString()
            children()
        }
    }

    /**
     * Draws a quote with a 4px left bar in the primary color, no outer margin and 16px inner left
     * padding.
     */
    override fun FlowContent.quote(
        children: FlowContent.() -> Unit
    ) {
        blockQuote {
            style = Modifier.custom(
                """
                border-left: 4px solid ${currentColors.primaryDark};
                margin: 0px;
                padding-left: 16px;
                """.trimIndent()
            ).toString()
            children()
        }
    }

    /**
     * The footer is a single line of text that contains a link in the secondary color.
     */
    override fun FlowContent.footer() {
        Text(
            """
            Made with <a style="color: ${currentColors.secondaryDark}" href="https://github.example/genesis-dev/genesis" target="_blank">genesis</a>.
                """.trimIndent(), size = 16.px,
            fontFamily = Constants.Inter,
            color = currentColors.secondaryDark,
            fontWeight = FontWeight.Predefined.Normal
        )
    }

    /**
     * Checks that the level is 1–6, then stores it so that inline renderers inside children use
     * heading size, weight and color. It resets to -1 afterwards. If headings nest, the inner
     * one's reset makes the rest of the outer children render as body text. The wrapper is a Div,
     * not an h1–h6 element.
     */
    override fun FlowContent.heading(
        level: Int,
        children: () -> Unit
    ) {
        require(level in 1..6) { "Invalid heading level: $level" }
        currentHeadingLevel = level
        Div {
            children()
        }
        currentHeadingLevel = -1
    }

    /**
     * Writes html into a span exactly as given, without escaping.
     */
    override fun FlowContent.rawHtml(
        html: String
    ) {
        Span(attrs = {}) {
            unsafe {
                raw(html)
            }
        }
    }

    override fun FlowContent.divider() {
        // Draws a thin rule that fills 98% of the width.
        Row(
            verticalAlignment = VerticalAlignment.Center,
            horizontalAlignment = HorizontalAlignment.Center
        ) {
            Spacer(
                modifier = Modifier
                    .fillMaxWidth(0.98)
                    .border(5.px, currentColors.codeBlockBackground, 1.15.px)
                    .backgroundColor(currentColors.codeBlockBackground)
                    .margin(8.5.px, 5.px)
            )
        }
    }

    override fun FlowContent.codeBlock(
        code: String,
        language: String?
    ) {
        // A fresh random id on each call ties this block's text element to its copy icon
        // ("copy-btn-" plus the id). This keeps several code blocks on one page from sharing ids.
        val currentTextId = UUID.randomUUID().toString()

        Column(
            modifier = Modifier.clip(Shape.RoundedRectangle(15.px))
                .backgroundColor(currentColors.codeBlockBackground)
                .border(15.px, currentColors.primaryContainerDark, 2.75.px)
                .margin(10.px, 10.px)
        ) {
            // The code is HTML-escaped and wrapped in pre, so its whitespace and line breaks are
            // kept. overflow auto lets long lines scroll.
            Text(
                text = "<pre>${encodeForHtml(code)}</pre>",
                fontWeight = FontWeight.Predefined.Medium,
                color = currentColors.primaryDark,
                size = 16.px,
                id = currentTextId,
                modifier = Modifier.padding(12.px).custom(
                    "overflow: auto; "
                )
            )
            Box(Modifier.backgroundColor(currentColors.primaryContainerDark)) {
                MaterialIcon(
                    "content_copy", id = "copy-btn-$currentTextId",
                    modifier = blockSelection(
                        Modifier.margin(10.px)
                    ).cursor(Cursor.Pointer).fontSize(16.px).color(currentColors.primaryDark)
                ) {
                    // Clicking clears any pending reset timer, so repeated clicks restart the
                    // 3000ms timer that shows "done" before the icon returns to content_copy. It
                    // uses the Clipboard API when present. Otherwise it copies from a textarea
                    // placed off screen with execCommand and then removes the textarea. A failure
                    // logs the error and alerts the user.
                    onClick = """
            const icon = document.getElementById('copy-btn-$currentTextId');
            const codeBlock = document.getElementById('$currentTextId');
            const textToCopy = codeBlock.innerText;

            if (icon.copyTimeout) {
                clearTimeout(icon.copyTimeout);
            }

            const onCopySuccess = () => {
                icon.textContent = 'done';
                icon.copyTimeout = setTimeout(() => {
                    icon.textContent = 'content_copy';
                }, 3000);
            };

            if (navigator.clipboard && navigator.clipboard.writeText) {
                navigator.clipboard.writeText(textToCopy)
                    .then(() => {
                        console.log('Copied to clipboard!');
                        onCopySuccess();
                    })
                    .catch(err => {
                        console.error('Async copy failed: ', err);
                        alert('Failed to copy text.');
                    });
            } else {
                const textarea = document.createElement('textarea');
                textarea.value = textToCopy;
                textarea.style.position = 'fixed';
                textarea.style.left = '-9999px';
                document.body.appendChild(textarea);
                textarea.select();
                try {
                    document.execCommand('copy');
                    console.log('Copied via execCommand');
                    onCopySuccess();
                } catch (err) {
                    console.error('Fallback copy failed: ', err);
                    alert('Failed to copy text.');
                }
                document.body.removeChild(textarea);
            }
        """.trimIndent()
                }
            }
        }
    }

    override fun FlowContent.inlineCode(
        code: String
    ) {
        // The code is trimmed and HTML-escaped, and the 0px wrapper font hides surrounding
        // whitespace, as in paragraph.
        Span(attrs = {}, modifier = Modifier.margin(2.5.px, 2.5.px).fontSize(0.px)) {
            // Inside a heading, the size is the heading size minus 5px. For level 2, "26px" gives
            // 26, and 26 − 5 = 21px. For level 1 it is 27px. Outside headings it is 15px.
            this@Span.Text(
                text = encodeForHtml(code.trim()),
                size = if (currentHeadingLevel > -1) (Integer.parseInt(
                    headingFontSize.substringBefore("px")
                ) - 5).px else 15.px,
                fontFamily = Constants.Inter,
                color = if (currentHeadingLevel > -1) currentColors.primaryDark else currentColors.onBackgroundDark,
                fontWeight = if (currentHeadingLevel > -1) headingFontWeight else FontWeight.Predefined.Normal,
                modifier = Modifier.backgroundColor(currentColors.onPrimaryDark).borderRadius(4.px)
                    .color(currentColors.primaryDark).custom(
                        """
                padding:2px 4px;
            """.trimIndent()
                    )
                    .fontFamily(Constants.JetBrainsMono).width("fit-content").display(Display.Inline)
            )
        }
    }

    override fun FlowContent.emphasis(
        text: String,
        emphasisType: EmphasisType
    ) {
        // Bold and BoldItalic get their weight from fontWeight below, not from a tag. BoldItalic
        // therefore only adds <i> here, and Bold falls through to the escaped text.
        val escapedText = encodeForHtml(text)
        val emphasizedText = when (emphasisType) {
            EmphasisType.BoldItalic -> "<i>$escapedText</i>"
            EmphasisType.Italic -> "<i>$escapedText</i>"
            EmphasisType.StrikeThrough -> "<del>$escapedText</del>"
            else -> escapedText
        }

        // Inside a heading, the heading's size, weight and color replace the emphasis styling. The
        // inner when has no else, so it must list every EmphasisType, and adding a new type needs
        // a branch here.
        Text(
            text = emphasizedText.trim(),
            size = if (currentHeadingLevel > -1) headingFontSize else 18.px,
            fontFamily = Constants.Inter,
            color = if (currentHeadingLevel > -1) currentColors.primaryDark else currentColors.onBackgroundDark,
            fontWeight = if (currentHeadingLevel > -1) headingFontWeight else when (emphasisType) {
                EmphasisType.BoldItalic -> FontWeight.Predefined.Bold
                EmphasisType.Bold -> FontWeight.Predefined.Bold
                EmphasisType.Italic -> FontWeight.Predefined.Normal
                EmphasisType.StrikeThrough -> FontWeight.Predefined.Normal
            },
            modifier = Modifier.width("fit-content").display(Display.Inline)
        )
    }

    /**
     * Only the link text is HTML-escaped. target _blank opens the link in a new tab. Outside
     * headings the text is 18px SemiBold.
     */
    override fun FlowContent.link(
        url: String,
        text: String
    ) {
        Text(
            text = """
                         <a style = "color: ${currentColors.primaryDark}" href="$url" target="_blank">${encodeForHtml(text)}</a>
                                            """.trimIndent(),
            size = if (currentHeadingLevel > -1) headingFontSize else 18.px,
            fontFamily = Constants.Inter,
            color = if (currentHeadingLevel > -1) currentColors.primaryDark else currentColors.onBackgroundDark,
            fontWeight = if (currentHeadingLevel > -1) headingFontWeight else FontWeight.Predefined.SemiBold,
            modifier = Modifier.width("fit-content").display(Display.Inline)
        )
    }

    override fun FlowContent.image(
        src: String,
        alt: String?
    ) {
        // 100% width with auto height scales the image to the column while keeping its aspect
        // ratio. alt may be null.
        Image(
            modifier = Modifier.margin(5.px, 5.px).width("100%")
                .height("auto").display(Display.Block)
                .border(15.px, currentColors.primaryContainerDark, 2.75.px),
            src = src,
            alt = alt
        )
    }

    override fun FlowContent.plainText(
        text: String
    ) {
        // The 0px wrapper font matches paragraph, so whitespace around the span takes no room
        // while the inner text sets its own size.
        Span(
            attrs = {},
            modifier = Modifier.margin(2.5.px, 2.5.px).fontSize(0.px)
        ) {
            // pre-wrap keeps spaces and line breaks from the source text, and break-word lets long
            // words wrap instead of overflowing the column.
            Text(
                text = encodeForHtml(text),
                size = if (currentHeadingLevel > -1) headingFontSize else 18.px,
                fontFamily = Constants.Inter,
                color = if (currentHeadingLevel > -1) currentColors.primaryDark else currentColors.onBackgroundDark,
                fontWeight = if (currentHeadingLevel > -1) headingFontWeight else FontWeight.Predefined.Normal,
                modifier = Modifier.width("fit-content").display(Display.Inline)
                    .custom("""
            line-height: 1.5; white-space: pre-wrap; word-break: break-word;
                    """.trimIndent())
            )
        }
    }

    /**
     * Draws a navigation button with a small label above bold 18px text. onClick returns the
     * JavaScript run when the button is clicked.
     */
    private fun DIV.bottomButton(
        id: String? = null,
        label: String,
        text: String,
        onClick: () -> String
    ) {
        Button(
            modifier = Modifier.cursor(Cursor.Pointer).border(15, currentColors.primaryContainerDark)
                .backgroundColor(currentColors.buttonContentColor).display(Display.InlineBlock),
            id = id,
            onClick = onClick,
        ) {
            Column(Modifier.padding(5.px)) {
                Text(label, fontFamily = Constants.Inter, color = currentColors.buttonContainerColor, size = 12.px)
                Text(
                    text,
                    fontFamily = Constants.Inter,
                    color = currentColors.buttonContainerColor,
                    size = 18.px,
                    fontWeight = FontWeight.Predefined.Bold
                )
            }
        }
    }

    /**
     * Builds a clickable row. When selected, the row gets a background and a 5px accent bar. When
     * not selected, it gets a 2px margin instead of the background. onThisElement runs on the row
     * itself, which is how sidebarContent attaches its onClick. applyInitialPadding adds 5px of
     * padding.
     */
    override fun DIV.selectableComponent(
        selected: Boolean,
        text: String,
        applyInitialPadding: Boolean,
        onThisElement: DIV.() -> Unit
    ) {
        Row(
            Modifier.cursor(Cursor.Pointer)
                .padding(if (applyInitialPadding) 5.px else 0.px)
                .then(
                    if (selected) Modifier.backgroundColor(currentColors.navbarInactiveContainerColor)
                    else Modifier.margin(2.px)
                )
                .clip(Shape.RoundedRectangle(5.px))
                .custom(
                    """
                            user-select: none;
                        """.trimIndent()
                ),
            horizontalAlignment = HorizontalAlignment.Center,
            onThisElement = onThisElement
        ) {
            if (selected) {
                Spacer(
                    modifier = Modifier.margin(start = 5.px)
                        .height(25.px)
                        .clip(Shape.RoundedRectangle(5.px))
                        .width(5.px)
                        .backgroundColor(currentColors.primaryDark)
                )
            }
            Text(
                text,
                modifier = Modifier.margin(start = 15.px),
                color = currentColors.navbarSelectedTextColor,
                fontWeight = if (selected) FontWeight.Predefined.Medium else FontWeight.Predefined.Normal,
                fontFamily = Constants.Inter,
                size = 16.px
            )
        }
    }
}
