/*
 * Stand-in for the sakethh.kapsule component library, which no registry here serves. It holds only
 * the components that genesis' DefaultGenesisRenderer calls, each one kotlinx.html element styled
 * by its Modifier.
 */
package sakethh.kapsule

import kotlinx.html.*

private fun CommonAttributeGroupFacade.styled(modifier: Modifier, id: String?) {
    if (id != null) this.id = id
    style = modifier.toString()
}

/** The page: font stylesheets, a style element filled by css, then head; the body holds content, then postScript. */
fun HTML.Surface(
    modifier: Modifier = Modifier,
    fonts: List<String> = emptyList(),
    css: STYLE.() -> Unit = {},
    head: HEAD.() -> Unit = {},
    postScript: BODY.() -> Unit = {},
    content: BODY.() -> Unit,
) {
    this.head {
        fonts.forEach { link(href = it, rel = "stylesheet") }
        style { css(this) }
        head(this)
    }
    body {
        styled(modifier, null)
        content()
        postScript()
    }
}

private fun FlowContent.element(modifier: Modifier, id: String?, content: DIV.() -> Unit) = div {
    styled(modifier, id)
    content()
}

fun FlowContent.Div(modifier: Modifier = Modifier, content: DIV.() -> Unit) = element(modifier, null, content)

fun FlowContent.Box(modifier: Modifier = Modifier, content: DIV.() -> Unit) = Div(modifier, content)

fun FlowContent.Column(modifier: Modifier = Modifier, id: String? = null, content: DIV.() -> Unit) =
    element(Modifier.custom("display: flex; flex-direction: column").then(modifier), id, content)

fun FlowContent.Row(
    modifier: Modifier = Modifier,
    verticalAlignment: VerticalAlignment? = null,
    horizontalAlignment: HorizontalAlignment? = null,
    id: String? = null,
    onThisElement: DIV.() -> Unit = {},
    content: DIV.() -> Unit,
) {
    val rowModifier = Modifier.custom("display: flex; flex-direction: row")
        .declare("justify-content" to verticalAlignment?.css, "align-items" to horizontalAlignment?.css)
    element(rowModifier.then(modifier), id) {
        onThisElement()
        content()
    }
}

fun FlowContent.Span(attrs: SPAN.() -> Unit = {}, modifier: Modifier = Modifier, content: SPAN.() -> Unit) = span {
    styled(modifier, null)
    attrs()
    content()
}

fun FlowContent.Spacer(modifier: Modifier = Modifier, id: String? = null) = element(modifier, id) {}

/** The text is written as it is, unescaped: callers escape it where they need to. */
fun FlowContent.Text(
    text: String,
    size: String,
    fontFamily: String? = null,
    color: String,
    fontWeight: FontWeight.Predefined = FontWeight.Predefined.Normal,
    modifier: Modifier = Modifier,
    id: String? = null,
) = div {
    var textModifier = Modifier.fontSize(size).color(color).custom("font-weight: ${fontWeight.css}")
    if (fontFamily != null) textModifier = textModifier.fontFamily(fontFamily)
    styled(textModifier.then(modifier), id)
    unsafe { +text }
}

fun FlowContent.Button(
    modifier: Modifier = Modifier,
    id: String? = null,
    onClick: () -> String,
    content: BUTTON.() -> Unit,
) = button {
    styled(modifier, id)
    this.onClick = onClick()
    content()
}

fun FlowContent.Image(modifier: Modifier = Modifier, src: String, alt: String? = null) = img(src = src, alt = alt) {
    styled(modifier, null)
}

/** The icon's name is its text, which the Material Icons font draws as the icon. */
fun FlowContent.MaterialIcon(
    name: String,
    id: String? = null,
    modifier: Modifier = Modifier,
    content: SPAN.() -> Unit = {},
) = span(classes = "material-icons") {
    styled(modifier, id)
    content()
    +name
}
