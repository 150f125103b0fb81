/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

public class TIMCustomElem extends TIMElem {

    private byte[] data = new byte[0];

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getDesc() {
        // No description is kept, so this is always empty, unlike the SDK.
        return "";
    }
}
