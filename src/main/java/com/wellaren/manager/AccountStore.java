/*
 * Fetches a forum module's flags and the signed-in user's profile from the server as JSON, and
 * keeps both on one cached ForumAccount. Requests carry the cookie and session id given to
 * setSession, so setSession must come before loadProfile, which otherwise sends nothing.
 * getAccount replaces the cache whenever another moduleId is asked for. clearForumData drops the
 * session and blanks that account's info and profile.
 */
package com.wellaren.manager;

import com.wellaren.model.forum.ForumAccount;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Loads forum accounts from the forum server and keeps the last one with the session it uses.
 */
public final class AccountStore {
    /**
     * Holds one module at a time; the info and profile loaded for it are lost once another module
     * is asked for.
     */
    public ForumAccount cachedAccount;
    /**
     * The last profile loaded for any module; only loadProfile assigns it.
     */
    public ForumAccount.Profile cachedProfile;
    private final String address;
    private String cookie;
    /**
     * hasSession looks only at this field; the cookie alone does not count as a session.
     */
    private String sessionId;

    /**
     * @param address the forum server's address, ending in "/"
     */
    public AccountStore(String address) {
        this.address = address;
    }

    public ForumAccount getAccount(long moduleId) {
        // With module 1 cached, getAccount(2) builds a fresh account, and a later getAccount(1)
        // starts empty again.
        if (cachedAccount == null || cachedAccount.moduleId != moduleId) {
            cachedAccount = new ForumAccount(moduleId);
        }
        return cachedAccount;
    }

    public void loadAccountInfo(long moduleId) throws IOException, JSONException {
        JSONObject json = get(moduleId, "info");
        ForumAccount.Info info = new ForumAccount.Info();
        // A flag missing from the JSON stays null, which ForumAccount's checks treat like any
        // value other than "1".
        info.signUpEnabled = json.optString("signUpEnabled", null);
        info.guestPeople = json.optString("guestPeople", null);
        info.guestSearch = json.optString("guestSearch", null);
        info.messages = json.optString("messages", null);
        info.conversations = json.optString("conversations", null);
        // The new info replaces the old only after every field is read, so a body that fails to
        // parse leaves the previous info in place.
        getAccount(moduleId).info = info;
    }

    public boolean hasSession() {
        return sessionId != null;
    }

    public void setSession(String cookie, String sessionId) {
        this.cookie = cookie;
        this.sessionId = sessionId;
    }

    /**
     * Loads the signed-in user's profile. Without a session, or with one the server refuses, the
     * profile stays null.
     */
    public void loadProfile(long moduleId) throws IOException, JSONException {
        // Returns without a request and leaves any profile already loaded in place.
        if (!hasSession()) {
            return;
        }
        JSONObject json = get(moduleId, "profile");
        if (json != null) {
            ForumAccount.Profile profile = new ForumAccount.Profile();
            // getLong throws JSONException when userId is absent, so no partial profile is stored.
            profile.userId = json.getLong("userId");
            profile.userName = json.optString("userName", null);
            profile.avatarUrl = json.optString("avatarUrl", null);
            profile.restricted = json.optString("restricted", null);
            getAccount(moduleId).profile = profile;
            cachedProfile = profile;
        }
    }

    /**
     * Forgets the session and the module's loaded info and profile.
     */
    public boolean clearForumData(long moduleId) {
        setSession(null, null);
        // Only the cached account can hold loaded data, so there is nothing to clear for any other
        // module.
        if (cachedAccount != null && cachedAccount.moduleId == moduleId) {
            cachedAccount.info = null;
            cachedAccount.profile = null;
        }
        return true;
    }

    /**
     * Asks the server for forums/moduleId/what with the session; null when it refuses the session.
     */
    private JSONObject get(long moduleId, String what) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address + "forums/" + moduleId + "/" + what).openConnection();
        try {
            if (cookie != null) {
                connection.setRequestProperty("Cookie", cookie);
            }
            if (sessionId != null) {
                connection.setRequestProperty("X-Session-Id", sessionId);
            }
            // getResponseCode sends the request. Only 401 becomes null; other error codes such as
            // 404 make getInputStream throw IOException instead.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } finally {
            // Runs on every path, including the early null return.
            connection.disconnect();
        }
    }
}
