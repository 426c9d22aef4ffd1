/*
 * Routes network results to callbacks registered per screen, delivering them on the main thread
 * only to screens that are still open. A caller registers a callback under an activity class name
 * with addListener, then calls postResults. The list is posted to a main-looper handler, and
 * notifyListeners later hands it to each registered callback whose name ActivityStack reports as
 * open. Callbacks for closed screens are removed during that pass, so the shared listener map
 * grows on registration and shrinks on delivery.
 */
package com.calrolix.cheyihui.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calrolix.ffb.baseacitylib.ActivityStack;
import com.calrolix.ffb.desnnetlib.net.NetCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ResultDispatcher {

    private Context context;

    /**
     * Keyed by activity class name, so a later put under the same name replaces the earlier
     * callback.
     */
    HashMap<String, NetCallback> listeners = new HashMap<String, NetCallback>();

    private ResultDispatcher(Context context) {
        this.context = context;
    }

    private static ResultDispatcher instance;

    /**
     * The first call creates the one shared instance; later calls return it and ignore their
     * context argument.
     */
    public static ResultDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new ResultDispatcher(context);
        }
        return instance;
    }

    private void notifyListeners(List results) {

        if (listeners == null || listeners.size() == 0) {
            return;
        }

        Iterator<HashMap.Entry<String, NetCallback>> iterator =
                listeners.entrySet().iterator();

        ActivityStack stack = ActivityStack.getInstance();

        // Deliver to listeners whose activity is still open, drop the rest
        while (iterator.hasNext()) {
            Map.Entry<String, NetCallback> listenerMap = iterator.next();
            NetCallback listener1 = listenerMap.getValue();
            String name = listenerMap.getKey();
            // The map key is the name stored by addListener, so it must match how ActivityStack
            // identifies an open activity.
            boolean isOpen = stack.isActivityOpen(name);
            if (isOpen) {
                listener1.onSuccess(results);
            } else {
                // Removal goes through the iterator because removing from a HashMap any other way
                // during iteration throws ConcurrentModificationException.
                iterator.remove();
            }
        }
    }

    private static class WeakHandler extends Handler {

        private WeakReference<ResultDispatcher> activityRef;

        public WeakHandler(ResultDispatcher activity) {
            // Bound to the main looper, so posted work runs on the UI thread whatever thread
            // postResults is called from.
            super(Looper.getMainLooper());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    private WeakHandler handler;

    /**
     * Created lazily on first use and then reused for every post.
     */
    protected WeakHandler getHandler() {
        if (handler == null) {
            handler = new WeakHandler(this);
        }
        return handler;
    }

    public void addListener(String className, NetCallback listener) {
        if (listeners == null) return;

        if (!listeners.containsKey("key")) {
            listeners.put(className, listener);
        }
    }

    public void postResults(final List results) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                notifyListeners(results);
            }
        });
    }
}
