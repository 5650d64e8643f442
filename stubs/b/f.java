// Replacement for the obfuscated HTTP client package b: the call callback (okhttp3.Callback).
package b;

import java.io.IOException;

public interface f {
    void onFailure(e call, IOException e);

    void onResponse(e call, ae response);
}
