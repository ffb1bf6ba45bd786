/*
 * Base URL of the SDK server API; mutable, so a launcher can set another port.
 */
package com.brivivia.supersdk.core;

/**
 * sdk服务端地址。默认指向本机的服务端替身，测试和示例改为其启动的端口。
 */
public class ApiConfig {

	public static String baseUrl = "http://localhost:8090/api";
}
