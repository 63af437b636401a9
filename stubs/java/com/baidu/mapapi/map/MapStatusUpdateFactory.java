// Stand-in for the Baidu Map SDK's MapStatusUpdateFactory: makes a MapStatusUpdate to a new status.
package com.baidu.mapapi.map;

public class MapStatusUpdateFactory {

    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(status);
    }
}
