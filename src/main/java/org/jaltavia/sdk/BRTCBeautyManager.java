/*
 * Two beauty settings that TRTCCore hands straight to TRTC's beauty manager.
 */
package org.jaltavia.sdk;

/**
 * Beauty filters of the local camera; levels from 0 to 9.
 */
public interface BRTCBeautyManager {
    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);
}
