/*
 * Reply wrapper whose company list is reached through getData().getRows(); either step can return
 * null.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with the outside delivery companies bound to a store.
 */
public class GetBindCompanyBean implements Serializable {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private List<DistributionCompanyBean> rows;

        public List<DistributionCompanyBean> getRows() {
            return rows;
        }

        public void setRows(List<DistributionCompanyBean> rows) {
            this.rows = rows;
        }
    }
}
