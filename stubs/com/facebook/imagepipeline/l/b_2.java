// Stand-in for the image library's request builder, written from the forum account screen's calls alone.
package com.facebook.imagepipeline.l;

import android.net.Uri;

/**
 * Builds a request for an image: a drawable resource or a URI.
 */
public final class b_2 {
    private final Request request;

    private b_2(Request request) {
        this.request = request;
    }

    public static b_2 a(int resId) {
        return new b_2(new Request(resId, null));
    }

    public static b_2 a(Uri uri) {
        return new b_2(new Request(0, uri));
    }

    public Request a() {
        return request;
    }

    public static final class Request {
        public final int resId;
        public final Uri uri;

        Request(int resId, Uri uri) {
            this.resId = resId;
            this.uri = uri;
        }
    }
}
