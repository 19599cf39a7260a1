// Stand-in for the card library's card view, written from the forum account screen's calls alone.
package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Shows a card with a list: its header, then a row for each item; a tap on a row tells the
 * item's listener.
 */
public class CardViewNative extends LinearLayout {
    private a_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public a_2 getCard() {
        return card;
    }

    public void setCard(a_2 card) {
        this.card = card;
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View header = inflater.inflate(card.header.layoutId, this, false);
        card.header.a(header);
        addView(header);
        for (a_2.c_2 item : card.listItems) {
            View row = card.a(item, inflater.inflate(card.d(), this, false));
            if (item.listener != null) {
                row.setOnClickListener(view -> item.listener.a(item));
            }
            addView(row);
        }
    }

    /** Replaces the card shown. */
    public void a(a_2 card) {
        setCard(card);
    }
}
