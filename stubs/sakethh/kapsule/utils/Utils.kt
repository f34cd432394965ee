/*
 * Stand-in for sakethh.kapsule.utils, which no registry here serves: the two helpers that genesis'
 * DefaultGenesisRenderer calls.
 */
package sakethh.kapsule.utils

import org.owasp.encoder.Encode
import sakethh.kapsule.Modifier

fun encodeForHtml(text: String): String = Encode.forHtml(text)

fun blockSelection(modifier: Modifier): Modifier = modifier.custom("user-select: none")
