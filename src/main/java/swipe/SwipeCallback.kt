/*
 * Adapts ItemTouchHelper swipes to a listener that also gets the row's adapter position; dragging
 * is always refused by returning false from onMove.
 */
package swipe

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class SwipeCallback(dragDirs: Int, swipeDirs: Int, private val listener: OnSwipeListener) :
    ItemTouchHelper.SimpleCallback(dragDirs, swipeDirs) {

    interface OnSwipeListener {
        fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int, position: Int)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // The position is read when the swipe fires, so it is NO_POSITION if the row is no longer
        // bound.
        listener.onSwiped(viewHolder, direction, viewHolder.bindingAdapterPosition)
    }
}
