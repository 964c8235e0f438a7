// Stand-in for the initialiser of the app maker's "jiazaisz" SDK, which can't be had: AppContext.init() calls it
// once at start-up; it sets nothing up and does nothing.
package com.garnevex.jiazaiszsdk;

public class a_2 {

    public static void a(String s1, String s2) {
    }
}
