/*
 * Template image data: remote URL, optional local file path and favourite flag, Serializable for
 * Intents or Bundles.
 */
package co.soltanix.memelly.app.common

import java.io.Serializable

class Template(val imageUrl: String, var imagePath: String?, var isFavourite: Boolean) : Serializable
