/*
 * Returns a role's permissions as a flat list in which each entry points to its parent through
 * pid.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the permissions of a role; pid 0 is a top-level permission.
 */
public class RolePermissionBean implements Serializable {
    private List<Permission> data;

    public List<Permission> getData() {
        return data;
    }

    public void setData(List<Permission> data) {
        this.data = data;
    }

    /**
     * Serializable, so single entries can be passed on without the wrapper.
     */
    public static class Permission implements Serializable {
        private int id;
        /**
         * Holds another entry's id; the list itself is flat, so the hierarchy exists only through
         * these links.
         */
        private int pid;
        private String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getPid() {
            return pid;
        }

        public void setPid(int pid) {
            this.pid = pid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
