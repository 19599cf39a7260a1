// Stand-in for the card library's card with a list, written from the forum account screen's calls alone.
package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * A card with a header and a list of rows; w() builds it from a(), b() and c().
 */
public abstract class a_2 extends b_2 {
    public i header;
    public List<c_2> listItems;

    public a_2(Context context) {
        super(context);
    }

    /** The header. */
    protected abstract i a();

    /** The set-up, run before the list is made. */
    protected abstract void b();

    /** The list's items. */
    protected abstract List<c_2> c();

    /** The row layout. */
    public abstract int d();

    /** Fills an inflated row with an item. */
    public abstract View a(c_2 item, View view);

    public void w() {
        header = a();
        b();
        listItems = c();
    }

    /** A set-up switch that the screen turns off; this stand-in has nothing that it turns on. */
    public void a(boolean on) {
    }

    /** An item of the list; its listener is told of a tap on its row. */
    public abstract static class c_2 {
        public d_2 listener;
    }

    public static class a_3 extends c_2 {
        public a_3(b_2 card) {
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    public interface d_2 {
        void a(c_2 item);
    }
}
