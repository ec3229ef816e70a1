// Stand-in for the Baidu map/location/search SDK, written from this app's callers.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The places the search stand-ins answer from, in place of the maker's online search. Read from
 * the file named by the system property baidu.places, else stubs/baidu/places.txt under the
 * working directory; UTF-8, one place a line ('#' starts a comment): city|name|address|latitude|longitude (BD-09).
 */
public class Places {
    public static List<PoiInfo> all() {
        String path = System.getProperty("baidu.places", "stubs/baidu/places.txt");
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<PoiInfo> places = new ArrayList<PoiInfo>();
        for (String line : lines) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\\|");
            PoiInfo p = new PoiInfo();
            p.city = f[0];
            p.name = f[1];
            p.address = f[2];
            p.location = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
            places.add(p);
        }
        return places;
    }

    /** The places of the city whose name or address contains the keyword, in file order. */
    public static List<PoiInfo> find(String city, String keyword) {
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo p : all()) {
            if (p.city.equals(city) && (p.name.contains(keyword) || p.address.contains(keyword))) {
                found.add(p);
            }
        }
        return found;
    }
}
