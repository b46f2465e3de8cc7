// Stand-in for the ad SDK's repackaged OkHttp (outside code): MultipartBody and its Builder (okhttp3).
package com.lorradex.bd;

import okhttp3.MultipartBody;

public class az extends gy {
    /** MultipartBody.FORM */
    public static final m qs = new m(MultipartBody.FORM);

    az(MultipartBody body) {
        super(body);
    }

    /** MultipartBody.Builder */
    public static class hl {
        private final MultipartBody.Builder builder = new MultipartBody.Builder();

        /** setType */
        public hl hl(m type) {
            builder.setType(type.mediaType);
            return this;
        }

        /** addFormDataPart */
        public hl hl(String name, String filename, gy body) {
            builder.addFormDataPart(name, filename, body.body);
            return this;
        }

        /** build */
        public az hl() {
            return new az(builder.build());
        }
    }
}
