/*
 * Three constants with no fields or methods; no transitions are coded here.
 */
package com.baijiayun.groupclassui.window.bottommenu;

/**
 * A student's hands-up state.
 */
public enum SpeakApplyStatus {
    None, Applying, Speaking
}
