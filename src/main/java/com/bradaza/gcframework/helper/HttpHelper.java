/*
 * Runs every request through one private execute(), which opens an HttpURLConnection, posts a body
 * if there is one, and turns any non-200 status or exception into an HttpException carrying an
 * errCode. post() and get() run execute() on the pooled threads and map HttpException to onFailed;
 * doGet() runs it on the caller's thread and maps it to null. Only post() adds decryption, and an
 * undecryptable reply is reported as errCode -1.
 */
package com.bradaza.gcframework.helper;

import com.bradaza.gcframework.callback.GCHttpResultCallback;
import com.bradaza.gcframework.utils.CryptoUtil;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * HTTP for the SDK. Requests run on background threads and answer their callback there: the reply
 * text on HTTP 200, else a JSON failure {"errCode": -1 or the HTTP status, "msg": ...}.
 * Connections time out, so no call hangs.
 */
public class HttpHelper {
    /**
     * Milliseconds: up to 5 s to connect and 10 s between reads, so a stalled call ends in a
     * SocketTimeoutException, reported as errCode -1.
     */
    private static final int CONNECT_TIMEOUT = 5000;
    private static final int READ_TIMEOUT = 10000;
    private static HttpHelper instance;
    /**
     * A cached pool starts a new thread whenever all threads are busy and reuses idle ones; daemon
     * threads don't keep the process alive on their own.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "gc-http");
            thread.setDaemon(true);
            return thread;
        }
    });

    public static synchronized HttpHelper getInstance() {
        if (instance == null) {
            instance = new HttpHelper();
        }
        return instance;
    }

    /**
     * Posts an encrypted body. The reply is decrypted with key before it reaches onSuccess, unless
     * plainReply is set, when it is handed on as it came.
     */
    public void post(final String url, final byte[] body, final String key, final boolean plainReply, final GCHttpResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String reply;
                try {
                    reply = execute(url, body);
                } catch (HttpException e) {
                    callback.onFailed(e.json());
                    return;
                }
                // A null from decrypt, whatever the cause, becomes an errCode -1 failure rather
                // than reaching onSuccess.
                String text = plainReply ? reply : CryptoUtil.decrypt(key, reply);
                if (text == null) {
                    callback.onFailed(failure(-1, "undecryptable reply from " + url));
                } else {
                    callback.onSuccess(text);
                }
            }
        });
    }

    /** A plain GET. */
    public void get(final String url, final GCHttpResultCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    callback.onSuccess(execute(url, null));
                } catch (HttpException e) {
                    callback.onFailed(e.json());
                }
            }
        });
    }

    public void request(String url, GCHttpResultCallback callback) {
        get(url, callback);
    }

    /** A plain GET on the calling thread: the body, or null on any failure. */
    public String doGet(String url) {
        // Blocks the caller for the whole exchange, up to the connect and read timeouts, and
        // discards the error detail that get() would pass on.
        try {
            return execute(url, null);
        } catch (HttpException e) {
            return null;
        }
    }

    private String execute(String url, byte[] body) throws HttpException {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Without a body the connection keeps HttpURLConnection's default GET method.
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            // Every status but 200, including other 2xx codes such as 204, counts as a failure,
            // with the status as errCode.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpException(status, "HTTP " + status + " from " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Reads 4 KB at a time until end of stream, then decodes the whole body as UTF-8
                // at once, so multi-byte characters split across chunks stay intact.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } catch (HttpException e) {
            throw e;
        } catch (Exception e) {
            throw new HttpException(-1, e.getClass().getSimpleName() + ": " + e.getMessage());
        } finally {
            if (connection != null) {
                // Releases the connection on every path, success or failure.
                connection.disconnect();
            }
        }
    }

    private static String failure(int errCode, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("errCode", errCode);
        json.addProperty("msg", msg);
        return json.toString();
    }

    /**
     * Carries errCode so that json() can build the same failure text that post() uses for
     * decryption errors.
     */
    private static class HttpException extends Exception {
        private final int errCode;

        HttpException(int errCode, String msg) {
            super(msg);
            this.errCode = errCode;
        }

        String json() {
            return failure(errCode, getMessage());
        }
    }
}
