/*
 * Shared constants; reportItems lists the report reason labels in display order.
 */
package com.brarazo.toutu.config;

/**
 * @see 常量
 */
public interface Constant {
    
    String[] reportItems = {"广告","低俗色情","攻击歧视","涉政","血腥暴力","赌博","其他"};
    
}
