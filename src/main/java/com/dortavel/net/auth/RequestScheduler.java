package com.dortavel.net.auth;

import b.a.d.e_2;
import b.a.f_2;
import b.a.i;
import b.a.j;
import b.a.k;

/**
 * 请求调度
 */
public final class RequestScheduler {

    private static final e_2<Throwable> errorConsumer = new e_2<Throwable>() {
        @Override
        public void a(Throwable throwable) throws Exception {
            throwable.printStackTrace();
        }
    };

    /**
     * This is the single transformer shared by every call that uses schedule with transform set to
     * true.
     */
    private static final j<String, String> schedulerTransformer = new j<String, String>() {
        @Override
        public i<String> a(f_2<String> upstream) {
            return upstream
                    .b(b.a.h.a_2.b())
                    .c(b.a.h.a_2.b())
                    .a(b.a.a.b.a_2.a());
        }
    };

    /**
     * Same as calling schedule with transform set to true.
     */
    public static void schedule(f_2<String> source, k<String> observer) {
        schedule(source, observer, true);
    }

    /**
     * When transform is false, the source is used as it is. With no observer, any exception from
     * c() is only printed.
     */
    public static void schedule(f_2<String> source, k<String> observer, boolean transform) {
        if (transform) {
            f_2<String> result = source.a(schedulerTransformer);
            if (observer != null)
                result.b(observer);
            else {
                // errorConsumer is registered only when b() returns null, so a handler registered
                // earlier is never replaced.
                if (b.a.g.a_2.b() == null)
                    b.a.g.a_2.a(errorConsumer);

                result.g();
            }
        } else {
            if (observer != null) {
                source.a(observer);
            } else {
                try {
                    source.c();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
