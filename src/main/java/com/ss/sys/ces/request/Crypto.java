/*
 * Runs one HTTP request on its own background thread, retries it on a timer, and hands the result
 * to a subclass. start() stores the method, content type and body, then posts messages to a
 * HandlerThread. Each message calls doRequest(), which opens url, writes the body, reads the code
 * and body into public fields and then calls onResponse(). Subclasses set url in their
 * constructor, usually from buildQuery(), and implement onResponse(). The running flag stops a
 * second start() from overlapping a run that is still in progress.
 */
package com.ss.sys.ces.request;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.ss.sys.ces.SdkConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.Locale;

public abstract class Crypto {
    public Context		context;
    public String		url;
    public int			responseCode;
    public byte[]		responseBody;

    private HttpURLConnection	connection;
    private int			method;
    private byte[]		body;
    private int			contentType;
    private String		path;
    public int timeoutMs;
    public int maxRetries;
    /**
     * Number of failed attempts in the current run; start() resets it to 0, and so does the end of
     * a run.
     */
    private int retryCount;
    public Handler handler;
    public HandlerThread handlerThread;
    /**
     * True from start() until the handler thread is quit, and while it is true further start()
     * calls do nothing.
     */
    public boolean			running;


    public Crypto(Context context, String path) {
        this.connection = null;
        this.url = "";
        this.responseCode = -1;
        this.responseBody = null;
        this.timeoutMs = 5000;
        this.maxRetries = 3;
        this.retryCount = this.maxRetries;
        this.running = false;
        this.context = context;
        this.path = path;
    }

    /**
     * Maps the private REQ_ codes to an HTTP verb on the open connection. A code with no case,
     * such as 2, falls back to GET. It must run after openConnection() and before connect().
     */
    private String applyMethod(int method) throws ProtocolException {
        String mthd = "GET";
        switch (method) {
            case REQ_GET:
                mthd = "GET";
                break;
            case REQ_POST:
                mthd = "POST";
                break;
            case REQ_PUT:
                mthd = "PUT";
                break;
            case REQ_DELETE:
                mthd = "DELETE";
                break;
            case REQ_HEAD:
                mthd = "HEAD";
                break;
            case REQ_TRACE:
                mthd = "TRACE";
                break;
        }
        connection.setRequestMethod(mthd);
        return mthd;
    }

    /**
     * Content-Type is set only for the JSON and octet-stream codes, so any other type sends none.
     * Accept-Language puts the default locale first: zh_CN gives "zh_CN,zh;q=0.9", while fr_FR
     * gives "fr_FR,fr;q=0.9,en-US;q=0.6,en;q=0.4". Errors while building this header are
     * swallowed, so the request still goes out.
     */
    private void applyHeaders(int type) {
        String ctype = "";
        switch (type) {
            case CONTENT_TYPE_JSON:
                ctype = "application/json; charset=utf-8";
                break;
            case CONTENT_TYPE_FORM:
                ctype = "application/octet-stream";
                break;
        }
        if (ctype.length() > 0) {
            connection.addRequestProperty("Content-Type", ctype);
        }
        connection.addRequestProperty("Connection", "Keep-Alive");
        try {
            String language = Locale.getDefault().getLanguage();
            if (language.equalsIgnoreCase("zh")) {
                connection.addRequestProperty("Accept-Language", Locale.getDefault().toString() + "," + language + ";q=0.9");
            }
            else {
                connection.addRequestProperty("Accept-Language", Locale.getDefault().toString() + "," + language + ";q=0.9" + ",en-US;q=0.6,en;q=0.4");
            }
        }
        catch (Throwable t) {
        }
    }

    private void setParams(int method, int contentType, byte[] body) {
        this.method = method;
        this.contentType = contentType;
        this.body = body;
    }

