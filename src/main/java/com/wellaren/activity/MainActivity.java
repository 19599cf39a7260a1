package com.wellaren.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.coloros.oneplus.forum.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.account.ForumAccountFragment;
import com.wellaren.task.BackgroundTask;

/**
 * The start: shows the account screen of the forum module named in the settings.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        ApplicationContext context = (ApplicationContext) getApplicationContext();
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(context.themeManager.theme.ActionBarBgColor)));
        if (savedInstanceState == null) {
            showForum();
        }
    }

    /**
     * Rebuilds the screen so the fragment loads again. It waits for the tasks already started,
     * such as a sign-out, so the new fragment reads the account as they leave it.
     */
    public void refresh() {
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                showForum();
            }
        }.execute();
    }

    private void showForum() {
        Bundle arguments = new Bundle();
        arguments.putLong("ARG_MODULE_ID", getResources().getInteger(R.integer.forum_module_id));
        Fragment fragment = new ForumAccountFragment();
        fragment.setArguments(arguments);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
