package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * An entry of OneProductAnalysisBean.list. No screen reads a field of it, so it holds none.
 */
public class OneProductAnalysisListBean implements Serializable {
}
