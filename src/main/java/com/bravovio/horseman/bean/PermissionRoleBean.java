/*
 * Nests the role list two levels down, data and then rows, with each row a role that a picker can
 * show by name.
 */
package com.bravovio.horseman.bean;

import com.bravovio.horseman.bean.CommonPickerBean;
import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of permission roles.
 */
public class PermissionRoleBean implements Serializable {
    private PermissionRoleData data;

    public PermissionRoleData getData() {
        return data;
    }

    public void setData(PermissionRoleData data) {
        this.data = data;
    }

    public static class PermissionRoleData {
        /**
         * Null until set; the class holds no paging fields besides this list.
         */
        private List<PermissionRole> rows;

        public List<PermissionRole> getRows() {
            return rows;
        }

        public void setRows(List<PermissionRole> rows) {
            this.rows = rows;
        }

        public static class PermissionRole extends CommonPickerBean {
            private String roleName;

            /**
             * Makes the picker show roleName; a role whose name was never set gives null here.
             */
            @Override
            public String getPickerViewText() {
                return roleName;
            }

            public String getRoleName() {
                return roleName;
            }

            public void setRoleName(String roleName) {
                this.roleName = roleName;
            }
        }
    }
}
