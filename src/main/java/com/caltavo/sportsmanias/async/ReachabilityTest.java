package com.caltavo.sportsmanias.async;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Checks that a TCP connection to host:port can be opened before a request is sent. The check
 * runs on a worker thread; the callback runs on the UI thread, in onPostExecute, unless the
 * activity has finished meanwhile.
 * The two-argument form checks the main backend, www.sportsmanias.com on port 80.
 */
public class ReachabilityTest extends AsyncTask<Void, Void, Boolean> {

    private static final String TAG = "ReachabilityTest";

    private static final String DEFAULT_HOSTNAME = "www.sportsmanias.com";
    private static final int DEFAULT_PORT = 80;
    private static final int TIMEOUT_MS = 5000;

    private Activity activity;
    private String hostName;
    private int port;
    private Callback callback;

    public interface Callback {
        void onReachabilityTestPassed();

        void onReachabilityTestFailed();
    }

    public ReachabilityTest(Activity activity, Callback callback) {
        this(activity, DEFAULT_HOSTNAME, DEFAULT_PORT, callback);
    }

    public ReachabilityTest(Activity activity, String hostName, int port, Callback callback) {
        this.activity = activity;
        this.hostName = hostName;
        this.port = port;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try (Socket socket = new Socket()) {
            // The name is resolved here, on the worker thread. An unknown host fails like a
            // refused connection.
            socket.connect(new InetSocketAddress(hostName, port), TIMEOUT_MS);
            return true;
        } catch (Exception e) {
            Log.d(TAG, hostName + ":" + port + " is not reachable: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean reachable) {
        // A screen closed while the check ran gets no callback, since it could no longer show a
        // dialog or start the request.
        if (callback == null || (activity != null && activity.isFinishing())) {
            return;
        }
        if (reachable != null && reachable) {
            callback.onReachabilityTestPassed();
        } else {
            callback.onReachabilityTestFailed();
        }
    }
}
