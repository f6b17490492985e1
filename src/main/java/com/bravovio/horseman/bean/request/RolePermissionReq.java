/*
 * Carries one role id, set by the constructor and changeable through the setter; a null id is kept
 * as given.
 */
package com.bravovio.horseman.bean.request;

/**
 * Role whose permissions are asked for.
 */
public class RolePermissionReq {
    private Integer roleId;

    public RolePermissionReq(Integer roleId) {
        this.roleId = roleId;
    }

    public Integer getRoleId() {
        return roleId;
    }

    public void setRoleId(Integer roleId) {
        this.roleId = roleId;
    }
}
