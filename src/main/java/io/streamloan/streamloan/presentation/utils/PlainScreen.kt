/*
 * Builds a whole activity screen in code, with no layout resource; the plain activities use it to
 * show a title and their text lines.
 */
package io.streamloan.streamloan.presentation.utils

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

/**
 * The content of a screen that is only started: a title, lines of text, then the given views.
 * Returns the column, for rows that arrive later.
 */
fun Activity.setPlainContent(title: CharSequence?, lines: List<CharSequence?>, vararg views: View): LinearLayout {
    // This is 16 dp in pixels: at density 2.0 the padding is 32 px.
    val padding = (16 * resources.displayMetrics.density).toInt()
    val content = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(padding, padding, padding, padding)
        addView(TextView(this@setPlainContent).apply { text = title; textSize = 20f })
        for (line in lines) addView(TextView(this@setPlainContent).apply { text = line })
        for (view in views) addView(view)
    }
    // A ScrollView takes a single child, so all rows go in the column and long content scrolls.
    setContentView(ScrollView(this).apply { addView(content) })
    return content
}
