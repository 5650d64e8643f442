// Replacement for the obfuscated HTTP client package b: a request (okhttp3.Request) and its two builders.
package b;

import okhttp3.Request;

public class ac {
    final Request request;

    ac(Request request) {
        this.request = request;
    }

    /** Request.Builder as the trackers call it. */
    public static class a {
        final Request.Builder builder = new Request.Builder();

        /** url */
        public a a(String url) {
            builder.url(url);
            return this;
        }

        /** get */
        public a a() {
            builder.get();
            return this;
        }

        /** removeHeader */
        public a b(String name) {
            builder.removeHeader(name);
            return this;
        }

        /** header */
        public a b(String name, String value) {
            builder.header(name, value);
            return this;
        }

        /** build */
        public ac d() {
            return new ac(builder.build());
        }
    }

    /** Request.Builder as the config, analytics and ad requests call it. */
    public static class a_2 extends a {
        public a_2 a(v url) {
            builder.url(url.url);
            return this;
        }

        @Override
        public a_2 a(String url) {
            super.a(url);
            return this;
        }

        @Override
        public a_2 a() {
            super.a();
            return this;
        }

        /** post */
        public a_2 a(s body) {
            builder.post(body.body);
            return this;
        }

        /** addHeader */
        public a_2 a(String name, String value) {
            builder.addHeader(name, value);
            return this;
        }
    }
}
