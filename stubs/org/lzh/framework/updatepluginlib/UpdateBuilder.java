// Stand-in for the update plugin's UpdateBuilder: there is no update service here, so every check
// starts and answers "no update".
package org.lzh.framework.updatepluginlib;

import org.lzh.framework.updatepluginlib.e.c_2;

public class UpdateBuilder {
    private c_2 checkCallback;

    public static UpdateBuilder create() {
        return new UpdateBuilder();
    }

    public UpdateBuilder setCheckCallback(c_2 callback) {
        this.checkCallback = callback;
        return this;
    }

    public void check() {
        if (checkCallback != null) {
            checkCallback.b();
            checkCallback.c();
        }
    }
}
