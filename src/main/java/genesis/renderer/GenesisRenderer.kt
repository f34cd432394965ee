/*
 * Declares the rendering contract as kotlinx.html builder extensions: inline and block pieces on
 * FlowContent, the whole page layout on HTML, and bars and selectable entries on DIV. An
 * implementation supplies every member, and callers invoke them inside an HTML DSL block, where
 * the receiver decides which tree the output joins. Container members take a children lambda that
 * receives a FlowContent for nested content.
 */
package genesis.renderer

import genesis.model.EmphasisType
import genesis.model.Page
import genesis.model.Site
import kotlinx.html.DIV
import kotlinx.html.FlowContent
import kotlinx.html.HTML

interface GenesisRenderer {
  // -----------------Inline elements-----------------
  fun FlowContent.codeBlock(code: String, language: String?)
  fun FlowContent.image(src: String, alt: String?)
  fun FlowContent.link(url: String, text: String)
  fun FlowContent.plainText(text: String)
  fun FlowContent.emphasis(text: String, emphasisType: EmphasisType)
  fun FlowContent.inlineCode(code: String)

  // -----------------Block elements-----------------
  fun FlowContent.divider()
  /**
   * Unlike the other containers, heading's children lambda gets no FlowContent, so its content has
   * to be written through a receiver already in scope.
   */
  fun FlowContent.heading(level: Int, children: () -> Unit)
  fun FlowContent.footer()
  fun FlowContent.quote(children: (FlowContent) -> Unit)
  fun FlowContent.bulletList(children: (FlowContent) -> Unit)
  /**
   * Takes an explicit liScope besides the receiver, so the two FlowContent values may differ.
   */
  fun FlowContent.listItem(liScope: FlowContent,children: (FlowContent) -> Unit)
  fun FlowContent.orderedList(children: (FlowContent) -> Unit)
  fun FlowContent.paragraph(children: (FlowContent) -> Unit)
  fun FlowContent.rawHtml(html: String)

  fun FlowContent.bottomNavigationButtons(currentPageIndex: Int, pages: List<Page>)

  // -----------------Layout elements-----------------
  fun HTML.scaffold(
    site: Site,
    currentPageIndex: Int,
    content: DIV.() -> Unit
  )

  fun DIV.topbarContent(sideBarRootID: String, site: Site, currentPage: Page)

  fun DIV.sidebarContent(
    rootId: String,
    site: Site,
    currentPage: Page,
  )

  /**
   * With the defaults, callers can pass only selected and text, which applies the initial padding
   * and adds nothing extra to the element.
   */
  fun DIV.selectableComponent(
    selected: Boolean,
    text: String,
    applyInitialPadding: Boolean = true,
    onThisElement: DIV.()->Unit = {},
  )
}
