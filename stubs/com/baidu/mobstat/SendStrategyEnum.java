// Stand-in for the Baidu Mobile Statistics SDK (com.baidu.mobstat.SendStrategyEnum).
package com.baidu.mobstat;

public enum SendStrategyEnum {
    APP_START, ONCE_A_DAY, SET_TIME_INTERVAL
}
