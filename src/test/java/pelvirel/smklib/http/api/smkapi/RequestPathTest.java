/*
 * Follows a request from parameters to parsed reply. XiaomaUtils.generateApiParams builds the
 * signed form body. registerAndroidClient points the client at a base URL, and api posts the
 * request and reports through ApiCallBack. A local JDK HttpServer records the path, query and
 * decoded body, and always answers with an error reply. The offline and missing-file tests check
 * failures that come before anything is sent. All results land in outcome, which the callback
 * writes and waitForOutcome polls.
 */
package pelvirel.smklib.http.api.smkapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.bravemex.qdingding.app.config.AppConfig;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import pelvirel.smklib.http.api.entity.BaseResponse;
import pelvirel.smklib.http.api.smkapi.xutils3.ApiCallBack;
import pelvirel.smklib.http.api.smkapi.xutils3.XiaomaClient;

/** The request path as the app joins it: AppContext registers the client, HttpTaskX3 posts. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

    /**
     * Holds the reply or the exception, whichever the callback got; null means no outcome yet.
     */
    private final Object[] outcome = new Object[1];

    private final ApiCallBack<BaseResponse> callBack = new ApiCallBack<BaseResponse>() {
        @Override
        public void onSuccess(BaseResponse result) {
            outcome[0] = result;
        }

        @Override
        public void onFailure(Exception e) {
            outcome[0] = e;
        }
    };

    @Test
    public void signsTheSystemAndCallerParametersWithoutTheSignItself() throws Exception {
        ApiParameters params = new ApiParameters();
        params.addParam("userId", "7");
        params.addParam("v", "9.9");
        // Merges the default system parameters with the caller's and adds sign.
        Map<String, String> body = XiaomaUtils.generateApiParams(params);

        assertEquals(AppConfig.AppKEY, body.get("appkey"));
        assertEquals("json", body.get("format"));
        assertEquals("hmac", body.get("signmethod"));
        assertEquals("7", body.get("userId"));
        // The caller's v wins over the default.
        assertEquals("a caller's parameter overrides the default", "9.9", body.get("v"));
        // The sign is removed from a sorted copy, and signing the rest reproduces it, so the
        // signature never covers itself.
        Map<String, String> signed = new TreeMap<>(body);
        String sign = signed.remove("sign");
        assertEquals(XiaomaUtils.signTopRequestNew(signed, AppConfig.AppSECRET, "hmac"), sign);
        // Changing one parameter gives a different signature.
        signed.put("userId", "8");
        assertFalse(sign.equals(XiaomaUtils.signTopRequestNew(signed, AppConfig.AppSECRET, "hmac")));
    }

    @Test
    public void postsTheBodyAndQueryAndParsesTheReply() throws Exception {
        final Map<String, String> seen = new HashMap<>();
        // Port 0 lets the system choose a free port; a backlog of 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
        server.createContext("/", exchange -> {
            seen.put("path", exchange.getRequestURI().getPath());
            seen.put("query", exchange.getRequestURI().getQuery());
            // The body is form-encoded, so it is decoded before the asserts compare plain text.
            seen.put("body", URLDecoder.decode(read(exchange.getRequestBody()), "UTF-8"));
            // An error body sent with HTTP 200 is still parsed into BaseResponse and reaches
            // onSuccess, as the cast at the end shows.
            byte[] reply = "{\"error\":{\"errCode\":3,\"errMsg\":\"no\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(reply);
            }
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            // The module and method are added to the base URL, giving "/api/basic/login".
            XiaomaClient.registerAndroidClient(context, AppConfig.AppKEY, AppConfig.AppSECRET,
                    "http://localhost:" + server.getAddress().getPort() + "/api/");
            ApiParameters params = new ApiParameters();
            params.addParam("mobile", "13800000000");
            // A GET parameter goes to the query string, not to the body.
            params.addGETParam("Type", "headImg");
            XiaomaClient.getInstance().api("basic", "login", params, BaseResponse.class, callBack);
            waitForOutcome();
        } finally {
            // Stopped in finally so the port is freed even when waiting fails.
            server.stop(0);
        }
        assertEquals("/api/basic/login", seen.get("path"));
        assertEquals("Type=headImg", seen.get("query"));
        assertTrue(seen.get("body").contains("mobile=13800000000"));
        assertTrue(seen.get("body").contains("sign="));
        assertEquals(3, ((BaseResponse) outcome[0]).getError().getErrCode());
    }

    @Test
    public void failsWithoutSendingWhenOffline() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the client sends nothing.
        shadowOf(manager).setActiveNetworkInfo(null);
        XiaomaClient.getInstance().api("basic", "login", new ApiParameters(), BaseResponse.class, callBack);

        // Asserted right away: the offline failure reaches the callback before api returns.
        assertEquals("网络不可用", ((Exception) outcome[0]).getMessage());
    }

    @Test
    public void failsWhenThePhotoOrAttachmentCannotBeRead() throws Exception {
        // This file is never created, so reading it fails.
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        ApiParameters params = new ApiParameters();
        params.addImgList(Arrays.asList(gone.getPath()));
        XiaomaClient.getInstance().api("basic", "login", params, BaseResponse.class, callBack);
        // A missing image is reported before api returns, as FileNotFoundException.
        assertTrue(outcome[0] instanceof FileNotFoundException);

        outcome[0] = null;
        params = new ApiParameters();
        // Attachments go through the same read and fail the same way.
        params.getAttachments().put("contract", new FileItem(gone, "image/jpeg"));
        XiaomaClient.getInstance().api("basic", "login", params, BaseResponse.class, callBack);
        assertTrue(outcome[0] instanceof FileNotFoundException);
    }

    private void waitForOutcome() throws InterruptedException {
        // Up to 200 × 25 ms = 5 s, idling the main looper each time so callbacks posted to it get
        // run.
        for (int i = 0; i < 200 && outcome[0] == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(outcome[0]);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and the buffer is never empty, so the loop
        // ends only then.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
