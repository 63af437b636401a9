// Stand-in for the Baidu Location SDK's BDLocationListener: receives each location the client reports.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
