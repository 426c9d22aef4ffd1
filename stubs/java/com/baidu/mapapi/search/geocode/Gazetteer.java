// Part of the Baidu map SDK stand-in: the small gazetteer the GeoCoder stand-in answers from
// (a few Chinese cities and landmarks, BD-09 coordinates, approximate).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

final class Gazetteer {
    /** A point farther than this from every place has no address. */
    private static final double MAX_DISTANCE_METERS = 100000;
    private static final double EARTH_RADIUS_METERS = 6378137.0;

    static final class Place {
        final String name;
        final String address;
        final LatLng location;

        Place(String name, String address, double lat, double lng) {
            this.name = name;
            this.address = address;
            this.location = new LatLng(lat, lng);
        }
    }

    private static final Place[] PLACES = {
            new Place("天安门", "北京市东城区东长安街天安门", 39.915119, 116.403963),
            new Place("北京", "北京市东城区", 39.910924, 116.413387),
            new Place("人民广场", "上海市黄浦区人民大道人民广场", 31.238068, 121.480264),
            new Place("上海", "上海市黄浦区", 31.236276, 121.480248),
            new Place("天河", "广东省广州市天河区", 23.130069, 113.368912),
            new Place("广州", "广东省广州市越秀区", 23.135336, 113.270793),
            new Place("福田", "广东省深圳市福田区", 22.547163, 114.062578),
            new Place("华强北", "广东省深圳市福田区华强北路", 22.552372, 114.095298),
            new Place("南山", "广东省深圳市南山区", 22.539037, 113.936552),
            new Place("深圳", "广东省深圳市福田区", 22.546054, 114.025974),
            new Place("东莞", "广东省东莞市莞城区", 23.027129, 113.758228),
            new Place("佛山", "广东省佛山市禅城区", 23.028109, 113.128514),
            new Place("香港", "香港特别行政区中西区", 22.285171, 114.165113),
            new Place("西湖", "浙江省杭州市西湖区西湖", 30.249370, 120.155205),
            new Place("杭州", "浙江省杭州市上城区", 30.280073, 120.161693),
            new Place("南京", "江苏省南京市玄武区", 32.064678, 118.802891),
            new Place("武汉", "湖北省武汉市江岸区", 30.598467, 114.311831),
            new Place("成都", "四川省成都市青羊区", 30.579511, 104.071297),
            new Place("重庆", "重庆市渝中区", 29.568996, 106.559470),
            new Place("西安", "陕西省西安市莲湖区", 34.265653, 108.953220),
            new Place("天津", "天津市和平区", 39.125596, 117.208093),
    };

    private Gazetteer() {
    }

    /**
     * The place whose name or address best matches the text: the longest name found in it, or a
     * place whose address contains the whole text. city, when given, must appear in the address.
     */
    static Place find(String city, String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String query = text.trim();
        Place best = null;
        for (Place place : PLACES) {
            if (city != null && !city.isEmpty() && !place.address.contains(stripCitySuffix(city))) {
                continue;
            }
            boolean matches = query.contains(place.name) || place.address.contains(query) || place.name.contains(query);
            if (matches && (best == null || place.name.length() > best.name.length())) {
                best = place;
            }
        }
        return best;
    }

    /** The nearest place within MAX_DISTANCE_METERS, or null. */
    static Place nearest(LatLng point) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double d = distance(point, place.location);
            if (d < bestDistance) {
                bestDistance = d;
                best = place;
            }
        }
        return bestDistance <= MAX_DISTANCE_METERS ? best : null;
    }

    private static String stripCitySuffix(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /** Great-circle (haversine) distance in metres. */
    static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.latitude)) * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
