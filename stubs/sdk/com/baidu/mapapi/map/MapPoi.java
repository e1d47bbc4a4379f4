// Stand-in for Baidu's map SDK point of interest (com.baidu.mapapi.map.MapPoi); this map shows none.
package com.baidu.mapapi.map;

public class MapPoi {
}
