/*
 * Reply wrapper for a paged rider list: status and msg are public fields, and data holds the page
 * count and the rows of this page.
 */
package com.bravovio.horseman.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply with one page of riders.
 */
public class HorsemanListBean implements Serializable {
    public int status;
    public String msg;
    public HorsemanListData data;

    public static class HorsemanListData {
        /**
         * Total page count as reported, 0 when the reply leaves it out.
         */
        private int pages;
        private List<HorsemanInfoData> rows;

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<HorsemanInfoData> getRows() {
            return rows;
        }

        public void setRows(List<HorsemanInfoData> rows) {
            this.rows = rows;
        }
    }
}
