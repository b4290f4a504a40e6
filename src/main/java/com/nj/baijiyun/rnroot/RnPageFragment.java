/*
 * Hosts one RN component in a ReactRootView on the shared instance manager from RnRootManager. The
 * arguments carry the component name and its properties; the view is mounted in onCreateView and
 * unmounted in onDestroyView, and resume and pause are passed to the manager so it knows which
 * activity is in front.
 */
package com.nj.baijiyun.rnroot;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.facebook.react.ReactRootView;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * One RN page: the shared RN instance runs the component named by the "path" argument, with the
 * "params" argument as its initial properties.
 */
public class RnPageFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_PARAMS = "params";
    private static final String ARG_SHOW_TITLE_BAR = "showTitleBar";

    public static RnPageFragment newInstance(String path, Bundle params, boolean showTitleBar) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putBundle(ARG_PARAMS, params);
        args.putBoolean(ARG_SHOW_TITLE_BAR, showTitleBar);
        RnPageFragment fragment = new RnPageFragment();
        // Kept in the arguments rather than in fields, so the values survive the system recreating
        // the fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ReactRootView rootView = new ReactRootView(requireContext());
        rootView.startReactApplication(RnRootManager.getInstance().getReactInstanceManager(),
                requireArguments().getString(ARG_PATH), requireArguments().getBundle(ARG_PARAMS));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Unmounts before the base call, so the component leaves the shared instance while its
        // view still exists.
        View view = getView();
        if (view instanceof ReactRootView) {
            ((ReactRootView) view).unmountReactApplication();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The back handler is the hosting activity only when it implements
        // DefaultHardwareBackBtnHandler; otherwise null is passed.
        DefaultHardwareBackBtnHandler handler = getActivity() instanceof DefaultHardwareBackBtnHandler
                ? (DefaultHardwareBackBtnHandler) getActivity() : null;
        RnRootManager.getInstance().getReactInstanceManager().onHostResume(getActivity(), handler);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the shared manager the host has paused; the matching onHostResume runs in
        // onResume.
        RnRootManager.getInstance().getReactInstanceManager().onHostPause(getActivity());
    }

    /**
     * The RN page gets the back key first; what it leaves comes back to the activity's default
     * handling.
     */
    public boolean onBackPressed() {
        RnRootManager.getInstance().getReactInstanceManager().onBackPressed();
        // Always true once the key is handed to the instance manager, so callers treat the key as
        // consumed.
        return true;
    }
}
