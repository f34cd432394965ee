/*
 * Supplies a browser script for a kotlinx.html Unsafe block. Once the DOM has loaded on a viewport
 * up to 767px wide, the script hides the topics panel, shows the current page, changes the sidebar
 * icon text and stacks the navigation buttons with a 15px gap.
 */
package genesis.renderer

import kotlinx.html.Unsafe

object MobileSidebarScript : (Unsafe) -> Unit {
  /**
   * Unary plus writes the trimmed text unescaped. On mobile, a missing element id makes
   * getElementById return null, and the later assignment then throws.
   */
  override fun invoke(unsafe: Unsafe): Unit = with(unsafe) {
    +"""
      document.addEventListener("DOMContentLoaded", () => {
        const current_page = document.getElementById("current_page");
        const isMobile = window.matchMedia("(max-width: 767px)").matches;
        const components = document.getElementById("topics-panel");
        const sidebarIcon = document.getElementById("sidebarIcon");
        const navigationButtons = document.getElementById("navigation-buttons");
      
        if(isMobile){
            sidebarIcon.textContent = "arrow_right";
            components.style.display = "none";
            current_page.style.display = "block";
            navigationButtons.style.flexDirection = "column";
            navigationButtons.style.alignItems = "stretch";
            navigationButtons.style.gap = "15px";
        }
        
      });
    """.trimIndent()
  }
}
