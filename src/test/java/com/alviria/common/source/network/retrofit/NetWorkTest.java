/*
 * Sends one GET through NetWork's builder to a MockWebServer in each test and checks how the reply
 * is handled. Code 1 delivers data, and another code reports that code and toasts the server's
 * message. 401 reports a fixed login-timeout text, and an unparsable body fails with code 0 and
 * ResponseConsumer.errorMsg.
 */
package com.alviria.common.source.network.retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alviria.common.source.network.base.DefaultResponse;
import com.alviria.common.source.network.retrofit.convert.JsonConvert;
import com.alviria.common.source.network.retrofit.response.ResponseConsumer;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NetWorkTest {
    private MockWebServer server;
    /**
     * Filled by the callbacks in request; JUnit builds a new instance for each test, so every test
     * starts with all three null.
     */
    private String data;
    private Integer failCode;
    private String failMessage;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start();
        NetWork.getInstance().setBaseUrl(server.url("/").toString());
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void code1DeliversDataFromBaseUrlPlusPath() throws Exception {
        request("{\"code\":1,\"data\":\"plots\",\"message\":\"ok\"}");
        assertEquals("plots", data);
        assertNull(failCode);
        // The recorded path shows "farmland/list" joined to the base URL's "/", with
        // params("page", 2) sent as the query string.
        assertEquals("/farmland/list?page=2", server.takeRequest().getPath());
    }

    @Test
    public void otherCodeShowsServerMessage() throws Exception {
        request("{\"code\":5,\"message\":\"余额不足\"}");
        assertEquals(5, (int) failCode);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        assertNull(data);
    }

    @Test
    public void code401IsLoginTimeout() throws Exception {
        request("{\"code\":401,\"message\":\"unauthorized\"}");
        assertEquals(401, (int) failCode);
        // The message passed to onFail is the client's own text, not the server's "unauthorized".
        assertEquals("登录超时，请重新登录！", failMessage);
    }

    @Test
    public void malformedBodyFailsWithNetworkError() throws Exception {
        request("not json {");
        assertEquals(0, (int) failCode);
        assertEquals(ResponseConsumer.errorMsg, ShadowToast.getTextOfLatestToast());
        assertNull(data);
    }

    private void request(String body) throws InterruptedException {
        server.enqueue(new MockResponse().setBody(body));
        // The empty anonymous JsonConvert subclass keeps DefaultResponse<String> in its generic
        // superclass, where it can be read at runtime.
        NetWork.<DefaultResponse<String>>get("farmland/list").params("page", 2)
                .converter(new JsonConvert<DefaultResponse<String>>() {
                })
                .defaultConfig(new ResponseConsumer<DefaultResponse<String>>() {
                    @Override
                    public void onSuccess(DefaultResponse<String> response) {
                        data = response.getData();
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        super.onFail(code, msg);
                        failCode = code;
                        failMessage = msg;
                    }
                });
        // The request runs on the io scheduler and the result is posted to the main looper.
        for (int i = 0; i < 500 && data == null && failCode == null; i++) {
            // Polls up to 500 rounds of 10 ms, about five seconds. The loop ends silently on
            // timeout, so a missing callback shows up as a failed assertion in the test.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }
}
