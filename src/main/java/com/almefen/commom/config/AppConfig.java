package com.almefen.commom.config;

/**
 * App-wide switches. showOpen: whether the splash open ad may be shown (read by MineFragment).
 */
public class AppConfig {
    public static boolean showOpen = true;
}
