/*
 * Renders a commonmark syntax tree into kotlinx.html by calling a GenesisRenderer extension for
 * each node type on the current FlowContent. Container nodes (block quotes, lists, list items and
 * paragraphs) get a child scope from the renderer, push it on scopeStack, visit their children
 * into it, then pop it, so later siblings land back in the parent scope. Emphasis, links and
 * images are not walked further; their text is flattened with getAllText and passed on as one
 * string.
 */
package genesis

import genesis.model.EmphasisType
import genesis.renderer.GenesisRenderer
import java.util.Stack
import kotlinx.html.FlowContent
import org.commonmark.node.AbstractVisitor
import org.commonmark.node.BlockQuote
import org.commonmark.node.BulletList
import org.commonmark.node.Code
import org.commonmark.node.CustomBlock
import org.commonmark.node.CustomNode
import org.commonmark.node.Document
import org.commonmark.node.Emphasis
import org.commonmark.node.FencedCodeBlock
import org.commonmark.node.HardLineBreak
import org.commonmark.node.Heading
import org.commonmark.node.HtmlBlock
import org.commonmark.node.HtmlInline
import org.commonmark.node.Image
import org.commonmark.node.IndentedCodeBlock
import org.commonmark.node.Link
import org.commonmark.node.LinkReferenceDefinition
import org.commonmark.node.ListItem
import org.commonmark.node.Node
import org.commonmark.node.OrderedList
import org.commonmark.node.Paragraph
import org.commonmark.node.SoftLineBreak
import org.commonmark.node.StrongEmphasis
import org.commonmark.node.Text
import org.commonmark.node.ThematicBreak

class GenesisVisitor(
    private val genesisRenderer: GenesisRenderer,
    private val rootFlowContentScope: FlowContent,
) : AbstractVisitor() {

    /**
     * Holds the open output scopes, with the root from the constructor at the bottom; each push
     * below is matched by a pop once that node's children have been visited.
     */
    val scopeStack: Stack<FlowContent> = Stack()

    init {
        scopeStack.push(rootFlowContentScope)
    }

    /**
     * Read on every visit, so it always gives the innermost container opened so far.
     */
    val currentScope: FlowContent
        get() = scopeStack.peek()

    override fun visitChildren(parent: Node?) {
        super.visitChildren(parent)
    }

    override fun visit(blockQuote: BlockQuote?) {
        // The push must come before visitChildren and the pop after it; without the push, the
        // quote's children would be written into the enclosing scope.
        with(genesisRenderer) { currentScope.quote { flowContent ->
            scopeStack.push(flowContent)
            visitChildren(blockQuote)
            scopeStack.pop()
        } }
    }

    override fun visit(bulletList: BulletList) {
        with(genesisRenderer) { currentScope.bulletList { flowContent ->
            scopeStack.push(flowContent)
            visitChildren(bulletList)
            scopeStack.pop()
        } }
    }

    override fun visit(code: Code?) {
        // A null node renders as empty inline code rather than being skipped.
        val literal = code?.literal ?: ""
        with(genesisRenderer) { currentScope.inlineCode(literal) }
    }


    override fun visit(document: Document?) {
        // Walks the top-level blocks into the root scope.
        super.visit(document)
    }

    override fun visit(emphasis: Emphasis?) {
        // Only Text descendants are joined and then trimmed, so nested markup is dropped: _a **b**
        // c_ gives the texts "a ", "b" and " c" and renders as "a b c".
        val allText = emphasis?.getAllText() ?: ""
        with(genesisRenderer) { currentScope.emphasis(allText, EmphasisType.Italic) }
    }

    override fun visit(fencedCodeBlock: FencedCodeBlock?) {
        val literal = fencedCodeBlock?.literal ?: ""
        // The info string (the word after the opening fence, such as kotlin) is passed through as
        // is and may be null.
        with(genesisRenderer) { currentScope.codeBlock(literal, fencedCodeBlock?.info) }
    }

    override fun visit(hardLineBreak: HardLineBreak?) {
        // A hard break has no children, so the default visit emits nothing.
        super.visit(hardLineBreak)
    }

    override fun visit(heading: Heading?) {
        // No scope is pushed here, so the children render through currentScope as it stands when
        // the renderer runs this block; a null heading defaults to level 1.
        with(genesisRenderer) { currentScope.heading(heading?.level ?: 1) {
            visitChildren(heading)
        } }
    }

    override fun visit(thematicBreak: ThematicBreak?) {
        with(genesisRenderer) { currentScope.divider() }
    }

    override fun visit(htmlInline: HtmlInline?) {
        val literal = htmlInline?.literal ?: ""
        with(genesisRenderer) { currentScope.rawHtml(literal) }
    }

    override fun visit(htmlBlock: HtmlBlock?) {
        val literal = htmlBlock?.literal ?: ""
        with(genesisRenderer) { currentScope.rawHtml(literal) }
    }

    override fun visit(image: Image?) {
        val destination = image?.destination ?: ""
        // The alt text is the image's label, flattened to plain text the same way as a link's.
        val alt = image?.getAllText() ?: ""
        with(genesisRenderer) { currentScope.image(destination, alt) }
    }

    override fun visit(indentedCodeBlock: IndentedCodeBlock?) {
        // An indented block has no info string, so it is rendered like a fenced block with no language.
        val literal = indentedCodeBlock?.literal ?: ""
        with(genesisRenderer) { currentScope.codeBlock(literal, null) }
    }

    override fun visit(link: Link?) {
        val destination = link?.destination ?: ""
        val allText = link?.getAllText() ?: ""
        with(genesisRenderer) { currentScope.link(destination, allText) }
    }

    override fun visit(listItem: ListItem) {
        // The enclosing list scope is passed as an argument as well as being the receiver.
        with(genesisRenderer) { currentScope.listItem(
            currentScope
        ) { flowContent ->
            scopeStack.push(flowContent)
            visitChildren(listItem)
            scopeStack.pop()
        } }
    }

    override fun visit(orderedList: OrderedList) {
        with(genesisRenderer) { currentScope.orderedList { flowContent ->
            scopeStack.push(flowContent)
            visitChildren(orderedList)
            scopeStack.pop()
        } }
    }

    override fun visit(paragraph: Paragraph?) {
        with(genesisRenderer) { currentScope.paragraph { flowContent ->
            scopeStack.push(flowContent)
            visitChildren(paragraph)
            scopeStack.pop()
        } }
    }

    override fun visit(softLineBreak: SoftLineBreak?) {
        // A soft break has no children, so the default visit emits nothing.
        super.visit(softLineBreak)
    }

    override fun visit(strongEmphasis: StrongEmphasis?) {
        val allText = strongEmphasis?.getAllText() ?: ""
        with(genesisRenderer) { currentScope.emphasis(allText, EmphasisType.Bold) }
    }

    override fun visit(text: Text?) {
        val literal = text?.literal ?: ""
        with(genesisRenderer) { currentScope.plainText(literal) }
    }

    override fun visit(linkReferenceDefinition: LinkReferenceDefinition?) {
        // A link reference definition has no child nodes, so nothing is emitted for it.
        super.visit(linkReferenceDefinition)
    }

    override fun visit(customBlock: CustomBlock?) {
        // Custom nodes have no renderer call of their own; only their children are visited.
        super.visit(customBlock)
    }

    override fun visit(customNode: CustomNode?) {
        super.visit(customNode)
    }
}
