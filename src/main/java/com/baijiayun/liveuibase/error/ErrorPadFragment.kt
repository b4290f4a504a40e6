/*
 * Pad error panel that binds the activity-scoped ErrorFragmentModel into FragmentPadErrorBinding
 * and acts as the binding's click target. onBack always finishes the activity. retry finishes it
 * when the model asks for that; otherwise it hands re-entry to the host activity if that activity
 * implements AsCameraListener. The panel swallows all touches, so the room views beneath it get
 * none while it is shown.
 */
package com.baijiayun.liveuibase.error

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.ascamera.AsCameraListener
import com.baijiayun.liveuibase.base.BaseViewModelFactory
import com.baijiayun.liveuibase.databinding.FragmentPadErrorBinding

/**
 * The pad room's error panel: shows the activity's ErrorFragmentModel; "back" leaves the room,
 * the red button either closes it (showFinish) or goes back in through the host activity, which
 * implements AsCameraListener's way back into the room.
 */
class ErrorPadFragment : Fragment() {
    private lateinit var errorModel: ErrorFragmentModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_pad_error, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the activity, so the values the activity set through init are the ones shown.
        // The factory runs only when no model exists yet, and then gives the empty defaults.
        errorModel = ViewModelProvider(requireActivity(), BaseViewModelFactory { ErrorFragmentModel() })[ErrorFragmentModel::class.java]
        DataBindingUtil.bind<FragmentPadErrorBinding>(view)?.apply {
            setLifecycleOwner(this@ErrorPadFragment)
            // checkUnique is passed as a value read once, here; errorModel is passed as the object
            // itself.
            setCheckUnique(this@ErrorPadFragment.errorModel.checkUnique)
            setErrorModel(this@ErrorPadFragment.errorModel)
            setErrorFragment(this@ErrorPadFragment)
        }
        // swallow touches so they don't reach the views underneath
        view.setOnTouchListener { _, _ -> true }
    }

    fun onBack() {
        activity?.finish()
    }

    /**
     * When the host activity is not an AsCameraListener, the call is skipped and the panel stays.
     * After the fragment is detached, activity is null and every branch does nothing.
     */
    fun retry() {
        if (errorModel.showFinish()) {
            activity?.finish()
            return
        }
        // Without the unique check the room is entered anyway; otherwise it is entered again as
        // it was, with the check.
        (activity as? AsCameraListener)?.reEnterRoom(errorModel.checkUnique, true)
    }
}
