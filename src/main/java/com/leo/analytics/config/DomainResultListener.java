package com.leo.analytics.config;

/**
 * 域名解析的结果监听器
 */
public interface DomainResultListener {

    /**
     * 该方法在选出可用的服务器地址后回调
     * @param domain 解析出的可用的日志服务器 url
     */
    void onDomainSelected(String domain);

    /**
     * 在没有可用的服务器地址时调用
     */
    void onNoDomain();
}
