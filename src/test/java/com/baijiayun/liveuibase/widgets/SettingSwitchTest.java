/*
 * Inflates the camera settings layout under the library's theme and drives two of its
 * SettingSwitch views, recording every position the change listener reports. The on/off switch is
 * reached through QueryPlus by id. The quality switch is taken from the binding and given sub
 * options.
 */
package com.baijiayun.liveuibase.widgets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import com.baijiayun.liveuibase.R;
import com.baijiayun.liveuibase.base.QueryPlus;
import com.baijiayun.liveuibase.databinding.BjyBaseLayoutSettingCameraBinding;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The settings pages read a switch as a position: 0 is on, 1 is off, or the index of a sub option.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingSwitchTest {
    private final BjyBaseLayoutSettingCameraBinding binding = BjyBaseLayoutSettingCameraBinding.inflate(
            LayoutInflater.from(new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.BJYBaseLiveTheme)));
    /**
     * Selects views inside the inflated layout by id. Each call to id(...) picks the view that the
     * following call acts on.
     */
    private final QueryPlus $ = QueryPlus.with(binding.getRoot());
    private final List<Integer> positions = new ArrayList<>();

    @Test
    public void onOffSwitchReportsZeroForOnAndOneForOff() {
        $.id(R.id.bjy_base_setting_camera_open_switch).setOnCheckedChangeListener((view, position) -> positions.add(position));

        // The first check(true) reports 0. Checking a switch that is already on reports nothing
        // more, so only one 0 is recorded.
        $.id(R.id.bjy_base_setting_camera_open_switch).check(true);
        $.id(R.id.bjy_base_setting_camera_open_switch).check(true);
        // A tap turns the switch off and reports 1, leaving it unchecked.
        binding.bjyBaseSettingCameraOpenSwitch.performClick();

        assertEquals(Arrays.asList(0, 1), positions);
        assertFalse(binding.bjyBaseSettingCameraOpenSwitch.isChecked());
    }

    @Test
    public void tapsStepThroughTheSubOptionsAndWrap() {
        SettingSwitch quality = binding.bjyBaseSettingCameraQualitySwitch;
        quality.setSubOptionList(Arrays.asList("low", "360p", "high"));
        // Position 2 is set before the listener is attached, so it is never reported.
        quality.setCheckedPosition(2);
        quality.setOnCheckedChangeListener((view, position) -> positions.add(position));

        // With three sub options, a tap from position 2 wraps to 0 and the next tap moves to 1.
        // The text then shows the option at index 1.
        quality.performClick();
        quality.performClick();

        assertEquals(Arrays.asList(0, 1), positions);
        assertEquals("360p", quality.getText().toString());
        // The switch counts as checked only at position 0, which is why it is unchecked at 1 and
        // checked again after setCheckedPosition(0).
        assertFalse(quality.isChecked());
        quality.setCheckedPosition(0);
        assertTrue(quality.isChecked());
    }
}
