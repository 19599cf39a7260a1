package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Work done off the UI thread. Tasks run one at a time, in the order they were started;
 * onPreExecute and onPostExecute run on the UI thread.
 */
public abstract class BackgroundTask {
    public enum TaskStatus { RUNNING, FINISHED }

    public volatile TaskStatus status;

    public final void execute(Void... params) {
        status = TaskStatus.RUNNING;
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected void onPreExecute() {
                BackgroundTask.this.onPreExecute();
            }

            @Override
            protected Object doInBackground(Void... params) {
                return BackgroundTask.this.doInBackground();
            }

            @Override
            protected void onPostExecute(Object result) {
                BackgroundTask.this.onPostExecute(result);
                status = TaskStatus.FINISHED;
            }

            @Override
            protected void onCancelled() {
                BackgroundTask.this.onCancelled();
            }
        }.execute(params);
    }

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected abstract void onPostExecute(Object result);

    protected void onCancelled() {
    }
}
