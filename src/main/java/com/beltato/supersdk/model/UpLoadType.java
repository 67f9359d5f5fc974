/*
 * Integer codes 1 through 6 for the role and game events named beside each constant.
 */
package com.beltato.supersdk.model;

public class UpLoadType
{
    public static final int  CREATE_ROLE       = 1;     // 创建角色
    
    public static final int  LEVEL_UP          = 2;    // 角色升级
    
    public static final int  START_INSTANCE    = 3;    // 开始闯关
    
    public static final int  FINISH_INSTANCE   = 4;    //闯关完成
    
    public static final int  VIP_LEVEL_UP      = 5;    //VIP升级
    
    public static final int  START_GAME        = 6;    // 登录游戏
}
