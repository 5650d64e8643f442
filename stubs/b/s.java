// Replacement for the obfuscated HTTP client package b: a form body (okhttp3.FormBody) and its builder.
package b;

import okhttp3.FormBody;

public class s {
    final FormBody body;

    s(FormBody body) {
        this.body = body;
    }

    public static class a_2 {
        final FormBody.Builder builder = new FormBody.Builder();

        /** add */
        public a_2 a(String name, String value) {
            builder.add(name, value);
            return this;
        }

        /** build */
        public s a() {
            return new s(builder.build());
        }
    }
}
