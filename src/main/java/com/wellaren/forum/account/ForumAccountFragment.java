/*
 * Shows a forum account screen made of two cards, one for the user's account and one for
 * forum-wide entries, and fills both after a background load. onActivityCreated reads the module
 * id, takes that module's account from the account store, hides both card views and starts
 * LoadAccountTask. That task loads whatever account info or profile is missing, restoring a saved
 * session first if needed, then builds fresh cards, shows them, rebuilds the options menu and
 * fades out the progress bar. Each card row carries a string key, and its click handler uses the
 * key to open a matching activity with the module id attached. Signing out clears the profile and
 * saved session values, then runs SignOutTask to clear stored forum data.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.context.ApplicationContext;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorReporter;
import com.wellaren.task.BackgroundTask;
import com.coloros.oneplus.forum.R;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;
import it.gmariotti.cardslib.library.prototypes.a_2;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

public final class ForumAccountFragment extends BaseFragment implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    /**
     * Set in onCreate from the application context; it supplies the theme manager, account store
     * and session store, so it must be set before onCreateView reads the theme.
     */
    protected ApplicationContext context;
    /**
     * Read from the fragment arguments under "ARG_MODULE_ID"; every store call and every launched
     * activity uses this same value to pick the forum.
     */
    protected long moduleId;
    /**
     * Stays null until onCreateOptionsMenu runs; onQueryTextSubmit collapses it, and that callback
     * only fires once the search view has been wired there.
     */
    protected MenuItem searchItem = null;
    /**
     * The most recent load task; the refresh item only replaces it when it is null or FINISHED, so
     * repeated taps cannot start overlapping loads.
     */
    private LoadAccountTask accountTask;
    /**
     * Found through the activity in onActivityCreated and hidden until the first load completes.
     */
    private CardViewNative accountCard;
    private CardViewNative forumCard;
    /**
     * The cards read this object every time they build rows, so its info and profile fields at
     * post-execute time decide which rows appear.
     */
    private ForumAccount account;
    private SearchView searchView;

    public ForumAccountFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this call onCreateOptionsMenu would not be called for the fragment.
        this.setHasOptionsMenu(true);
        context = (ApplicationContext) getActivity().getApplicationContext();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the exact string "DARK" picks the dark layout; any other theme value gets the light
        // one.
        if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
            return inflater.inflate(R.layout.forum_account_dark, null);
        } else {
            return inflater.inflate(R.layout.forum_account_light, null);
        }
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the argument is missing, Bundle.getLong returns 0 and that value is used as the
        // module id.
        moduleId = getArguments().getLong("ARG_MODULE_ID");

        account = context.accountStore.getAccount(moduleId);

        // Looked up through the activity, which works here because the fragment's view is attached
        // by the time onActivityCreated runs.
        accountCard = getActivity().findViewById(R.id.card_account);
        // Hidden so empty cards never show before the load task fills them; onPostExecute makes
        // them visible.
        accountCard.setVisibility(View.GONE);

        forumCard = getActivity().findViewById(R.id.card_forum);
        forumCard.setVisibility(View.GONE);

        // One load starts each time the fragment's activity is created; a refresh or an activity
        // result can start more later.
        accountTask = new LoadAccountTask();
        accountTask.execute();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.forum_browse_option_menu, menu);

        try {
            MenuItem menuRefresh = menu.findItem(R.id.menu_refresh);
            searchItem = menu.findItem(R.id.menu_search);

            // Search is shown only when guests may search or the user is signed in, and only
            // inside MainActivity. This menu is built before the load finishes, so onPostExecute
            // invalidates it to run this check again with the updated account.
            if (account.canGuestSearch() || account.isSignedIn()) {
                if (getActivity() instanceof MainActivity) {
                    searchItem.setVisible(true);

                    searchView = (SearchView) searchItem.getActionView();

                    // Failures while wiring the search view are reported here, so icon tinting
                    // below still runs.
                    try {
                        searchView.setIconifiedByDefault(true);
                        searchView.setQueryHint(getString(R.string.search_hint));

                        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);
                        // When no SearchManager is available, searchable info is skipped, but the
                        // listeners are still attached, so submitting a query still reaches
                        // onQueryTextSubmit.
                        if (searchManager != null) {
                            SearchableInfo info = searchManager.getSearchableInfo(getActivity().getComponentName());
                            searchView.setSearchableInfo(info);
                        }
                        searchView.setOnQueryTextListener(this);
                        searchView.setOnCloseListener(this);
                    } catch (Exception ex) {
                        ErrorReporter.report(ex);
                    }


                    // Color.parseColor throws on a malformed theme string; the outer catch reports
                    // it and the icons keep their defaults.
                    int color = Color.parseColor(context.themeManager.theme.ActionBarBgColor);
                    // White icons are used only when ColorUtils.getContrastColor returns
                    // Color.WHITE for the action bar color; any other result picks the black
                    // icons.
                    if (ColorUtils.getContrastColor(color) == Color.WHITE) {
                        menuRefresh.setIcon(R.drawable.ic_refresh_white_24dp);
                        searchItem.setIcon(R.drawable.ic_search_white_24dp);
                    } else {
                        menuRefresh.setIcon(R.drawable.ic_refresh_black_24dp);
                        searchItem.setIcon(R.drawable.ic_search_black_24dp);
                    }
                } else {
                    searchItem.setVisible(false);
                }
            } else {
                searchItem.setVisible(false);
            }
        } catch (Exception ex) {
            // Also catches failures such as a missing menu item, so a bad menu never stops the
            // fragment from loading.
            ErrorReporter.report(ex);
        }

    }

    @Override

    public final boolean onOptionsItemSelected(MenuItem item) {
        // Only refresh is handled; every item, refresh included, is still passed to the superclass
        // afterwards.
        switch (item.getItemId()) {
            case R.id.menu_refresh:
                if (accountTask == null || accountTask.status == BackgroundTask.TaskStatus.FINISHED) {
                    accountTask = new LoadAccountTask();
                    accountTask.execute();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 111 triggers a reload, and it replaces any running task without
        // checking its status.
        if (requestCode == 111) {
            accountTask = new LoadAccountTask();
            accountTask.execute();
        }
    }

    @Override
    public boolean onClose() {
        // Returning false leaves the SearchView to do its usual close handling.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Opens the search screen with the module id and the raw query text as extras.
        Intent intent = new Intent(context,
                ForumSearchActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_SEARCH_QUERY", query);
        context.startActivity(intent);

        // Collapses the action view after launching, so the search field is closed when the user
        // comes back.
        searchItem.collapseActionView();

        // Returning true marks the submit as handled, so SearchView does not run its own submit
        // handling.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Returning false means text changes are not handled here.
        return false;
    }

    /**
     * Runs in three steps: onPreExecute shows the progress bar, doInBackground loads missing data,
     * and onPostExecute rebuilds both cards from the account's current state.
     */
    private final class LoadAccountTask extends BackgroundTask {
        @Override
        protected final void onPostExecute(Object results) {
            // The task can finish after the fragment is detached; in that case nothing is touched.
            // The Boolean result is not read, so the cards are rebuilt even after a failed load.
            if (isAdded()) {
                AccountCard card = new AccountCard(context);
                card.w();
                // On the first load the view has no card yet and gets one through setCard; later
                // loads take the other branch with the new card.
                if (accountCard.getCard() == null) {
                    accountCard.setCard(card);
                } else {
                    accountCard.a(card);
                }
                accountCard.setVisibility(View.VISIBLE);

                // Built fresh each time because its People row depends on account info and sign-in
                // state, which this load may have changed.
                ForumInfoCard infoCard = new ForumInfoCard(context);
                infoCard.w();
                if (forumCard.getCard() == null) {
                    forumCard.setCard(infoCard);
                } else {
                    forumCard.a(infoCard);
                }
                forumCard.setVisibility(View.VISIBLE);
                // The menu was built before info and profile were loaded; build it again.
                getActivity().invalidateOptionsMenu();

                try {
                    // The view may already be gone; the null check and the catch keep the fade-out
                    // from breaking the post-execute step.
                    if (getView() != null) {
                        ProgressBar progressBar = getView().findViewById(R.id.progress);
                        Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
                        // The listener hides the bar only when the fade ends, so the bar stays
                        // visible for the whole animation.
                        anim.setAnimationListener(new HideProgressListener(progressBar));
                        progressBar.startAnimation(anim);
                    }
                } catch (Exception ex) {
                    ErrorReporter.report(ex);
                }
            }
        }

        @Override
        protected final void onPreExecute() {
            try {
                // getView may be null here; the resulting exception is reported and loading
                // continues without a visible progress bar.
                ProgressBar progressBar = getView().findViewById(R.id.progress);
                progressBar.setVisibility(View.VISIBLE);
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }

        @Override
        protected final Object doInBackground() {
            return loadAccountData();
        }

        @Override
        protected final void onCancelled() {

        }

        /**
         * Loads only what is missing. For example, with info present and profile null, only the
         * session and profile steps run. The method returns true only when every step finishes;
         * any exception is reported and false is returned.
         */
        private Boolean loadAccountData() {
            Boolean result = false;
            try {

                // get account info
                if (account.info == null) {
                    // Skipped once info is loaded, so refreshes do not reload it.
                    context.accountStore.loadAccountInfo(moduleId);
                }

                // get profile
                if (account.profile == null) {
                    // Makes sure the account store holds a session before loadProfile runs, by
                    // copying in the cookie and session id saved for this account.
                    if (!context.accountStore.hasSession()) {
                        String cookie = context.sessionStore.getCookie(account);
                        String sessionId = context.sessionStore.getSessionId(account);
                        context.accountStore.setSession(cookie, sessionId);
                    }

                    context.accountStore.loadProfile(moduleId);
                }

                result = true;
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
            return result;
        }
    }

    /**
     * Clears the module's stored forum data on the background thread and resets the store's cached
     * account and profile; cleared holds the result of clearForumData.
     */
    private final class SignOutTask extends BackgroundTask {

        private boolean cleared;

        @Override
        protected final void onPostExecute(Object results) {
            try {
                if (isAdded()) {
                }
            } catch (Exception ex) {
                ErrorReporter.report(ex);
            }
        }

        @Override
        protected final void onPreExecute() {
        }

        @Override
        protected final Object doInBackground() {
            cleared = context.accountStore.clearForumData(moduleId);

            // Set to null after clearing, so the store no longer holds the signed-out account and
            // profile.
            context.accountStore.cachedAccount = null;
            context.accountStore.cachedProfile = null;
            return null;
        }

        @Override
        protected final void onCancelled() {

        }
    }

    /**
     * Lists forum-wide entries under a header titled with the forum string; this header never gets
     * an icon URL, so its icon is always hidden.
     */
    public final class ForumInfoCard extends it.gmariotti.cardslib.library.prototypes.a_2 {
        private List<a_2.c_2> items;

        public ForumInfoCard(Context context) {
            super(context);
        }

        protected final i a() {
            ForumInfoHeader header = new ForumInfoHeader(v);
            header.A = getString(R.string.forum);
            return header;
        }

        protected final void b() {
            this.a(false);
        }

        /**
         * Builds a new list on every call. People appears only when info is loaded, the account is
         * not restricted, and either guestPeople is "1" or the user is signed in. Statistics is
         * always added. For example, with info still null the list holds only Statistics.
         */
        protected final List<a_2.c_2> c() {
            items = new ArrayList<>();

            // && binds tighter than ||, so the inner test reads (guestPeople is non-null and
            // equals "1") or signed in.
            boolean isPeople = account.info != null && (!account.isRestricted() && (account.info.guestPeople != null && account.info.guestPeople.equals("1") || account.isSignedIn()));
            if (isPeople) {
                ForumInfoListItem item = new ForumInfoListItem(this);
                item.label = getString(R.string.people);
                item.key = "PEOPLE";
                item.iconResId = R.drawable.ic_group_grey600_48dp;
                items.add(item);
            }

            ForumInfoListItem item = new ForumInfoListItem(this);
            item.label = getString(R.string.statistics);
            item.key = "STATISTICS";
            item.iconResId = R.drawable.ic_view_list_grey600_18dp;
            items.add(item);

            return items;
        }

        @Override
        public final int d() {
            // Same theme rule as the fragment layout: only "DARK" gets the dark row layout.
            if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            return R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        public final View a(c_2 cardContent, View convertView) {
            // Fills one row from its item: label, value and icon go into the row's views by id.
            TextView leftName = convertView.findViewById(R.id.row_label);
            TextView leftValue = convertView.findViewById(R.id.row_value);
            ImageView icon = convertView.findViewById(R.id.icon);

            ForumInfoListItem item = (ForumInfoListItem) cardContent;

            leftName.setText(item.label);
            leftValue.setText(item.value);

            icon.setImageResource(item.iconResId);
            // Every row icon gets the same tint, alpha 200 with RGB 60, 178, 239, whatever the
            // theme.
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        /**
         * A row model whose key decides what a click opens; label and iconResId are set when c()
         * creates it.
         */
        public final class ForumInfoListItem extends a_3 {
            public String label;
            public String value;
            public int iconResId;
            public String key;

            public ForumInfoListItem(b_2 parentCard) {
                super(parentCard);

                // Clicks dispatch on key: STATISTICS opens statistics and PEOPLE opens people,
                // both with the module id; any other key does nothing.
                a(new d_2() {

                    @Override
                    public final void a(c_2 card) {
                        ForumInfoListItem infoItem = (ForumInfoListItem) card;
                        // key.equals requires a non-null key; every item built in c() sets one.
                        if (infoItem.key.equals("STATISTICS")) {
                            Intent intent = new Intent(context,
                                    ForumStatisticsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (infoItem.key.equals("PEOPLE")) {
                            Intent intent = new Intent(context,
                                    ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        }


                    }
                });
            }
        }

        public final class ForumInfoHeader extends i {
            public String iconUrl;

            public ForumInfoHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View convertView) {
                // The layout may lack the icon or title view, so each lookup is null-checked
                // before use.
                if (convertView != null) {
                    SimpleDraweeView ico = convertView.findViewById(R.id.card_header_ico);

                    if (ico != null) {
                        // Define header icon fresco drawee view
                        if (TextUtils.isEmpty(iconUrl)) {
                            // An empty or null URL hides the icon view entirely instead of showing
                            // an empty frame.
                            ico.setVisibility(View.GONE);
                        } else {
                            try {
                                // setOldController lets Fresco reuse the drawee's existing
                                // controller; animations are not autoplayed.
                                ico.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(ico.getController())
                                        .build());
                            } catch (Exception ex) {
                                ErrorReporter.report(ex);
                            }
                        }
                    }

                    // Retrieve the TextView to set the inner title of the header.
                    TextView tInside = convertView.findViewById(R.id.card_header_title);

                    if (tInside != null) {
                        // A holds the title that the card's a() assigned to this header.
                        tInside.setText(A);
                        if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            tInside.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            tInside.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }

    }

    /**
     * Lists account actions whose rows depend on sign-in state and on what the forum supports.
     */
    public final class AccountCard extends a_2 {

        private List<c_2> items;

        public AccountCard(Context context) {
            super(context);
        }

        protected final i a() {
            AccountCardHeader header = new AccountCardHeader(v);
            // The user name becomes the title and the avatar becomes the icon only when signed in
            // with a non-empty user name; otherwise the title is the generic account string and,
            // with no icon URL, the header shows a default avatar.
            if (account.isSignedIn() && !TextUtils.isEmpty(account.profile.userName)) {
                header.A = account.profile.userName;
                header.iconUrl = account.profile.avatarUrl;
            } else {
                header.A = getString(R.string.account);
            }
            return header;
        }

        protected final void b() {
            this.a(false);
        }

        /**
         * Row order follows the order of the checks below. Signed out with signUpEnabled "1" gives
         * Sign in, Sign up. Signed in with both messages and conversations supported gives
         * Messages, Conversations, Profile, Sign out.
         */
        protected final List<a_2.c_2> c() {
            items = new ArrayList<>();

            if (!account.isSignedIn()) {
                AccountListItem item = new AccountListItem(this);
                item.label = getString(R.string.sign_in);
                item.key = "SIGNIN";
                item.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(item);
            }

            // Sign-up needs loaded info and a flag that is exactly "1"; a null flag or any other
            // value leaves the row out.
            if (!account.isSignedIn() && account.info != null && account.info.signUpEnabled != null && account.info.signUpEnabled.equals("1")) {
                AccountListItem item = new AccountListItem(this);
                item.label = getString(R.string.sign_up);
                item.key = "SIGNUP";
                item.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn() && account.supportsMessages()) {

                AccountListItem item = new AccountListItem(this);
                item.label = getString(R.string.messages);
                item.key = "MESSAGE";
                item.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn() && account.supportsConversations()) {

                AccountListItem item = new AccountListItem(this);
                item.label = getString(R.string.conversations);
                item.key = "CONVERSATION";
                item.iconResId = R.drawable.ic_message_grey600_18dp;
                items.add(item);
            }

            if (account.isSignedIn()) {
                AccountListItem item = new AccountListItem(this);
                item.label = getString(R.string.profile);
                item.key = "PROFILE";
                item.iconResId = R.drawable.ic_account_circle_grey600_48dp;
                items.add(item);
            }

            if (account.isSignedIn()) {
                AccountListItem item = new AccountListItem(this);
                item.label = getString(R.string.sign_out);
                item.key = "SIGNOUT";
                item.iconResId = R.drawable.ic_person_grey600_18dp;
                items.add(item);
            }

            return items;
        }

        @Override
        public final int d() {
            if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                return R.layout.forum_account_cardwithlist_item_dark;
            }
            return R.layout.forum_account_cardwithlist_item_light;
        }

        @Override
        public final View a(c_2 cardContent, View convertView) {
            TextView leftName = convertView.findViewById(R.id.row_label);
            TextView leftValue = convertView.findViewById(R.id.row_value);
            ImageView icon = convertView.findViewById(R.id.icon);

            AccountListItem item = (AccountListItem) cardContent;

            leftName.setText(item.label);
            leftValue.setText(item.value);

            icon.setImageResource(item.iconResId);
            icon.setColorFilter(Color.argb(200, 60, 178, 239));
            return convertView;
        }

        public final class AccountListItem extends a_3 {
            public String label;
            public String value;
            public int iconResId;
            public String key;

            public AccountListItem(b_2 parentCard) {
                super(parentCard);

                // Clicks dispatch on the row key; each branch starts a different activity with the
                // module id.
                a(new d_2() {

                    @Override
                    public final void a(c_2 card) {
                        AccountListItem accountItem = (AccountListItem) card;
                        if (accountItem.key.equals("MESSAGE")) {
                            Intent intent = new Intent(context,
                                    ForumMessageActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (accountItem.key.equals("CONVERSATION")) {
                            Intent intent = new Intent(context,
                                    ForumConversationActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (accountItem.key.equals("SETTINGS")) {
                            Intent intent = new Intent(context,
                                    ForumSettingsActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (accountItem.key.equals("PEOPLE")) {
                            Intent intent = new Intent(context,
                                    ForumPeopleActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            context.startActivity(intent);
                        } else if (accountItem.key.equals("PROFILE")) {
                            // Sign-in state is checked again at click time, since it may have
                            // changed after the row was built.
                            if (account.isSignedIn()) {
                                Intent intent = new Intent(context,
                                        ForumProfileActivity.class);
                                intent.putExtra("ARG_MODULE_ID", moduleId);
                                intent.putExtra("ARG_USER_NAME", account.profile.userName);
                                intent.putExtra("ARG_USER_ID", account.profile.userId);
                                context.startActivity(intent);
                            }
                        } else if (accountItem.key.equals("SIGNIN")) {
                            Intent intent = new Intent(context,
                                    ForumSignInActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // The result comes back to the hosting activity under request code 3.
                            getActivity().startActivityForResult(intent, 3);
                        } else if (accountItem.key.equals("SIGNUP")) {
                            Intent intent = new Intent(context,
                                    ForumSignUpActivity.class);
                            intent.putExtra("ARG_MODULE_ID", moduleId);
                            // The result comes back to the hosting activity under request code 7.
                            getActivity().startActivityForResult(intent, 7);
                        } else if (accountItem.key.equals("SIGNOUT")) {
                            // Only the Yes button acts; No has a null listener and just closes the
                            // dialog.
                            new AlertDialog.Builder(getActivity())
                                    .setIcon(android.R.drawable.ic_dialog_alert)
                                    .setMessage(getString(R.string.sign_out_prompt))
                                    .setPositiveButton(getString(R.string.yes),
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // The profile and saved session values are cleared
                                                    // first, then SignOutTask clears stored data in the
                                                    // background, and then MainActivity refreshes; this
                                                    // cast requires MainActivity as the host.
                                                    account.profile = null;
                                                    context.sessionStore.setCookie(account, null);
                                                    context.sessionStore.setSessionId(account, null);
                                                    new SignOutTask().execute();
                                                    ((MainActivity) getActivity()).refresh();
                                                }
                                            })
                                    .setNegativeButton(getString(R.string.no), null)
                                    .show();
                        }
                    }
                });
            }
        }

        /**
         * Header with an optional avatar URL; AccountCard sets it only for a signed-in user with a
         * name.
         */
        public final class AccountCardHeader extends i {
            public String iconUrl;

            public AccountCardHeader(Context context) {
                super(context, R.layout.forum_account_cardwithlist_header_main);
            }

            @Override
            public final void a(View convertView) {
                if (convertView != null) {
                    SimpleDraweeView ico = convertView.findViewById(R.id.card_header_ico);

                    if (ico != null) {
                        // Define header icon fresco drawee view
                        try {
                            // With no URL, a default avatar is chosen by theme; otherwise the URL
                            // is loaded. Any failure in parsing or building is reported and the
                            // icon is left as it was.
                            if (TextUtils.isEmpty(iconUrl)) {
                                if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                                    ico.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_dark).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(ico.getController())
                                            .build());
                                } else {
                                    ico.setController(Fresco.newDraweeControllerBuilder()
                                            .setImageRequest(ImageRequestBuilder.newBuilderWithResourceId(R.drawable.default_avatar_light).build())
                                            .setAutoPlayAnimations(false)
                                            .setOldController(ico.getController())
                                            .build());
                                }
                            } else {
                                ico.setController(Fresco.newDraweeControllerBuilder()
                                        .setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(iconUrl)).build())
                                        .setAutoPlayAnimations(false)
                                        .setOldController(ico.getController())
                                        .build());
                            }
                        } catch (Exception ex) {
                            ErrorReporter.report(ex);
                        }
                    }

                    // Retrieve the TextView to set the inner title of the header.
                    TextView tInside = convertView.findViewById(R.id.card_header_title);

                    if (tInside != null) {
                        // Same title and theme-color handling as the forum card header.
                        tInside.setText(A);
                        if (context.themeManager.theme.PrimaryBgColor.equals("DARK")) {
                            tInside.setTextColor(context.getResources().getColor(R.color.theme_dark_title));
                        } else {
                            tInside.setTextColor(context.getResources().getColor(R.color.theme_light_title));
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the progress bar only when the fade-out ends; the start and repeat callbacks do
     * nothing.
     */
    final class HideProgressListener implements Animation.AnimationListener {
        private ProgressBar progressBar;

        public HideProgressListener(ProgressBar progressBar) {
            super();
            this.progressBar = progressBar;
        }

        public final void onAnimationStart(Animation animation) {
        }

        public final void onAnimationRepeat(Animation animation) {
        }

        public final void onAnimationEnd(Animation animation) {
            // GONE rather than INVISIBLE, so the bar also stops taking up layout space.
            progressBar.setVisibility(View.GONE);
        }

    }
}
