// Stand-in for the app's backend and web services: reverse geocoding and place search over the place list.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Places are {title, address, township, city, latitude, longitude}; a location is "lng,lat". */
class Places {
    private static final double NEARBY_METERS = 5000;

    /** The nearest place's township and address, and the places within 5 km, nearest first. */
    static JsonObject reverseGeocode(JsonArray places, String location) {
        double[] at = lngLat(location);
        List<JsonObject> sorted = byDistance(places, at);
        JsonObject component = new JsonObject();
        JsonObject regeocode = new JsonObject();
        JsonArray pois = new JsonArray();
        if (!sorted.isEmpty()) {
            component.add("township", sorted.get(0).get("township"));
            regeocode.add("formatted_address", sorted.get(0).get("address"));
        }
        for (JsonObject p : sorted) {
            double d = distance(at, p);
            if (d > NEARBY_METERS) break;
            JsonObject poi = new JsonObject();
            poi.add("name", p.get("title"));
            poi.add("address", p.get("address"));
            poi.addProperty("distance", String.valueOf(Math.round(d)));
            pois.add(poi);
        }
        regeocode.add("addressComponent", component);
        regeocode.add("pois", pois);
        JsonObject out = new JsonObject();
        out.add("regeocode", regeocode);
        return out;
    }

    /** Places whose title or address holds the keywords (and whose city holds the city, if given); nearest first when a location is given. */
    static JsonArray search(JsonArray places, String keywords, String city, String location) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : location == null ? places : toArray(byDistance(places, lngLat(location)))) {
            JsonObject p = e.getAsJsonObject();
            boolean match = keywords != null && (p.get("title").getAsString().contains(keywords) || p.get("address").getAsString().contains(keywords));
            if (match && (city == null || p.get("city").getAsString().contains(city))) found.add(p);
        }
        return toArray(found);
    }

    private static List<JsonObject> byDistance(JsonArray places, double[] at) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement e : places) sorted.add(e.getAsJsonObject());
        sorted.sort(Comparator.comparingDouble(p -> distance(at, p)));
        return sorted;
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static double[] lngLat(String location) {
        String[] p = location.split(",");
        return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
    }

    /** Great-circle distance in metres. */
    private static double distance(double[] at, JsonObject p) {
        double lat1 = Math.toRadians(at[1]), lat2 = Math.toRadians(p.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLng = Math.toRadians(p.get("longitude").getAsDouble() - at[0]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6_371_000 * Math.asin(Math.sqrt(h));
    }
}
