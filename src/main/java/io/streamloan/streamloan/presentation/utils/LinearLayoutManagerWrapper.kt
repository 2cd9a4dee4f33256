/*
 * A LinearLayoutManager subclass that adds no behaviour of its own.
 */
package io.streamloan.streamloan.presentation.utils

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

class LinearLayoutManagerWrapper(context: Context?) : LinearLayoutManager(context)
