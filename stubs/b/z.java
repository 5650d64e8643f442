// Replacement for the obfuscated HTTP client package b: the client (OkHttpClient), handing on to okhttp3.
package b;

import okhttp3.OkHttpClient;

public class z {
    final OkHttpClient client = new OkHttpClient();

    /** newCall */
    public e a(ac request) {
        return new e(client.newCall(request.request));
    }
}
