/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/** A friend-request tip: one change-info item per requester. */
public class TIMSNSSystemElem extends TIMElem {

    private final List<TIMSNSChangeInfo> infos = new ArrayList<>();

    TIMSNSSystemElem(Iterable<JsonElement> items) {
        super(TIMElemType.SNSTips);
        for (JsonElement e : items) {
            JsonObject o = e.getAsJsonObject();
            infos.add(new TIMSNSChangeInfo(o.get("identifier").getAsString(), o.get("nickName").getAsString(), o.get("source").getAsString()));
        }
    }

    public TIMSNSSystemType getSubType() {
        // Always the add-friend-request subtype, whatever change the server reported.
        return TIMSNSSystemType.TIM_SNS_SYSTEM_ADD_FRIEND_REQ;
    }

    public List<TIMSNSChangeInfo> getChangeInfoList() {
        return infos;
    }
}
