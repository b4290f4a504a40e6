/*
 * Shows a live camera preview for one step of the device test and records the user's yes or no in
 * the activity-scoped DeviceTestingViewModel before moving to the speaker step. The camera is
 * opened in onResume and released in onPause, while the SurfaceView's callbacks supply and
 * withdraw the holder. startPreview is called from both sides and starts only once the camera and
 * the holder both exist, so the order of onResume and surfaceCreated does not matter. It uses the
 * deprecated android.hardware.Camera API, hence the suppression.
 */
package com.baijiayun.liveuibase.devicetesting.fragment

import android.hardware.Camera
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.baijiayun.liveuibase.R
import com.baijiayun.liveuibase.devicetesting.DeviceTestingViewModel
import java.io.IOException

/**
 * The camera step: previews the front camera (the first one when there is no front camera) and
 * asks whether the picture can be seen; the answer is the camera result and leads to the speaker
 * step.
 */
@Suppress("DEPRECATION")
class DeviceTestingCameraFragment : Fragment(), SurfaceHolder.Callback {

    /**
     * Taken from the activity, so the answer is seen by the other steps that share this ViewModel.
     */
    private lateinit var viewModel: DeviceTestingViewModel
    /**
     * Null while closed, when the device has no camera, or when opening threw.
     */
    private var camera: Camera? = null
    /**
     * Set between surfaceCreated and surfaceDestroyed; startPreview needs it.
     */
    private var surfaceHolder: SurfaceHolder? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.bjy_base_fragment_device_testing_camera, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelProvider(requireActivity()).get(DeviceTestingViewModel::class.java)
        view.findViewById<SurfaceView>(R.id.bjy_base_fragment_device_testing_camera_preview).holder.addCallback(this)
        // Both answers move on to TestSpeaker; only cameraResult differs.
        view.findViewById<Button>(R.id.bjy_base_fragment_device_testing_camera_positive_btn).setOnClickListener {
            viewModel.cameraResult = true
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestSpeaker)
        }
        view.findViewById<Button>(R.id.bjy_base_fragment_device_testing_camera_negative_btn).setOnClickListener {
            viewModel.cameraResult = false
            viewModel.setTestStep(DeviceTestingViewModel.TestStep.TestSpeaker)
        }
    }

    override fun onResume() {
        super.onResume()
        openCamera()
    }

    /**
     * The camera is given back whenever the step leaves the screen, so the next steps and other
     * apps can have it.
     */
    override fun onPause() {
        super.onPause()
        releaseCamera()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        surfaceHolder = holder
        startPreview()
    }

    /**
     * The preview size and orientation are not adjusted when the surface changes.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
    }

    /**
     * The preview stops with the surface, but the camera stays open until onPause; a new
     * surfaceCreated restarts the preview.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        surfaceHolder = null
        camera?.stopPreview()
    }

    private fun openCamera() {
        // Already open; Camera.open throws while the same camera is held, so it is not opened
        // twice.
        if (camera != null) {
            return
        }
        val count = Camera.getNumberOfCameras()
        if (count == 0) {
            return
        }
        // Defaults to id 0 when the loop finds no front-facing camera. For example, two cameras
        // with the back one at 0 and the front one at 1 give id 1.
        var cameraId = 0
        val info = Camera.CameraInfo()
        for (i in 0 until count) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                cameraId = i
                break
            }
        }
        // Opening fails when the camera is taken or not allowed; the user then sees no picture
        // and answers so.
        camera = try {
            Camera.open(cameraId)
        } catch (e: RuntimeException) {
            null
        }
        // Starts at once if the surface already exists; otherwise surfaceCreated starts it.
        startPreview()
    }

    private fun startPreview() {
        // If either is missing, the other callback will call back here later.
        val holder = surfaceHolder ?: return
        val camera = camera ?: return
        try {
            camera.setPreviewDisplay(holder)
            camera.startPreview()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    private fun releaseCamera() {
        camera?.run {
            stopPreview()
            release()
        }
        // The preview is stopped before release, and the field is cleared so the next onResume
        // opens the camera afresh.
        camera = null
    }
}
