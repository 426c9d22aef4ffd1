package com.calrolix.ffb.basemapdesn.map;

/**
 * 手机定位的入口，同 com.calrolix.ffb.basemapdesn.location.MapLoader(全部由它完成)
 */
public final class MapLoader extends com.calrolix.ffb.basemapdesn.location.MapLoader {

    private MapLoader() {
    }
}
