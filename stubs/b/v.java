// Replacement for the obfuscated HTTP client package b: a URL (okhttp3.HttpUrl) and its builder.
package b;

import java.util.List;

import okhttp3.HttpUrl;

public class v {
    final HttpUrl url;

    v(HttpUrl url) {
        this.url = url;
    }

    /** get */
    public static v g(String url) {
        return new v(HttpUrl.get(url));
    }

    /** scheme */
    public String c() {
        return url.scheme();
    }

    /** host */
    public String i() {
        return url.host();
    }

    /** port */
    public int j() {
        return url.port();
    }

    /** pathSegments */
    public List<String> n() {
        return url.pathSegments();
    }

    public static class a_2 {
        final HttpUrl.Builder builder = new HttpUrl.Builder();

        /** scheme */
        public a_2 a(String scheme) {
            builder.scheme(scheme);
            return this;
        }

        /** host */
        public a_2 f(String host) {
            builder.host(host);
            return this;
        }

        /** port */
        public a_2 a(int port) {
            builder.port(port);
            return this;
        }

        /** addPathSegments */
        public a_2 h(String segments) {
            builder.addPathSegments(segments);
            return this;
        }

        /** addQueryParameter */
        public a_2 a(String name, String value) {
            builder.addQueryParameter(name, value);
            return this;
        }

        /** build */
        public v c() {
            return new v(builder.build());
        }
    }
}
