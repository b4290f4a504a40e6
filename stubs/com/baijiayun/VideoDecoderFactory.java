/*
 * Stand-in for WebRTC's VideoDecoderFactory (repackaged as com.baijiayun): the type only, since
 * the code only hands it to the factory builder. No decoder is ever made.
 */
package com.baijiayun;

public interface VideoDecoderFactory {
}
