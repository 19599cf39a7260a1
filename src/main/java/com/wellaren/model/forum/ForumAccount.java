package com.wellaren.model.forum;

/**
 * A user's account on one forum module: the forum's info and, once signed in, the user's profile.
 */
public final class ForumAccount {
    public final long moduleId;
    public Info info;
    public Profile profile;

    public ForumAccount(long moduleId) {
        this.moduleId = moduleId;
    }

    public boolean isSignedIn() {
        return profile != null;
    }

    public boolean canGuestSearch() {
        return info != null && "1".equals(info.guestSearch);
    }

    public boolean supportsMessages() {
        return info != null && "1".equals(info.messages);
    }

    public boolean supportsConversations() {
        return info != null && "1".equals(info.conversations);
    }

    public boolean isRestricted() {
        return profile != null && "1".equals(profile.restricted);
    }

    /**
     * What the forum allows; each flag is "1" or "0".
     */
    public static final class Info {
        public String signUpEnabled;
        public String guestPeople;
        public String guestSearch;
        public String messages;
        public String conversations;
    }

    public static final class Profile {
        public long userId;
        public String userName;
        public String avatarUrl;
        public String restricted;
    }
}
