/*
 * Queries the /v2/r endpoint and records in SdkConfig.hasReply whether the decoded reply contains
 * any text. The URL is fixed in the constructor from Endpoint.baseUrl() and buildQuery(), so it
 * carries the device ID and locale as they were at construction.
 */
package com.ss.sys.ces.request;

import android.content.Context;

import com.ss.sys.ces.Codec;
import com.ss.sys.ces.SdkConfig;

public class StatusRequest extends Crypto {
    private Context context;

    public StatusRequest(Context context, String path) {
        super(context, path);
        this.context = context;
        this.url = Endpoint.baseUrl() + "/v2/r" + this.buildQuery();
    }

    @Override
    public boolean onResponse(int code, byte[] body) {
        try {
            // Only a 200 response with a non-empty body updates hasReply; any other response
            // leaves it as it was. The bytes go through Codec.decode and are turned into text with
            // the platform default charset.
            if (code == 200 && body != null && body.length > 0) {
                byte[] data = Codec.decode(body);
                String result = new String(data);
                if (!result.equals("")) {
                    SdkConfig.hasReply = true;
                }
                else {
                    SdkConfig.hasReply = false;
                }
            }
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        // Always returns true, even when decoding throws.
        return true;
    }
}
