package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.coloros.oneplus.forum.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.manager.AccountStore;
import com.wellaren.manager.SessionStore;
import com.wellaren.manager.ThemeManager;

/**
 * The application. It holds the managers that every screen reaches, made when the app starts.
 */
public final class ApplicationContext extends Application {
    public ThemeManager themeManager;
    public AccountStore accountStore;
    public SessionStore sessionStore;

    @Override
    public void onCreate() {
        super.onCreate();
        Fresco.initialize(this);
        themeManager = new ThemeManager(this);
        accountStore = new AccountStore(getString(R.string.forum_server_address));
        sessionStore = new SessionStore(this);
    }

    /**
     * Screens are started from the application context, which has no task of its own.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
