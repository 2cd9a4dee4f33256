/*
 * An enum with a single constant, MODE_SHOW_AVAILABLE_SYSTEMS.
 */
package los

enum class LosAccountsMode {
    MODE_SHOW_AVAILABLE_SYSTEMS
}
