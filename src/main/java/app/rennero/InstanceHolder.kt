/*
 * Keeps one SharedBinding per process that any caller may set, clear with null or read back.
 */
package app.rennero

import app.binding.SharedBinding

object InstanceHolder {
    private var instance: SharedBinding? = null

    @JvmStatic
    fun getInstance() : SharedBinding? {
        return instance
    }

    @JvmStatic
    fun setInstance(instance: SharedBinding?) {
        this.instance = instance
    }
}
