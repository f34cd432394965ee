/*
 * Holds a page theme as hex color strings, one per surface or text role. The last three fields
 * default to other fields, so a palette can override them or keep them tied to its base colors.
 */
package genesis.renderer

data class GenesisColors(
  val codeBlockBackground: String,

  val  buttonContainerColor: String,
  val  buttonContentColor: String,
  val  topBarTitleColor: String,

  val  navbarSelectedTextColor: String,
  val  navbarInactiveContainerColor: String,

  val  primaryDark: String,
  val  onPrimaryDark: String,
  val  primaryContainerDark: String,
  val  backgroundDark: String,
  val  onBackgroundDark: String,
  val  outlineDark: String,
  val  secondaryDark: String,
  val  onSecondaryDark: String,

  val siteBackgroundColor: String = backgroundDark,
  val selectionColor: String = onPrimaryDark,
  val selectionBGColor: String = primaryDark,
){
  companion object{
    /**
     * This palette passes none of the last three colors, so the site background is #131318,
     * selection text is #272B60 and the selection background is #BFC2FF.
     */
    val Default = GenesisColors(
      codeBlockBackground = "#1e1e2e",
      buttonContainerColor = "#BFC2FF",
      buttonContentColor = "#272B60",
      topBarTitleColor = "#E4E1E9",
      navbarSelectedTextColor = "#E4E1E9",
      navbarInactiveContainerColor = "#444559",
      primaryDark = "#BFC2FF",
      onPrimaryDark = "#272B60",
      primaryContainerDark = "#3E4278",
      backgroundDark = "#131318",
      onBackgroundDark = "#E4E1E9",
      outlineDark = "#918F9A",
      secondaryDark = "#C5C4DD",
      onSecondaryDark = "#2E2F42",
    )
  }
}
