// Stand-in for com.tencent.smtt.sdk.ValueCallback of the X5 web view (not served here): the
// callback that a web view's file chooser answers with the chosen file(s). It is the platform's
// ValueCallback under the X5 name.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> extends android.webkit.ValueCallback<T> {
}
