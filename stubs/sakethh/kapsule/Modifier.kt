/*
 * Stand-in for the sakethh.kapsule component library, which no registry here serves. It holds only
 * the units, Modifier and style values that genesis' DefaultGenesisRenderer calls; each writes
 * plain CSS.
 */
package sakethh.kapsule

val Int.px: String get() = "${this}px"
val Double.px: String get() = "${this}px"
val Int.vw: String get() = "${this}vw"

/**
 * Inline CSS built up call by call; toString() is the text of a style attribute. The companion
 * object is the empty Modifier that starts a chain.
 */
open class Modifier private constructor(private val style: String) {
    companion object : Modifier("")

    fun custom(css: String): Modifier = Modifier("$style${css.trim().removeSuffix(";")}; ")

    /** Adds each declaration whose value is not null. */
    internal fun declare(vararg declarations: Pair<String, String?>): Modifier =
        declarations.fold(this) { modifier, (property, value) ->
            if (value == null) modifier else modifier.custom("$property: $value")
        }

    fun then(other: Modifier): Modifier = Modifier(style + other.style)

    fun padding(all: String? = null, top: String? = null) = declare("padding" to all, "padding-top" to top)

    fun margin(all: Int) = margin(all.px)

    /** One value sets every side; two set vertical then horizontal, as in CSS. */
    fun margin(vertical: String? = null, horizontal: String? = null, start: String? = null, top: String? = null) =
        declare(
            "margin" to listOfNotNull(vertical, horizontal).joinToString(" ").ifEmpty { null },
            "margin-left" to start,
            "margin-top" to top,
        )

    fun backgroundColor(color: String) = declare("background-color" to color)
    fun color(color: String) = declare("color" to color)
    fun fillMaxSize() = fillMaxWidth().height("100%")
    fun fillMaxWidth(fraction: Double = 1.0) = width("${fraction * 100}%")
    fun width(width: String) = declare("width" to width)
    fun height(height: String) = declare("height" to height)
    fun fontSize(size: String) = declare("font-size" to size)
    fun fontFamily(family: String) = declare("font-family" to "'$family'")
    fun cursor(cursor: Cursor) = declare("cursor" to cursor.css)
    fun display(display: Display) = declare("display" to display.css)
    fun position(position: Position) = declare("position" to position.css)
    fun zIndex(zIndex: Int) = declare("z-index" to "$zIndex")
    fun border(radius: String, color: String, width: String = 1.px) =
        declare("border" to "$width solid $color", "border-radius" to radius)
    fun border(radius: Int, color: String) = border(radius.px, color)
    fun borderRadius(radius: String) = declare("border-radius" to radius)
    fun clip(shape: Shape) = when (shape) {
        is Shape.RoundedRectangle -> borderRadius(shape.radius).custom("overflow: hidden")
    }

    override fun toString() = style.trim()
}

enum class Cursor(val css: String) { Pointer("pointer") }
enum class Display(val css: String) { Inline("inline"), Block("block"), InlineBlock("inline-block") }
enum class Position(val css: String) { Sticky("sticky") }

/** Sets a Row's align-items. */
enum class HorizontalAlignment(val css: String) { Center("center") }

/** Sets a Row's justify-content. */
enum class VerticalAlignment(val css: String) { Center("center"), SpaceBetween("space-between") }

sealed interface Shape {
    class RoundedRectangle(val radius: String) : Shape
}

object FontWeight {
    enum class Predefined(val css: String) { Normal("400"), Medium("500"), SemiBold("600"), Bold("700") }
}
