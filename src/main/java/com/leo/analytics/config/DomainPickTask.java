/*
 * Chooses one log-server domain from the candidates, using the picker's single-domain setting and
 * its weight, then reports the result to an optional listener. A weight of 10 uses the configured
 * domain directly. A weight of 0 defers to checkSinGaDomain with that domain. Any other weight
 * first draws a random number and then calls checkAreaDomain. With no configured domain,
 * checkSinGaDomain gets an empty string.
 */
package com.leo.analytics.config;

import com.leo.analytics.LeoTracker;

/**
 * 域名选择器, 根据收到的服务器配置, 解析取得适合当前客户端的域名
 */
final class DomainPickTask implements Runnable {

    /**
     * 所属的 DomainPicker
     */
    private DomainPicker picker;
    /**
     * 本次解析传入的候选域名
     */
    private final String[] domains;
    /**
     * 监听器
     */
    private final DomainResultListener listener;

    DomainPickTask(DomainPicker picker, String domains[], DomainResultListener listener) {
        this.picker = picker;
        this.domains = domains;
        this.listener = listener;
    }


    @Override
    public final void run() {
        String domain = "";

        if (!picker.mDomain.equals("")) { // 存在单个域名配置
            if (picker.weight == 10) {
                LeoTracker.printDebugMessage("DomainPicker", "权重是 :" + picker.weight + "直接使用该服务器:" + picker.mDomain);
                domain = picker.mDomain;
            } else if (picker.weight == 0) {
                LeoTracker.printDebugMessage("DomainPicker", "权重是 :" + picker.weight + "直接跳过该服务器:" + picker.mDomain);
                domain = picker.checkSinGaDomain(domains, picker.mDomain);
            } else { // 控制地区
                // 生成一个1到8的随机数
                picker.useCount = (int) (1 + Math.random() * (9 - 1));
                LeoTracker.printDebugMessage("DomainPicker", "客户端产生的随机数为 : " + picker.useCount);
                // Before checkAreaDomain runs, useCount is set on the picker to a value from 1 to
                // 8: Math.random() lies in [0,1), so 1 + r * 8 truncates to 1 through 8.
                domain = picker.checkAreaDomain(domains);
            }
        } else { // 不存在单个域名配置
            domain = picker.checkSinGaDomain(domains, "");
        }

        LeoTracker.printDebugMessage("DomainPicker", "所有过程完毕 , domain is : " + domain);
        if (listener != null) {
            // An empty result means no domain was chosen and is reported through onNoDomain.
            // Either callback runs on whatever thread executes this task.
            if (domain.equals("")) {
                listener.onNoDomain();
            } else {
                listener.onDomainSelected(domain);
            }
        }
    }
}
