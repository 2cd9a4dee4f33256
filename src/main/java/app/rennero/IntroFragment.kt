/*
 * Shows one intro page. newInstance packs an IntroItem's background, logo and info resource IDs
 * into the fragment's arguments, onCreate reads them back into fields, and onViewCreated applies
 * them to the inflated binding. The order matters: the fields stay 0 until onCreate has run, and
 * the binding exists only after onCreateView.
 */
package app.rennero

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.binding.FragmentIntroBinding
import app.ui.IntroPages

class IntroFragment : Fragment() {
    private var backgroundResourceId = 0
    private var logoResourceId = 0
    private var infoResourceId = 0
    private var binding: FragmentIntroBinding? = null

    companion object {
        /**
         * context must be non-null because of the !!. The IDs travel in the arguments Bundle, so
         * the fragment can read them again when the system recreates it.
         */
        fun newInstance(context: Context?, introItem: IntroPages.IntroItem): IntroFragment {
            val fragment = instantiate(context!!, IntroFragment::class.java.name) as IntroFragment
            val args = Bundle()
            args.putInt("background_resource_id", introItem.backgroundResourceId)
            args.putInt("logo_resource_id", introItem.logoResourceId)
            args.putInt("info_resource_id", introItem.infoResourceId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The keys must match those written in newInstance; missing arguments or a missing key leave
     * the field at 0.
     */
    private fun readArguments() {
        arguments?.let {
            backgroundResourceId = it.getInt("background_resource_id")
            logoResourceId = it.getInt("logo_resource_id")
            infoResourceId = it.getInt("info_resource_id")
        }

    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentIntroBinding.inflate(LayoutInflater.from(context))
        return binding!!.root
    }

    /**
     * This runs after onCreate, so the fields already hold the IDs from the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding!!.backgroundImage.setImageResource(backgroundResourceId)
        binding!!.logoImage.setImageResource(logoResourceId)
        binding!!.infoText.setText(infoResourceId)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
