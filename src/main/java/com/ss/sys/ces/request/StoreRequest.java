/*
 * Fetches from the /v2/s endpoint and keeps the decoded reply through ResponseStore when
 * ResponseStore.isValid accepts it.
 */
package com.ss.sys.ces.request;

import android.content.Context;

import com.ss.sys.ces.Codec;
import com.ss.sys.ces.ResponseStore;

public class StoreRequest extends Crypto {
    public StoreRequest(Context context, String path) {
        super(context, path);
        this.url = Endpoint.baseUrl() + "/v2/s" + this.buildQuery();
    }

    @Override
    public boolean onResponse(int code, byte[] body) {
        boolean ret = false;
        try {
            // Unlike the status request, an empty 200 body is still decoded and checked. The
            // result is true only when the decoded text was judged valid.
            if (code == 200 && body != null) {
                byte[] data = Codec.decode(body);
                String result = new String(data);
                ret = ResponseStore.isValid(result);
                if (ret) {
                    ResponseStore.save(result);
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return ret;
    }
}
