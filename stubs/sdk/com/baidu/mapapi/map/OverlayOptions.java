// Stand-in for Baidu's map SDK overlay description (com.baidu.mapapi.map.OverlayOptions).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
