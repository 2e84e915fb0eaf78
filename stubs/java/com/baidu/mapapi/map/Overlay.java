// Stand-in for the Baidu Map SDK's Overlay: anything drawn on the map (markers, lines).
package com.baidu.mapapi.map;

public abstract class Overlay {
}
