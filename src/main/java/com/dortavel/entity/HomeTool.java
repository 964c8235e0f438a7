package com.dortavel.entity;

import java.util.List;

public class HomeTool extends HomePageData {
    public List<MessageButtonEntity> ToolButtonList;

    @Override
    public int getType() {
        return ItemType.TOOL.ordinal();
    }
}
