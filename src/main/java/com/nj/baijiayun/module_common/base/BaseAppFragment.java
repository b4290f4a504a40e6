package com.nj.baijiayun.module_common.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments; FragmentHelper makes them with their arguments.
 */
public class BaseAppFragment extends Fragment {
}
