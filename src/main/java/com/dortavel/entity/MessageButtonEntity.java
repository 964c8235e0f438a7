package com.dortavel.entity;

/**
 * 工具按钮：JumpType 7 打开链接，8 扫码，9 固定页面
 */
public class MessageButtonEntity {
    public String Icon;
    public String Title;
    public int JumpType;
    public String Link;
}
