package com.jalrebex.wuke.sharesdk.onekeyshare;

// 快捷分享的主题：CLASSIC 经典主题，SKYBLUE 天空蓝主题
public enum OnekeyShareTheme {
    CLASSIC, SKYBLUE
}
