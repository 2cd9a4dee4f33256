/*
 * Shows one item's text, image and status. newInstance stores them in the arguments Bundle,
 * onCreate copies them into fields, and onViewCreated writes them into the views of the inflated
 * binding. Because the values live in the arguments, they are available again when the system
 * recreates the fragment.
 */
package app.rennero

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentItemBinding

class ItemFragment : Fragment() {
    private var itemText: String? = null
    private var itemImage = 0
    private var statusText: String? = null
    private var binding: FragmentItemBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments leave both texts null and the image ID 0; getString also yields null
        // for an absent key.
        if (arguments != null) {
            itemText = arguments!!.getString("item_text")
            itemImage = arguments!!.getInt("item_image")
            statusText = arguments!!.getString("status_text")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentItemBinding.inflate(LayoutInflater.from(context))
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.itemText.text = itemText
        binding!!.itemImage.setImageResource(itemImage)
        binding!!.statusText.text = statusText
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private val TAG = ItemFragment::class.java.simpleName
        /**
         * Both strings may be null; a TextView given null shows empty text.
         */
        fun newInstance(itemText: String?, itemImage: Int, statusText: String?): ItemFragment {
            val fragment = ItemFragment()
            val args = Bundle()
            args.putString("item_text", itemText)
            args.putInt("item_image", itemImage)
            args.putString("status_text", statusText)
            fragment.arguments = args
            return fragment
        }
    }
}
