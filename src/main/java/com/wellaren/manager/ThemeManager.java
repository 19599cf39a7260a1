package com.wellaren.manager;

import android.content.Context;

import com.coloros.oneplus.forum.R;

/**
 * The theme, read from the settings.
 */
public final class ThemeManager {
    public final Theme theme = new Theme();

    public ThemeManager(Context context) {
        theme.PrimaryBgColor = context.getString(R.string.theme_primary_bg_color);
        theme.ActionBarBgColor = context.getString(R.string.theme_action_bar_bg_color);
    }

    public static final class Theme {
        /** "DARK" for the dark layouts. */
        public String PrimaryBgColor;
        /** "#RRGGBB". */
        public String ActionBarBgColor;
    }
}
