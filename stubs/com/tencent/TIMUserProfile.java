/* Stand-in for the Tencent IM SDK (com.tencent), not that library. */
package com.tencent;

import com.google.gson.JsonObject;

public class TIMUserProfile {

    private final String identifier, nickName, location;
    private final TIMFriendGenderType gender;
    private final long birthday;

    TIMUserProfile(JsonObject o) {
        identifier = o.get("identifier").getAsString();
        nickName = o.get("nickName").getAsString();
        gender = TIMFriendGenderType.valueOf(o.get("gender").getAsString());
        birthday = o.get("birthday").getAsLong();
        location = o.get("location").getAsString();
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getNickName() {
        return nickName;
    }

    public String getRemark() {
        // Always empty here; the SDK returns the remark set for this user.
        return "";
    }

    public TIMFriendGenderType getGender() {
        return gender;
    }

    public long getBirthday() {
        return birthday;
    }

    public String getLocation() {
        return location;
    }
}
