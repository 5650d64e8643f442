// Replacement for the obfuscated HTTP client package b: a call (okhttp3.Call).
package b;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class e {
    final Call call;

    e(Call call) {
        this.call = call;
    }

    /** enqueue */
    public void a(final f callback) {
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException ex) {
                callback.onFailure(e.this, ex);
            }

            @Override
            public void onResponse(Call c, Response response) {
                callback.onResponse(e.this, new ae(response));
            }
        });
    }
}
