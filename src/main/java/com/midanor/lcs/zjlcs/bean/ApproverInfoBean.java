package com.midanor.lcs.zjlcs.bean;

import java.io.Serializable;

/**
 * An approver of an order in ZjSettlementBean.approvers. No screen reads a field of it, so it
 * holds none.
 */
public class ApproverInfoBean implements Serializable {
}
