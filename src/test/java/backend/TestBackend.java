/*
 * Runs a BackendServer for a test and points the NetWork singleton at it, so app code under test
 * sends its requests there. post, login and download reach the server directly through OkHttp for
 * test setup. Client callbacks arrive on Robolectric's main looper, so await pumps that looper
 * while it polls. Result and Reply record the two callback styles and block in get until a
 * callback has fired.
 */
package backend;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.expired.entity.FailedNetEntity;
import com.alviria.common.source.network.retrofit.NetWork;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import api.endpoints.DataCallback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The backend stand-in on a free port with the app's client pointed at it, and ways to wait for
 * the client's callbacks (they come back on the main looper).
 */
public class TestBackend {
    public final BackendServer server;
    public final String baseUrl;

    public TestBackend() throws IOException {
        // The port comes from the backend.port system property and is 0 when that property is
        // unset; a non-numeric value throws NumberFormatException here.
        server = new BackendServer(Integer.parseInt(System.getProperty("backend.port", "0")));
        server.start();
        // Built from getPort after start rather than from the requested number, and ends in "/" so
        // relative paths such as "auth/login" append directly.
        baseUrl = "http://127.0.0.1:" + server.getPort() + "/";
        // NetWork is a singleton, so the most recently created TestBackend decides where all later
        // client calls go.
        NetWork.getInstance().setBaseUrl(baseUrl);
    }

    public void stop() {
        server.stop();
    }

    /** Signs in a WeChat user straight over HTTP and returns that user. */
    public JsonElement login(String unionId, String nickName) throws IOException {
        // For example, login("friend-1", "好友") posts {"wxUnionId":"friend-1","nickName":"好友"} and
        // returns the reply's data member.
        return post("auth/login", "{\"wxUnionId\":\"" + unionId + "\",\"nickName\":\"" + nickName + "\"}").getAsJsonObject().get("data");
    }

    /** Posts JSON straight to the server and returns the reply's data. */
    public JsonElement post(String path, String json) throws IOException {
        Request request = new Request.Builder().url(baseUrl + path)
                .post(RequestBody.create(MediaType.parse("application/json"), json)).build();
        // Each call uses a fresh client, and try-with-resources closes the response; a body that
        // is not a JSON object makes parsing throw.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("data");
        }
    }

    /**
     * Takes an absolute URL, not one relative to baseUrl, and returns the raw body bytes.
     */
    public byte[] download(String url) throws IOException {
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().bytes();
        }
    }

    /**
     * Checks done before each round and runs up to 1000 rounds of idling the looper and sleeping
     * 10 ms, about ten seconds in all. If done is still false after that, it fails with "no
     * callback".
     */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (!done.getAsBoolean()) throw new AssertionError("no callback");
    }

    /** A DataCallback that keeps what it is given. */
    public static class Result<T> implements DataCallback<T> {
        public T data;
        public FailedNetEntity failure;
        private boolean done;

        @Override
        public void onDataComplete(T data) {
            this.data = data;
            done = true;
        }

        @Override
        public void onDataNotAvailable(Throwable e, FailedNetEntity failedNetEntity) {
            failure = failedNetEntity;
            done = true;
        }

        /**
         * Returns once either callback has run, so after a failure data stays null; failure()
         * tells the two cases apart.
         */
        public T get() {
            await(() -> done);
            return data;
        }

        public FailedNetEntity failure() {
            await(() -> done);
            return failure;
        }
    }

    /** A ResponseConsumer that keeps the reply's data or the failure code. */
    public static class Reply<T> extends ResponseConsumer<DefaultResponse<T>> {
        public T data;
        public Integer failCode;
        private boolean done;

        @Override
        public void onSuccess(DefaultResponse<T> response) {
            data = response.getData();
            done = true;
        }

        @Override
        public void onFail(int code, String msg) {
            // Calling super keeps ResponseConsumer's own failure handling before the code is
            // recorded.
            super.onFail(code, msg);
            failCode = code;
            done = true;
        }

        public T get() {
            await(() -> done);
            return data;
        }
    }
}
