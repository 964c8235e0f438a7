// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.map;

/** Describes an overlay before it is added with BaiduMap.addOverlay. */
public abstract class OverlayOptions {
    abstract Overlay build(BaiduMap map);
}
