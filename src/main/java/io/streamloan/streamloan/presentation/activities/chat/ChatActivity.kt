package io.streamloan.streamloan.presentation.activities.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import io.streamloan.colonialmortgage.R
import io.streamloan.streamloan.presentation.activities.base.BaseActivity
import tb.Chat

/** The chat's title and unread count. */
class ChatActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val chat = intent.getParcelableExtra<Chat>(EXTRA_CHAT)!!
        val padding = (16 * resources.displayMetrics.density).toInt()
        val content = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(this@ChatActivity).apply { text = chat.getTitle(); textSize = 20f })
            addView(TextView(this@ChatActivity).apply { text = getString(R.string.unread_messages, chat.getUnreadCount()) })
        }
        setContentView(ScrollView(this).apply { addView(content) })
    }

    companion object {
        private const val EXTRA_CHAT = "chat"

        fun start(context: Context, chat: Chat, flag: Boolean) {
            context.startActivity(Intent(context, ChatActivity::class.java).putExtra(EXTRA_CHAT, chat))
        }
    }
}
