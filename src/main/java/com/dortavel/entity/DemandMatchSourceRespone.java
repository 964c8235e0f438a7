/*
 * Response wrapper holding a list of matched listings and a popup flag.
 */
package com.dortavel.entity;

import java.util.List;

/**
 * 源数据：区分新旧房源
 */
public class DemandMatchSourceRespone {
    public List<DemandMatchSource> List;
    public boolean IsPopup;
}
