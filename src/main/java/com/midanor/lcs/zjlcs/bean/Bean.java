/*
 * Holds two lists of LableBean objects, singlelist and mulitylist, behind plain getters and
 * setters. Either list stays null until its setter runs, and each setter stores the reference it
 * is given.
 */
package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;
import java.util.List;

public class Bean implements Serializable {

        private List<LableBean> singlelist;
        private List<LableBean> mulitylist;

        public List<LableBean> getSinglelist() {
                return singlelist;
        }

        public void setSinglelist(List<LableBean> singlelist) {
                this.singlelist = singlelist;
        }

        public List<LableBean> getMulitylist() {
                return mulitylist;
        }

        public void setMulitylist(List<LableBean> mulitylist) {
                this.mulitylist = mulitylist;
        }
}
