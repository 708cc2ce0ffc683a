/*
 * Base background task holding a JSON state provider. Subclasses do their work in doInBackground,
 * a(ThreadPoolExecutor) runs it on the given executor, and onPostExecute passes the string result
 * to a(String), which tells the callback the task has finished.
 */
package com.iab.omid.library.ironsrc.walking.a;

import android.os.AsyncTask;

import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;

public abstract class b extends AsyncTask {
    public interface StateProvider {
        void a(JSONObject json);
        JSONObject b();
    }

    public interface a {
        void a(b aTask );
    }

    public final StateProvider provider;
    public a callback;

    public b(StateProvider aProvider ) {
        provider = aProvider;
    }

    public void a( a aCallback ) {
        callback = aCallback;
    }

    /**
     * The result is ignored here; the only effect is to notify the callback so that whoever is
     * waiting can start the next task.
     */
    public void a( String aResult ) {
        if( callback != null ) {
            callback.a( this );
        }
    }

    public void a( ThreadPoolExecutor aExecutor ) {
        executeOnExecutor( aExecutor );
    }

    @Override
    public void onPostExecute(Object jsonString) {
        a( (String) jsonString );
    }
}
