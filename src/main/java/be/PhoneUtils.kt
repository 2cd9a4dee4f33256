/*
 * Non-digits are dropped before counting, so "555.123.4567" is formatted, while "+1 555 123 4567",
 * with eleven digits, comes back unchanged.
 */
package be

object PhoneUtils {
    /** Ten digits read as "(555) 123-4567"; anything else is returned as given. */
    @JvmStatic
    fun formatPhone(phone: String?): CharSequence? {
        val digits = phone?.filter { it.isDigit() } ?: return null
        if (digits.length != 10) return phone
        return "(${digits.substring(0, 3)}) ${digits.substring(3, 6)}-${digits.substring(6)}"
    }
}
