// Stand-in for the update plugin's check callback, under the name the code uses: a(update) has
// update, b() check started, c() no update, d(t) check failed, e() cancelled, f(update) ignored.
package org.lzh.framework.updatepluginlib.e;

import org.lzh.framework.updatepluginlib.model.Update;

public interface c_2 {
    void a(Update update);

    void b();

    void c();

    void d(Throwable t);

    void e();

    void f(Update update);
}
