/*
 * Keeps each module's cookie and session id in the private "forum_sessions" preferences under
 * "cookie_" and "session_" plus the moduleId, so module 1 uses cookie_1 and session_1. Only
 * moduleId is read, so any ForumAccount with that id reaches the same keys. Getters give null when
 * nothing is saved. Writes use apply, which updates memory at once and writes to disk later.
 */
package com.wellaren.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.model.forum.ForumAccount;

/**
 * The cookie and session id saved for each account at sign-in; a null value removes them.
 */
public final class SessionStore {
    private final SharedPreferences preferences;

    public SessionStore(Context context) {
        preferences = context.getSharedPreferences("forum_sessions", Context.MODE_PRIVATE);
    }

    public String getCookie(ForumAccount account) {
        return preferences.getString("cookie_" + account.moduleId, null);
    }

    public String getSessionId(ForumAccount account) {
        return preferences.getString("session_" + account.moduleId, null);
    }

    public void setCookie(ForumAccount account, String cookie) {
        preferences.edit().putString("cookie_" + account.moduleId, cookie).apply();
    }

    public void setSessionId(ForumAccount account, String sessionId) {
        preferences.edit().putString("session_" + account.moduleId, sessionId).apply();
    }
}
