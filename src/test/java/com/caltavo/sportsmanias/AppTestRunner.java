package com.caltavo.sportsmanias;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Robolectric's runner, which lets the app's background work of a test (its AsyncTasks still talking to
 * the server) end before the next test starts: a result posted late would run on the next test's main
 * looper while Robolectric is still setting it up. (The Facebook SDK's tasks that wait forever for a
 * Play Services binding share the pool; they run no app code and are not waited for.)
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void afterTest(FrameworkMethod method, Method bootstrappedMethod) {
        try {
            ThreadPoolExecutor pool = (ThreadPoolExecutor) bootstrappedMethod.getDeclaringClass().getClassLoader()
                    .loadClass("android.os.AsyncTask").getField("THREAD_POOL_EXECUTOR").get(null);
            long end = System.currentTimeMillis() + 10000;
            for (int quiet = 0; quiet < 5 && System.currentTimeMillis() < end; ) {
                Thread.sleep(20);
                quiet = !appCodeRunsInBackground() && pool.getQueue().isEmpty() ? quiet + 1 : 0;
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
        super.afterTest(method, bootstrappedMethod);
    }

    static boolean appCodeRunsInBackground() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey().getName().startsWith("AsyncTask")) {
                for (StackTraceElement frame : thread.getValue()) {
                    if (frame.getClassName().startsWith("com.caltavo.sportsmanias.")) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
