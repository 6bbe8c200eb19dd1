package com.selbelia.afc.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Running calls by the task key of the screen that made them. Removing a key cancels its calls,
 * and their answers are no longer delivered.
 */
public class HttpTaskHandler {
    private static HttpTaskHandler instance;

    private final Map<String, List<Call>> tasks = new HashMap<>();

    private HttpTaskHandler() {
    }

    public static synchronized HttpTaskHandler getInstance() {
        if (instance == null) {
            instance = new HttpTaskHandler();
        }
        return instance;
    }

    synchronized void addTask(String key, Call call) {
        if (key == null) {
            return;
        }
        List<Call> calls = tasks.get(key);
        if (calls == null) {
            calls = new ArrayList<>();
            tasks.put(key, calls);
        }
        calls.add(call);
    }

    public synchronized void removeTask(String key) {
        List<Call> calls = tasks.remove(key);
        if (calls != null) {
            for (Call call : calls) {
                call.cancel();
            }
        }
    }

    /**
     * Whether the answer of call may still be delivered. Calls sent without a key always may,
     * unless cancelled.
     */
    synchronized boolean isAlive(String key, Call call) {
        if (call.isCanceled()) {
            return false;
        }
        if (key == null) {
            return true;
        }
        List<Call> calls = tasks.get(key);
        return calls != null && calls.contains(call);
    }

    synchronized void finishTask(String key, Call call) {
        List<Call> calls = key == null ? null : tasks.get(key);
        if (calls != null) {
            calls.remove(call);
            if (calls.isEmpty()) {
                tasks.remove(key);
            }
        }
    }
}
