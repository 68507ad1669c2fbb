package com.lansazo.lachefuquan.base;

/**
 * 保险信息
 */
public class BaoxianInfo {
}
