/*
 * Static entry point for statistics events. report turns an action pair plus alternating key/value
 * strings into a StatisticsRequest and passes it to the single static listener. The public
 * addRequest, onEvent and onEventValue methods all delegate to report. Without a listener, the
 * request is logged and dropped.
 */
package cc.zenlabex.common.stats;

import android.util.Pair;

import com.rentavik.architecture.logging.LogUtils;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

public class BaseStatisticsAgent {
	protected static String TAG = "BaseStatisticsAgent";
	
	static {
		new ConcurrentHashMap<String, Long>();
	}
	
	/**
	 * Requests are delivered only once subclass or same-package code has assigned this field.
	 */
	protected static StatisticsListener listener = null;
	
	protected static void addRequest(StatisticsRequest request) {
        if (listener != null) {
            listener.onRequest(request);
        } else {
        	LogUtils.error(TAG, "error, BaseStatisticsAgent addRequest, cmd:"+ request.command);
            return;
        }
	}

    // The names the screens report events under; each is report(action, data).
    public static void addRequest(Pair<Integer, String> action) {
        report(action);
    }

    public static void onEvent(Pair<Integer, String> action, String... data) {
        report(action, data);
    }

    public static void onEventValue(Pair<Integer, String> action, String... data) {
        report(action, data);
    }

    public static void report(Pair<Integer, String> action, String... data){
        HashMap<String, String> hash = new HashMap<>();
        // The action's integer becomes a key holding its string; for example, Pair(12, "open")
        // gives {"12": "open"}.
        hash.put(action.first.toString(), action.second);

        // data must alternate key and value, so ("a", "1", "b", "2") adds a=1 and b=2. An odd
        // count throws ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps
        // its last value.
        for (int i = 0; i < data.length; i += 2){
            hash.put(data[i], data[i + 1]);
        }

        StatisticsRequest request = new StatisticsRequest();
        request.command = action.first;
        request.extras = hash;
        StatisticsRequest.toQueryString(hash);
        addRequest(request);
    }
}
