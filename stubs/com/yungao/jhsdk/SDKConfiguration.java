// Stand-in for the Yungao ad SDK's configuration: it holds the context it was built with.
package com.yungao.jhsdk;

import android.content.Context;

public class SDKConfiguration {
    private final Context context;

    private SDKConfiguration(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public static class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public SDKConfiguration build() {
            return new SDKConfiguration(context);
        }
    }
}
