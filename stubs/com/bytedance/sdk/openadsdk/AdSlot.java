// Stand-in for the Pangle ad SDK's ad request (com.bytedance.sdk.openadsdk.AdSlot): the slot's code
// id and the user it is asked for.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    String userId;

    public String getCodeId() { return codeId; }

    public static class Builder {
        private final AdSlot slot = new AdSlot();
        public Builder setCodeId(String codeId) { slot.codeId = codeId; return this; }
        public Builder setUserID(String userId) { slot.userId = userId; return this; }
        public AdSlot build() { return slot; }
    }
}
