/*
 * Declares the two calls the chat makes on its host; GroupClassActivity implements both.
 */
package com.baijiayun.groupclassui.chat.preview;

import java.util.List;

/**
 * What the chat asks of its host: show the chat's pictures from one of them, and send a saved
 * picture to the courseware.
 */
public interface IChatMessageCallback {
    void displayImage(List<String> urls, int index);

    void transferToCourseware(String path);
}
