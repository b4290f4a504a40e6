/*
 * Creates a fragment by reflection from its class and attaches the given arguments.
 */
package com.nj.baijiayun.module_common.helper;

import android.os.Bundle;

import com.nj.baijiayun.module_common.base.BaseAppFragment;

public class FragmentHelper {

    public static BaseAppFragment newInstance(Bundle bundle, Class<? extends BaseAppFragment> cls) {
        try {
            // The class needs a public no-argument constructor; otherwise the failure is rethrown
            // as IllegalArgumentException naming the class.
            BaseAppFragment fragment = cls.newInstance();
            fragment.setArguments(bundle);
            return fragment;
        } catch (IllegalAccessException | InstantiationException e) {
            throw new IllegalArgumentException("can't create " + cls.getName(), e);
        }
    }
}
