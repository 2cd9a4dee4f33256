/*
 * Shows the chat passed by start as a title, with a single line holding the unread count filled
 * into the unread_messages string.
 */
package io.streamloan.streamloan.presentation.activities.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import io.streamloan.streamloan.presentation.utils.setPlainContent
import tb.Chat

/** The chat's title and unread count. */
class ChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The chat extra is required: start always supplies it, and a launch without it throws
        // here.
        val chat = intent.getParcelableExtra<Chat>(EXTRA_CHAT)!!
        setPlainContent(chat.getTitle(), listOf(getString(R.string.unread_messages, chat.getUnreadCount())))
    }

    companion object {
        private const val EXTRA_CHAT = "chat"

        fun start(context: Context, chat: Chat, flag: Boolean) {
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra(EXTRA_CHAT, chat))
        }
    }
}
