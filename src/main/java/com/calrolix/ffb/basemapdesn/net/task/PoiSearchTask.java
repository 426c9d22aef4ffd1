/*
 * Looks up an address for a latitude/longitude pair over HTTP and hands the response text to the
 * caller's AddressCallback together with a lat+lng key. startSearch builds a task, gives it the
 * listener, runs it on a shared cached thread pool and records it in static bookkeeping. When the
 * fetch finishes, onPostExecute calls deliverResult on the main thread, which reads the key and
 * removes the task's entries. Responses that look like errors reach the listener as an empty
 * string.
 */
package com.calrolix.ffb.basemapdesn.net.task;

import android.content.Context;
import android.os.AsyncTask;

import com.calrolix.ffb.basemapdesn.http.HttpRequestTask;
import com.calrolix.ffb.basemapdesn.ui.AddressCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs one address lookup per search point as an AsyncTask. Context and bookkeeping are static, so
 * every search shares them; each task keeps its own listener.
 */
public class PoiSearchTask extends AsyncTask {

	/**
	 * Application context of the most recently constructed task; because it is static, every fetch
	 * that runs after that uses it.
	 */
	private static Context context;
    /**
     * Held weakly, so it does not keep the caller's Context reachable; once that Context is
     * collected, get() returns null and the next search resets the bookkeeping.
     */
    private static WeakReference<Context> owner;
    private AddressCallback listener = null;
    /**
     * A cached pool lets searches run side by side instead of on AsyncTask's default serial
     * executor.
     */
    private static ExecutorService exec = Executors.newCachedThreadPool();
    private static Set<PoiSearchTask> jobs = new HashSet<PoiSearchTask>();
    /**
     * The key is lat and lng joined without a separator, e.g. 22.5 and 113.9 give "22.5113.9".
     */
    private static HashMap<PoiSearchTask, String> searchKeys = new HashMap<PoiSearchTask, String>();

    String url = "";

    public PoiSearchTask(Context context,String url) {
        this.url = url;
        this.context = context == null ? null : context.getApplicationContext();
        owner = new WeakReference<Context>(context);
    }

    public static void cancelAll() {
        if (jobs != null)
            for (PoiSearchTask task : jobs) {
                // cancel(false) does not interrupt a fetch already running; a cancelled task gets
                // onCancelled instead of onPostExecute, so deliverResult does not run for it.
                task.cancel(false);
            }
        if (searchKeys != null)
            searchKeys.clear();
    }

    public static synchronized void startSearch(Context context, double lat, double lng, boolean quick, AddressCallback listener) {
        Context last = owner == null ? null : owner.get();
        // Owner must be read before the constructor below replaces it; a different or collected
        // caller drops all earlier bookkeeping.
        if (last == null || !context.equals(last)) {
            jobs.clear();
            searchKeys.clear();
        }
        String url = "http://poi.tracker.example/POI?lat=" +lat + "&lon=" + lng + "&map=BAIDU";

        PoiSearchTask task = new PoiSearchTask(context,url);
        // Each result goes to the listener of the search that asked for it.
        task.listener = listener;
        task.executeOnExecutor(exec, new String[0]);
        jobs.add(task);
        searchKeys.put(task, lat + "" + lng);
    }

    protected synchronized String fetchPage(String... params) {
        HttpRequestTask httpRequestTask = null;
		try {
			httpRequestTask = HttpRequestTask.create(context, url);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
        return httpRequestTask.getResponse();
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return fetchPage((String[]) objects);
    }

    protected synchronized void deliverResult(String result) {
        String key = searchKeys.get(this);
        // Error text, HTML pages and "No address" are reported as an empty address under the same
        // key.
        if (result.equals("find error") || result.contains("<head>") || result.contains("body") || result.equals("No address")) {
            listener.onAddress("", key);
            jobs.remove(this);
            searchKeys.remove(this);
            return;
        }
        if (listener != null) {
        	listener.onAddress(result, key);
        }
        jobs.remove(this);
        searchKeys.remove(this);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected synchronized void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

}
