// Replacement for the obfuscated HTTP client package b: a response (okhttp3.Response) and its body.
package b;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

public class ae {
    final Response response;

    ae(Response response) {
        this.response = response;
    }

    /** body */
    public Body h() {
        return new Body(response.body());
    }

    public static class Body {
        final ResponseBody body;

        Body(ResponseBody body) {
            this.body = body;
        }

        /** bytes */
        public byte[] e() throws IOException {
            return body.bytes();
        }

        /** string; a body that can't be read gives "" */
        public String g() {
            try {
                return body.string();
            } catch (IOException ex) {
                return "";
            }
        }
    }
}
