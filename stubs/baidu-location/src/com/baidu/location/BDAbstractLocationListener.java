/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves: it locates through Android's LocationManager. */
package com.baidu.location;

public abstract class BDAbstractLocationListener {
    public abstract void onReceiveLocation(BDLocation location);
}
