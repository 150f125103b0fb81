/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class TIMMessage {

    private final List<TIMElem> elems = new ArrayList<>();
    String sender, msgId = "";

    public TIMMessage() {
    }

    TIMMessage(JsonObject m) {
        sender = m.get("sender").getAsString();
        msgId = m.get("msgId").getAsString();
        for (JsonElement x : m.getAsJsonArray("elems")) {
            JsonObject o = x.getAsJsonObject();
            switch (o.get("type").getAsString()) {
                case "Text":
                    TIMTextElem t = new TIMTextElem();
                    t.setText(o.get("text").getAsString());
                    elems.add(t);
                    break;
                case "Custom":
                    TIMCustomElem c = new TIMCustomElem();
                    c.setData(o.get("data").getAsString().getBytes(StandardCharsets.UTF_8));
                    elems.add(c);
                    break;
                case "SNSTips":
                    elems.add(new TIMSNSSystemElem(o.getAsJsonArray("infos")));
                    break;
            }
        }
    }

    JsonObject json() {
        JsonArray a = new JsonArray();
        for (TIMElem e : elems) {
            JsonObject o = new JsonObject();
            o.addProperty("type", e.getType().name());
            if (e instanceof TIMTextElem) o.addProperty("text", ((TIMTextElem) e).getText());
            // Custom data travels as UTF-8 text, so bytes that are not valid UTF-8 come back
            // changed, unlike the SDK.
            if (e instanceof TIMCustomElem) o.addProperty("data", new String(((TIMCustomElem) e).getData(), StandardCharsets.UTF_8));
            a.add(o);
        }
        JsonObject m = new JsonObject();
        m.add("elems", a);
        return m;
    }

    public int addElement(TIMElem elem) {
        elems.add(elem);
        // Always returns 0, where the SDK reports a failure with a nonzero result.
        return 0;
    }

    public int getElementCount() {
        return elems.size();
    }

    public TIMElem getElement(int i) {
        return elems.get(i);
    }

    public String getSender() {
        return sender;
    }

    public String getMsgId() {
        return msgId;
    }
}
