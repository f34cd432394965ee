/*
 * Collects the literal of every Text node beneath a node, in document order, and returns them
 * joined as one trimmed string.
 */
@file:JvmName("GenesisVisitorKt")

package genesis

import org.commonmark.node.AbstractVisitor
import org.commonmark.node.Node
import org.commonmark.node.Text

fun Node.getAllText(): String {
    val stringBuilder = StringBuilder()

    accept(object : AbstractVisitor() {
        override fun visit(text: Text) {
            stringBuilder.append(text.literal)
        }
    })

    return stringBuilder.toString().trim()
}
