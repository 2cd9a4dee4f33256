/*
 * Selection modes; only a single-choice mode is defined.
 */
package selection

enum class SelectionMode {
    Single
}
