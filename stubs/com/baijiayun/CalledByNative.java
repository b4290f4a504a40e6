/*
 * Stand-in for WebRTC's @CalledByNative (repackaged as com.baijiayun): marks the Java members that
 * native code calls. An annotation only.
 */
package com.baijiayun;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Unlike WebRTC's annotation, it has no optional value element.
 */
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface CalledByNative {
}
