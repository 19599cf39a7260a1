// Stand-in for the card library's card header, written from the forum account screen's calls alone.
package it.gmariotti.cardslib.library.a;

import android.content.Context;
import android.view.View;

/**
 * A card's header: its layout, its title A, and a(View), which fills the inflated layout.
 */
public abstract class i {
    public final int layoutId;
    public String A;

    public i(Context context, int layoutId) {
        this.layoutId = layoutId;
    }

    public abstract void a(View view);
}
