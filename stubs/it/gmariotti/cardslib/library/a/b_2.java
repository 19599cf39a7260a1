// Stand-in for the card library's card, written from the forum account screen's calls alone.
package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * A card; v is the context its parts are made with.
 */
public class b_2 {
    public final Context v;

    public b_2(Context context) {
        v = context;
    }
}
