package com.wellaren.activity.forum;

import android.support.v7.app.AppCompatActivity;

/**
 * Opened from the forum account screen; its content is not part of this project.
 */
public final class ForumPeopleActivity extends AppCompatActivity {
}
