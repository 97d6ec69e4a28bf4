/*
 * Serializable tag holding only a title, so it can travel in Intents or Bundles.
 */
package co.soltanix.memelly.app.common

import java.io.Serializable

class Tag(val title: String) : Serializable
