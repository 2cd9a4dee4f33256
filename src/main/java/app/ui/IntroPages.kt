/*
 * Bundles three integer resource ids (background, logo and info) into one item.
 */
package app.ui

class IntroPages {
    data class IntroItem(val backgroundResourceId: Int, val logoResourceId: Int, val infoResourceId: Int)
}
