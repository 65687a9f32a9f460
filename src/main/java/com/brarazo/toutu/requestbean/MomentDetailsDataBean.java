package com.brarazo.toutu.requestbean;

/**
 * 作品详情
 */
public class MomentDetailsDataBean extends MomentRowBean {
}
