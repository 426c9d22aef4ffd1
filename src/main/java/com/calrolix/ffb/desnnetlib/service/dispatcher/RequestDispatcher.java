/*
 * Runs requests one at a time on its own thread. It takes a request from a blocking queue and
 * skips it if it is canceled or fails the Activity check. Otherwise it passes the request to the
 * network stack and waits on the queue's monitor until the completion listener calls notifyAll.
 * quit sets a flag and interrupts the thread, which ends the loop.
 */
package com.calrolix.ffb.desnnetlib.service.dispatcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.calrolix.ffb.desnnetlib.net.BaseNetRequester;
import com.calrolix.ffb.desnnetlib.service.Request;
import com.calrolix.ffb.desnnetlib.service.network.NetworkStack;
import com.calrolix.ffb.desnnetlib.service.core.ResponseListener;
import com.calrolix.ffb.desnutilslib.util.LogUtil;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class RequestDispatcher extends Thread implements ResponseListener {
    private BlockingQueue<Request<?>> queue;
    private NetworkStack networkStack;
    public static final Object lock = new Object();
    /**
     * Read only at the top of each loop pass, so quit also interrupts the thread to break it out
     * of take or wait.
     */
    private boolean quitting;

    public RequestDispatcher(BlockingQueue<Request<?>> queue, NetworkStack networkStack) {
        this.queue = queue;
        this.networkStack = networkStack;
    }

    /**
     * networkStack is always null at this point, so this constructor always uses a
     * BaseNetRequester; after its single request the thread blocks in take until quit.
     */
    public RequestDispatcher(Request request) {
        this.queue = new LinkedBlockingQueue<Request<?>>();
        this.queue.add(request);
        if (this.networkStack == null) {
            this.networkStack = new BaseNetRequester();
        }
    }

    public void quit() {
        this.quitting = true;
        this.interrupt();
    }

    @Override
    public <T> void onFinished(T t) {

    }

    /**
     * Asks ActivityManager for the most recent task only and compares its top activity's class
     * name with actName; with no task info it returns false.
     */
    public boolean isTopActivity(Context context, String actName) {
        boolean isTop = false;
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager
                .getRunningTasks(1);
        if (runningTaskInfo != null && runningTaskInfo.size() > 0) {
            String nowName = runningTaskInfo.get(0).topActivity.getClassName();
            // && binds tighter than ||, so this is true when the names match, when context is an
            // Application, or when it is an Activity that is not finishing.
            if (actName.equals(nowName) || context instanceof Application || context instanceof Activity && !((Activity) context).isFinishing())
                isTop = true;
        }
        return isTop;
    }

    @Override
    public void run() {
        try {
            while (!quitting) {
                // Taken before the monitor is held: a finish reported on the main thread while this
                // thread blocks for the next request would otherwise wait for that request too.
                final Request<?> request = queue.take();
                synchronized(queue) {
                    final Context context = request.getContext();
                    if (request.isCanceled() ||
                            (context instanceof Activity && !isTopActivity(context, context.getClass().getName()))) {
                        LogUtil.warn("### ", "### 取消执行了:" + request.getTag() + "\ncontext=" + context.getClass().getName());
                        queue.notifyAll();
                    } else {
                        if (networkStack == null) continue;
                        // The listener notifies on the same queue monitor, and the wait below
                        // releases that monitor so the listener can enter it; the thread resumes
                        // on any notifyAll on the queue.
                        networkStack.performRequest(request, new ResponseListener() {
                            @Override
                            public <T> void onFinished(final T t) {
                                synchronized(queue) {
                                    queue.notifyAll();
                                }
                            }
                        });
                        // Block until the listener reports that this request has finished.
                        queue.wait();
                    }
                }
            }
        } catch (InterruptedException e) {
            // Reached when quit interrupts the thread while it blocks in take or wait.
            LogUtil.info("", "### 请求分发器退出");
        }
    }
}
