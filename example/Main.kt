import genesis.generate
import genesis.renderer.DefaultGenesisRenderer
import genesis.renderer.GenesisColors

/** Builds the example site in example/site into example/site/out. Run from the project's root. */
fun main() {
    generate("example/site", "out", DefaultGenesisRenderer, GenesisColors.Default)
}
