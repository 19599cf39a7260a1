// Stand-in for the image library's entry point, written from the forum account screen's calls alone.
package com.facebook.drawee.a.a;

public final class a_2 {
    public static final a_2 a = new a_2();

    /** A new controller builder. */
    public c_2 b() {
        return new c_2();
    }
}
