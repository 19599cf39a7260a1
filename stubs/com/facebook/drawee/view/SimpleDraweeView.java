// Stand-in for the image library's drawee view, written from the forum account screen's calls alone.
package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.drawee.a.a.c_2;
import com.facebook.imagepipeline.l.b_2;

/**
 * An image view that shows what its controller's request names: a resource or a URI.
 */
public class SimpleDraweeView extends ImageView {
    private c_2.Controller controller;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public c_2.Controller getController() {
        return controller;
    }

    public void setController(c_2.Controller controller) {
        this.controller = controller;
        b_2.Request request = controller.request;
        if (request.uri == null) {
            setImageResource(request.resId);
        } else {
            setImageURI(request.uri);
        }
    }
}
