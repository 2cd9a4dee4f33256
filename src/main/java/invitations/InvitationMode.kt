/*
 * Invitation mode taken by InvitationOptionsActivity.startForResult; it has one value.
 */
package invitations

enum class InvitationMode {
    REMIND_OR_CLOSE
}
