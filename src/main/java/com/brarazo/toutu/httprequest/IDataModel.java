/*
 * Declares the single contract for turning a stored address into a width-specific request URL.
 */
package com.brarazo.toutu.httprequest;

/**
 * 网络请求数据模型帮助类，主要用于处理URL
 * <p/>
 */
public interface IDataModel {

    String buildDataModelUrl(int width);
}
