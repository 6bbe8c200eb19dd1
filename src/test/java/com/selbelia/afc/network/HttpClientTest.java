/*
 * Runs HttpClient and FileUploadHelper against a business server that listens on the port from
 * HttpApi.Host, so requests built from the app's own host setting reach it. Each test sends real
 * asynchronous requests and blocks in waitFor, which idles the main looper until a callback has
 * written into an array or list. A new activity is set up before each test and passed to the
 * client with every request. The tests cover the common headers, GET, POST and PUT round trips,
 * upload and download, error codes, token storage and multi-file upload.
 */
package com.selbelia.afc.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.selbelia.afc.base.SanyAFCBaseActivity;
import com.selbelia.afc.utils.FileUploadHelper;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import okhttp3.Headers;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.business.BusinessServer;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    /**
     * Shared by all tests in the class; it is started once and stopped once.
     */
    private static BusinessServer server;
    private static String url;
    private SanyAFCBaseActivity activity;

    @BeforeClass
    public static void startServer() throws Exception {
        // afc.host (set by the build) names this machine and a free port; the stand-in listens there
        server = BusinessServer.start(URI.create(HttpApi.Host).getPort());
        // The server's base address, prefixed to every path the tests request.
        url = server.url();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        // A new, fully set-up activity before each test; the client receives it with every
        // request.
        activity = Robolectric.buildActivity(SanyAFCBaseActivity.class).setup().get();
    }

    @Test
    public void getPostAndPutReachTheServerWithTheCommonHeadersAndTheCallbackGetsData() {
        // The headers are read from a RequestParams built for the activity, without sending
        // anything.
        Headers headers = new RequestParams(activity).headers.build();
        assertEquals("application/json", headers.get("Accept"));
        assertEquals("android", headers.get("Channel"));
        assertEquals("android", headers.get("ClientName"));

        assertTrue(get("/v1/service_phone", new HashMap<>()).contains("pagePhone"));

        Map<String, Object> order = new HashMap<>();
        order.put("zkCustomerId", "C1");
        order.put("zkOrderId", "O1");
        order.put("borrowAmt", "180000");
        order.put("borrowTerm", "36");
        order.put("zkCarAmt", "250000");
        order.put("marriageStatus", "10");
        // Creating the order answers with no data, which reaches onSuccess as the string null.
        assertEquals("null", send(true, "/v1/purpose_order", order));
        JsonObject stored = listedOrder();
        assertEquals(36, stored.get("borrowTerm").getAsInt());

        // The purposeId of the listed order tells the PUT which order to change; borrowTerm goes
        // from 36 to 24.
        order.put("purposeId", stored.get("purposeId").getAsLong());
        order.put("borrowTerm", "24");
        send(false, "/v1/purpose_order", order);
        assertEquals(24, listedOrder().get("borrowTerm").getAsInt());
    }

    @Test
    public void anUploadedFileIsDownloadedFromItsAddressAndAMissingOneFails() throws Exception {
        File photo = photo("front.jpg", "front side");
        String[] result = new String[1];
        HttpClient.instance.uploadFile(activity, url + "/v1/upload", photo.getPath(), new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                result[0] = data;
            }
        });
        waitFor(() -> result[0] != null);
        // The documentUrl in the upload answer is the address from which the file can be fetched.
        String address = JsonParser.parseString(result[0]).getAsJsonObject().get("documentUrl").getAsString();

        // Cleared so that waitFor waits for the download's answer, not the upload's.
        result[0] = null;
        HttpClient.instance.downloadFile(activity, address, "copy.jpg", new FileCallbackString() {
            @Override
            public void onSuccess(String path) {
                result[0] = path;
            }
        });
        waitFor(() -> result[0] != null);
        // The downloaded copy must hold the same bytes as the photo that was uploaded.
        assertEquals("front side", new String(Files.readAllBytes(new File(result[0]).toPath()), "UTF-8"));

        // an address the server has no file for (404): an error, and the request still finishes
        List<String> calls = new ArrayList<>();
        HttpClient.instance.downloadFile(activity, url + "/files/0/none.jpg", "none.jpg", new FileCallbackString() {
            @Override
            public void onSuccess(String path) {
                calls.add("success");
            }

            @Override
            public void onError(int code, String desc) {
                calls.add("error");
            }

            @Override
            public void onFinish() {
                // Calls the base onFinish before recording, so its behaviour is kept.
                super.onFinish();
                calls.add("finish");
            }
        });
        waitFor(() -> calls.contains("finish"));
        // Only error and then finish are recorded; success never runs.
        assertEquals(List.of("error", "finish"), calls);
    }

    @Test
    public void aNonZeroCodeReachesOnErrorWithItsMsg() {
        List<String> errors = new ArrayList<>();
        HashMap<String, Object> params = new HashMap<>();
        // Asks for a dictionary code that the server has no entry for.
        params.put("code", "Nothing");
        HttpClient.instance.get(activity, url + "/v1/dicts", params, errorsInto(errors));
        Map<String, Object> code = new HashMap<>();
        code.put("phone", "13800000000");
        // A verify code the server rejects, answered with code 1 and 验证码错误 (wrong code).
        code.put("verifyCode", "0000");
        HttpClient.instance.body(activity, url + "/v1/phone/verify_code", code, errorsInto(errors));
        // The two requests run at the same time, so only the count is awaited, and membership is
        // checked without regard to order.
        waitFor(() -> errors.size() == 2);
        assertTrue(errors.contains("1 没有这个字典：Nothing"));
        assertTrue(errors.contains("1 验证码错误"));
    }

    @Test
    public void theAnswersTokenIsKeptAndSentWithTheNextRequest() {
        SharedPreferences preferences = activity.getSharedPreferences("SANY_TRUCK_ANDFRAME", Context.MODE_PRIVATE);
        // commit() rather than apply() writes the value synchronously, so it is stored before the
        // request reads it.
        preferences.edit().putString("Authorization", "unknown-to-the-server").commit();
        get("/v1/service_phone", new HashMap<>());
        String token = preferences.getString("Authorization", "");
        // The client replaced the unknown token with the one from the answer.
        assertNotEquals("unknown-to-the-server", token);

        // the stand-in hands out a new token to a request without a token it knows
        get("/v1/service_phone", new HashMap<>());
        // A token the server knows is sent and kept, so the stored value stays the same.
        assertEquals(token, preferences.getString("Authorization", ""));
    }

    @Test
    public void uploadFilesAnswersTheAddressesOfBothFiles() throws Exception {
        List<String> files = new ArrayList<>();
        files.add(photo("a.jpg", "A").getPath());
        files.add(photo("b.png", "B").getPath());
        String[] result = new String[1];
        // Both files go up in one call; the callback receives a JSON array with one entry per
        // file.
        FileUploadHelper.uploadFiles(activity, files, new FileCallbackString() {
            @Override
            public void onSuccess(String json) {
                result[0] = json;
            }
        });
        waitFor(() -> result[0] != null);
        JsonArray answers = JsonParser.parseString(result[0]).getAsJsonArray();
        assertEquals(2, answers.size());
        String first = answers.get(0).getAsJsonObject().get("documentUrl").getAsString();
        String second = answers.get(1).getAsJsonObject().get("documentUrl").getAsString();
        // Both addresses point at the server and differ from each other, so each file got its own
        // address.
        assertTrue(first.startsWith(url) && second.startsWith(url));
        assertNotEquals(first, second);
    }

    /**
     * Blocking GET: returns the data string passed to onSuccess, or fails once waitFor's 10
     * seconds are up.
     */
    private String get(String path, HashMap<String, Object> params) {
        String[] result = new String[1];
        HttpClient.instance.get(activity, url + path, params, new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                result[0] = data;
            }
        });
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * post selects body(), which the create call uses; otherwise put() is used.
     */
    private String send(boolean post, String path, Map<String, Object> body) {
        String[] result = new String[1];
        CallbackString callback = new CallbackString() {
            @Override
            protected void onSuccess(String data) {
                result[0] = data;
            }
        };
        if (post) {
            HttpClient.instance.body(activity, url + path, body, callback);
        } else {
            HttpClient.instance.put(activity, url + path, body, callback);
        }
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /**
     * Returns the first order listed for customer C1 and order O1, the order created in the first
     * test.
     */
    private JsonObject listedOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("zkCustomerId", "C1");
        params.put("zkOrderId", "O1");
        return JsonParser.parseString(get("/v1/purpose_order/list", params)).getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * Records each error as its code and message joined by a space, for example 1 验证码错误;
     * super.onError still runs first.
     */
    private static CallbackString errorsInto(List<String> errors) {
        return new CallbackString() {
            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                errors.add(code + " " + msg);
            }
        };
    }

    /**
     * Writes content as UTF-8 into the app's cache directory under name, replacing any earlier
     * file with that name.
     */
    private static File photo(String name, String content) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    /**
     * Polls for up to 10 seconds: each round idles the main looper so that callbacks posted there
     * run, then sleeps 20 ms so the network threads can progress; the final assert fails with a
     * message if the condition never held.
     */
    private static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into an unchecked exception, so callers need no throws
                // clause.
                throw new IllegalStateException(e);
            }
        }
        assertTrue("no answer within 10 s", done.getAsBoolean());
    }
}
