// Stand-in for the image library's controller builder, written from the forum account screen's calls alone.
package com.facebook.drawee.a.a;

import com.facebook.imagepipeline.l.b_2;

/**
 * Builds the controller that shows a request.
 */
public final class c_2 {
    private b_2.Request request;

    public c_2 a(b_2.Request request) {
        this.request = request;
        return this;
    }

    /** A display option that the screen turns off; this stand-in has none. */
    public c_2 a(boolean on) {
        return this;
    }

    /** The controller that is replaced; this stand-in makes a new one each time. */
    public c_2 a(Controller oldController) {
        return this;
    }

    public Controller c() {
        return new Controller(request);
    }

    public static final class Controller {
        public final b_2.Request request;

        Controller(b_2.Request request) {
            this.request = request;
        }
    }
}
