package com.google.android.gms.b;

import com.google.android.gms.common.internal.f;

final class e extends a_2 {
    private boolean c;
    private Exception d;
    private final d b = new d();
    private final Object a = new Object();

    /**
     * The flag and exception are written together under the lock, so completion happens once;
     * b.a() runs after the lock is released.
     */
    public final void a(Exception exception) {
        f.a(exception, "Exception must not be null");
        synchronized (this.a) {
            f.a(!this.c, "Task is already complete");
            this.c = true;
            this.d = exception;
        }
        this.b.a();
    }
}
