package com.example.BaiduMap.util;

/**
 * 地图库的文字工具，与 com.example.BaiduMap.address.DirectionFormatter 是同一个(format、getString 都由它做)。
 */
public class DirectionFormatter extends com.example.BaiduMap.address.DirectionFormatter {
}
