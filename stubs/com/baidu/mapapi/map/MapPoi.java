// Stand-in for the Baidu Map SDK (com.baidu.mapapi), which no registry serves: keeps state, draws no map, searches find nothing.
package com.baidu.mapapi.map;

/** A labelled place of the base map; the stand-in draws no base map, so none is ever clicked. */
public final class MapPoi {
}
