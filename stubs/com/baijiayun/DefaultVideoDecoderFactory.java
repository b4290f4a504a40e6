/*
 * Stand-in for WebRTC's DefaultVideoDecoderFactory (repackaged as com.baijiayun): plain stand-in,
 * no decoder.
 */
package com.baijiayun;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {

    /**
     * The context is ignored.
     */
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