    /**
     * Makes one attempt and returns whether it got through without an exception. The outer finally
     * disconnects and clears the connection whichever way the attempt ends.
     */
    private boolean doRequest() {
        // a request counts as done once connected, even if reading the response fails
        boolean ret = true;
        try {
            try {
                URL uri = new URL(this.url);
                this.connection = (HttpURLConnection)uri.openConnection();
                this.connection.setConnectTimeout(timeoutMs);
                this.connection.setReadTimeout(timeoutMs);
                this.applyMethod(this.method);
                this.applyHeaders(this.contentType);
                // The body is sent only when it is non-null and non-empty. setDoOutput has to come
                // before getOutputStream for the write to be allowed.
                if (this.body != null) {
                    if (this.body.length > 0) {
                        this.connection.setDoOutput(true);
                        OutputStream os = this.connection.getOutputStream();
                        os.write(this.body);
                        os.flush();
                        os.close();
                    }
                }
                this.connection.connect();
                InputStream is = null;
                try {
                    // If this throws, responseCode and responseBody keep their earlier values (-1
                    // and null before any response), and the attempt is not marked as failed.
                    this.responseCode = this.connection.getResponseCode();
                    is = this.connection.getInputStream();
                    this.responseBody = readStream(is);
                }
                catch (Throwable t) {
                }
                finally {
                    if (is != null) {
                        is.close();
                    }
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
                ret = false;
            }
        }
        finally {
            if (this.connection != null) {
                this.connection.disconnect();
                this.connection = null;
            }
        }
        // onResponse runs on the handler thread, and its return value has no effect on the retry
        // decision.
        if (ret) {
            this.onResponse(this.responseCode, this.responseBody);
        }
        return ret;
    }

    public abstract boolean onResponse(int code, byte[] body);

    /**
     * Builds the query that subclasses append to their path; it begins with "?" so it can follow
     * the path directly. app_ver is left out when the package lookup throws, and did is added only
     * when SdkConfig.deviceId is non-empty.
     */
    public String buildQuery() {
        String query = "";
        query += "?os=0";
        query += "&ver=0.5.01.17";
        query += "&m=0";
        try {
            query += "&app_ver=" +
                    context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        query += "&region=" + context.getResources().getConfiguration().locale.getCountry();
        query += "&appkey=" + SdkConfig.appKey;
        if (SdkConfig.deviceId.length() > 0) {
            query += "&did=" + SdkConfig.deviceId;
        }
        return query;
    }

    /**
     * Being synchronized together with the running check means two callers cannot start
     * overlapping runs. Each run gets a fresh HandlerThread. The first message is sent at once,
     * and each failed attempt schedules the next one 5000 ms later. With maxRetries 3, attempts
     * happen at 0, 5 and 10 seconds; the message at 15 seconds sees retryCount 3 and quits without
     * trying again.
     */
    public synchronized void start(int method, int type, byte[] body) {
        if (this.running) {
            return;
        }
        this.setParams(method, type, body);
        this.running = true;
        this.retryCount = 0;
        this.handlerThread = new HandlerThread("request");
        this.handlerThread.start();
        this.handler = new Handler(this.handlerThread.getLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The limit is checked before the attempt, so the thread quits on the message that
                // follows the last failure, not right after that failure.
                if (Crypto.this.retryCount >= Crypto.this.maxRetries) {
                    Crypto.this.running = false;
                    Crypto.this.retryCount = 0;
                    Crypto.this.handlerThread.quit();
                    return false;
                }
                if (Crypto.this.doRequest()) {
                    Crypto.this.running = false;
                    Crypto.this.retryCount = 0;
                    Crypto.this.handlerThread.quit();
                    return true;
                }
                Crypto.this.handler.sendEmptyMessageDelayed(1, 5000L);
                ++Crypto.this.retryCount;
                return false;
            }
        });
        this.handler.sendEmptyMessage(1);
    }

    /**
     * Copies the stream in 256-byte chunks until read returns 0 or less. An empty stream gives an
     * empty array.
     */
    public byte[] readStream(InputStream is) throws IOException {
        ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        int n = 0;
        while ((n = is.read(buffer, 0, buffer.length)) > 0) {
            bytestream.write(buffer, 0, n);
        }
        return bytestream.toByteArray();
    }

    /**
     * Request method codes read by applyMethod; no code is defined for 2.
     */
    private static final int REQ_GET = 0;
    private static final int REQ_POST = 1;
    private static final int REQ_PUT = 3;
    private static final int REQ_DELETE = 4;
    private static final int REQ_HEAD = 5;
    private static final int REQ_TRACE = 6;
    /**
     * Content type codes read by applyHeaders.
     */
    private static final int CONTENT_TYPE_JSON = 1;
    private static final int CONTENT_TYPE_FORM = 2;
}
