/*
 * Holds one room member's id, name and role; id and name are fixed, while role may be changed in
 * place through setRole.
 */
package com.torvelor.administrator.ibuild.bean.live;

public class RoomUserBean {
    private String id;
    private String name;
    private String role;

    public RoomUserBean(String id, String name, String role) {
        this.id = id;
        this.name = name;
        this.role = role;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
