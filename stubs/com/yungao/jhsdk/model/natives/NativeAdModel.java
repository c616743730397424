// Stand-in for the Yungao ad SDK's native ad: the network that served it (its mark) and that
// network's own ad object (its origin).
package com.yungao.jhsdk.model.natives;

public class NativeAdModel {
    private final AdModel adModel;
    private final Object origin;

    public NativeAdModel(String mark, Object origin) {
        this.adModel = new AdModel(mark);
        this.origin = origin;
    }

    public AdModel getAdModel() {
        return adModel;
    }

    public Object getOrigin() {
        return origin;
    }

    public static class AdModel {
        private final String mark;

        AdModel(String mark) {
            this.mark = mark;
        }

        public String getMark() {
            return mark;
        }
    }
}
