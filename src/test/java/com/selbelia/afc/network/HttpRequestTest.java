/*
 * Drives HttpRequest.get against a local JDK HttpServer and checks, through a recording callback,
 * which callbacks run, in what order, and that each one runs on the main looper. A 200 runs start,
 * response, success, finish. A 404 runs start, response, failure, finish. A request whose key is
 * removed from HttpTaskHandler right after sending gets only start. The server also records each
 * request's raw query and Channel header, so the test can see the form part arrive in the GET
 * query and the configured common header arrive with the request.
 */
package com.selbelia.afc.network;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /**
     * Builds a callback that appends one entry per call to calls. An entry made off the main
     * looper gets an "off main: " prefix, so a callback on the wrong thread shows up as a list
     * mismatch in the same assertEquals.
     */
    private static StringHttpRequestCallback recorder(List<String> calls) {
        return new StringHttpRequestCallback() {
            private void add(String call) {
                calls.add(Looper.myLooper() == Looper.getMainLooper() ? call : "off main: " + call);
            }

            @Override
            public void onStart() {
                add("start");
            }

            @Override
            public void onResponse(Response response, String content, Headers headers) {
                add("response " + response.code());
            }

            @Override
            protected void onSuccess(String content) {
                add("success " + content);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                add("failure " + errorCode);
            }

            @Override
            public void onFinish() {
                add("finish");
            }
        };
    }

    /**
     * Polls up to 100 times, 20 ms apart (about 2 s). Each pass sleeps so the network thread can
     * work, then idles the paused main looper so posted callbacks run. It returns early once until
     * holds size entries; otherwise it just stops and leaves the assertion to report what is
     * missing.
     */
    private static void settle(List<?> until, int size) throws InterruptedException {
        for (int i = 0; i < 100 && until.size() < size; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void answersOnTheMainThreadAndDropsRemovedScreens() throws Exception {
        List<String> received = new ArrayList<>();
        // Port 0 lets the system pick a free port, which is read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.add(exchange.getRequestURI().getRawQuery() + " " + exchange.getRequestHeaders().getFirst("Channel"));
            boolean missing = exchange.getRequestURI().getPath().equals("/missing");
            byte[] body = "{\"code\":0}".getBytes();
            // For the 404 the length -1 means no body is sent, which is why the write is skipped;
            // for the 200 the exact body length is declared.
            exchange.sendResponseHeaders(missing ? 404 : 200, missing ? -1 : body.length);
            if (!missing) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The singleton is configured here with a common Channel header, which the handler copies
        // into received.
        OkHttpFinal.getInstance().init(new OkHttpFinalConfiguration.Builder()
                .setCommenHeaders(new Headers.Builder().add("Channel", "android").build()).build());
        List<String> calls = new ArrayList<>();

        // The string the lambda returns is the key that removeTask matches further down; the third
        // request uses a different key, so removing it leaves the others alone.
        RequestParams params = new RequestParams(() -> "screen");
        params.addFormDataPart("zkCustomerId", "7");
        HttpRequest.get(base + "/ok", params, recorder(calls));
        settle(calls, 4);
        assertEquals(List.of("start", "response 200", "success {\"code\":0}", "finish"), calls);
        // The recorded line is the query and then the header: zkCustomerId=7 from the form part
        // and android from the common headers.
        assertEquals("zkCustomerId=7 android", received.get(0));

        calls.clear();
        HttpRequest.get(base + "/missing", new RequestParams(() -> "screen"), recorder(calls));
        settle(calls, 4);
        assertEquals(List.of("start", "response 404", "failure 404", "finish"), calls);

        calls.clear();
        HttpRequest.get(base + "/ok", new RequestParams(() -> "closed screen"), recorder(calls));
        // removeTask runs before settle lets anything queued on the main looper run. A second
        // entry never arrives, so settle waits its full 2 s and only start is expected.
        HttpTaskHandler.getInstance().removeTask("closed screen");
        settle(calls, 2);
        assertEquals(List.of("start"), calls);
        server.stop(0);
    }
}
