// Stand-in for the app's backend and web services: what each path does with what it is sent.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The signed-in user is the one who logged in last (the app sends no token), so the server serves
 * one app at a time. Pages count from 1.
 */
class Api {
    static final Object NOT_FOUND = new Object();
    private final Store store;

    Api(Store store) {
        this.store = store;
    }

    static class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    Object serve(BackendServer.Call c) throws Exception {
        synchronized (store) {
            Object result = route(c);
            store.save();
            return result;
        }
    }

    private Object route(BackendServer.Call c) throws Exception {
        switch (c.path) {
            // users
            case "auth/login": return login(c);
            case "user/queryUserInfo": return userById(c.text("userId"));
            case "auth/restoreLog": {
                JsonObject u = store.find("users", "userId", c.text("userId"));
                return u == null ? 0 : u.get("status").getAsInt();
            }
            case "user/bindPhone": userById(c.text("userId")).addProperty("phone", c.text("phone")); return 1;
            case "user/uploadOaid": record("oaids", c).addProperty("userId", store.root.has("currentUserId") ? store.root.get("currentUserId").getAsString() : null); return true;
            case "user/logOut": return logOut(userById(c.text("userId")));
            case "user/reportLogInfo": record("logs", c); return true;
            // farmland groups
            case "farmland/uploadFarmlandGroups": {
                JsonArray out = new JsonArray();
                for (JsonElement g : c.in.getAsJsonArray("data")) out.add(saveGroup(g.getAsJsonObject(), null));
                return out;
            }
            case "farmland/uploadFarmlandGroup": return saveGroup(c.in, null);
            case "farmland/updateFarmlandGroup": return saveGroup(c.in, group(c.text("farmlandGroupId")));
            case "farmland/updateFarmlandGroupName": group(c.text("farmland_group_id")).addProperty("name", c.text("name")); return c.text("name");
            case "farmland/updateFarmlandName": farmland(c.text("farmland_id")).addProperty("name", c.text("name")); return c.text("name");
            case "farmland/deleteFarmlands": return deleteFarmlands(ids(c.in.get("farmland_ids")));
            case "farmland/deleteFarmlandGroups": return deleteGroups(ids(c.in.get("farmland_group_ids")));
            case "farmland/findFarmlandGroup": return group(c.text("farmlandGroupId"));
            case "farmland/findNoUploadsFarmlandGroups": return notUploaded(c);
            // shares
            case "share/shareFarmland": return share(c);
            case "share/fetchShareFarmland": return sharedGroups(c.text("shareFarmlandId"));
            case "share/saveShareFarmland": {
                JsonArray out = new JsonArray();
                for (JsonElement g : sharedGroups(c.text("shareFarmlandId"))) out.add(saveGroup(copy(g.getAsJsonObject()), null));
                return out;
            }
            // products and orders
            case "product/getAllProductGroup": return store.data("products.json");
            case "product/getSupportAllProductGroupByExpired": return products(c.number("expired", 0), c.text("paymentType"));
            case "order/createOrder": return createOrder(c.text("productId"), c.text("payType"));
            case "order/queryOrder": return order("wechatOrderId", c.text("wechatOrderId")).get("orderState").getAsInt() == 80;
            case "order/getOrderList": return page(mine("orders", "useId"), c);
            // config, activities, auth codes, exports
            case "third/queryHistoryLayer": return historyLayers(c);
            case "config/getRewardResourcesAll_V1": return store.data("config.json").getAsJsonObject().get("rewardResources");
            case "config/getAll": return store.data("config.json").getAsJsonObject().get("config");
            case "config/getAdAll": return store.data("config.json").getAsJsonObject().get("ads");
            case "config/getUploadToken": return record("uploadTokens", c, "token", UUID.randomUUID().toString()).get("token");
            case "activity/updateHelper": return helper(c.text("activityId"));
            case "authCode/createAuthCode": return createAuthCode();
            case "authCode/useAuthCode": return useAuthCode(c.text("code"));
            case "authCode/authUser": return issuer();
            case "authCode/canShowAuthCodeDialog": return !authorized();
            case "exportFarmlandUrl/saveExportFarmland": {
                JsonObject r = copy(c.in);
                r.addProperty("id", store.nextId());
                r.add("userId", current().get("userId"));
                store.list("reports").add(r);
                return r;
            }
            case "exportFarmlandUrl/fetchExportFarmland": return page(mine("reports", "userId"), c);
            // web services
            case "other/update": return update(c);
            case "file/upload": return upload(c);
            case "map/image": return mapImage(c);
            case "geo/regeo": return Places.reverseGeocode(store.data("places.json").getAsJsonArray(), c.text("location"));
            case "geo/search": return Places.search(store.data("places.json").getAsJsonArray(), c.text("keywords"), c.text("city"), c.text("location"));
            default: return files(c.path, c.baseUrl);
        }
    }

    // ---- users ----

    private JsonObject login(BackendServer.Call c) {
        boolean wechatShape = c.in.has("wxUnionId");
        String unionId = wechatShape ? c.text("wxUnionId") : c.text("unionId");
        JsonObject user = unionId != null ? store.find("users", "unionId", unionId) : null;
        if (user == null && !wechatShape && c.text("openId") != null) user = store.find("users", "openId", c.text("openId"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userId", String.valueOf(store.nextId()));
            user.addProperty("unionId", unionId);
            user.addProperty("role", "role_normal");
            user.addProperty("status", 1);
            store.list("users").add(user);
        }
        if (wechatShape) {
            user.addProperty("nickname", c.text("nickName"));
        } else {
            for (String key : new String[]{"nickname", "gender", "headImageUrl", "openId", "city", "province"}) user.addProperty(key, c.text(key));
        }
        user.addProperty("token", UUID.randomUUID().toString());
        store.root.add("currentUserId", user.get("userId"));
        if (!wechatShape) return user;
        JsonObject wrapped = new JsonObject();
        wrapped.add("data", user);
        return wrapped;
    }

    private JsonObject userById(String userId) {
        JsonObject user = store.find("users", "userId", userId);
        if (user == null) throw new Failure(0, "用户不存在");
        return user;
    }

    private JsonObject current() {
        JsonObject user = store.root.has("currentUserId") ? store.find("users", "userId", store.root.get("currentUserId").getAsString()) : null;
        if (user == null) throw new Failure(401, "未登录");
        return user;
    }

    private boolean logOut(JsonObject user) {
        user.addProperty("status", 0);
        for (String key : new String[]{"token", "unionId", "openId"}) user.remove(key);
        deleteGroups(idsOf(mine("groups", "userId"), "farmlandGroupId"));
        store.root.remove("currentUserId");
        return true;
    }

    private JsonObject record(String list, BackendServer.Call c, String... extra) {
        JsonObject r = copy(c.in);
        for (int i = 0; i + 1 < extra.length; i += 2) r.addProperty(extra[i], extra[i + 1]);
        store.list(list).add(r);
        return r;
    }

    /** The records of a list that belong to the signed-in user, newest first. */
    private List<JsonObject> mine(String list, String userField) {
        String userId = current().get("userId").getAsString();
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : store.list(list)) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(userField) && userId.equals(o.get(userField).getAsString())) out.add(0, o);
        }
        return out;
    }

    private static JsonArray page(List<JsonObject> items, BackendServer.Call c) {
        int size = c.number("pageSize", 20);
        int from = Math.max(c.number("pageNo", 0), 0) * size;
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(from + size, items.size()); i++) out.add(items.get(i));
        return out;
    }

    // ---- farmland groups ----

    /** Stores a group sent in the upload shape; one of the user's groups with the same clientId, or the given one, is replaced. */
    private JsonObject saveGroup(JsonObject in, JsonObject existing) {
        String userId = in.has("userId") && !in.get("userId").isJsonNull() ? in.get("userId").getAsString() : current().get("userId").getAsString();
        if (existing == null && in.has("clientId")) {
            for (JsonElement e : store.list("groups")) {
                JsonObject g = e.getAsJsonObject();
                if (userId.equals(g.get("userId").getAsString()) && in.get("clientId").equals(g.get("clientId"))) existing = g;
            }
        }
        JsonObject g = existing != null ? existing : new JsonObject();
        if (existing == null) {
            g.addProperty("farmlandGroupId", store.nextId());
            store.list("groups").add(g);
        }
        for (String key : new String[]{"clientId", "name", "createTime", "villageName"}) g.add(key, in.get(key));
        for (String key : new String[]{"area", "length", "latitude", "longitude"}) g.addProperty(key, number(in.get(key)));
        g.addProperty("userId", userId);
        JsonArray lands = new JsonArray();
        JsonElement sent = in.get("farmlands");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                JsonObject land = copy(e.getAsJsonObject());
                JsonElement id = land.get("farmlandId");
                land.addProperty("farmlandId", id == null || id.isJsonNull() ? store.nextId() : id.getAsLong());
                land.add("farmlandGroupId", g.get("farmlandGroupId"));
                land.addProperty("userId", userId);
                for (String key : new String[]{"carWidth", "rangeLength"}) land.addProperty(key, number(land.get(key)));
                lands.add(land);
            }
        }
        g.add("farmlands", lands);
        return g;
    }

    private JsonObject group(String id) {
        JsonObject g = store.find("groups", "farmlandGroupId", id);
        if (g == null) throw new Failure(0, "地块组不存在");
        return g;
    }

    private JsonObject farmland(String id) {
        for (JsonElement e : store.list("groups")) {
            for (JsonElement l : e.getAsJsonObject().getAsJsonArray("farmlands")) {
                if (l.getAsJsonObject().get("farmlandId").getAsString().equals(id)) return l.getAsJsonObject();
            }
        }
        throw new Failure(0, "地块不存在");
    }

    private int deleteFarmlands(List<String> ids) {
        int n = 0;
        for (JsonElement e : store.list("groups")) {
            JsonArray lands = e.getAsJsonObject().getAsJsonArray("farmlands");
            for (int i = lands.size() - 1; i >= 0; i--) {
                if (ids.contains(lands.get(i).getAsJsonObject().get("farmlandId").getAsString())) {
                    lands.remove(i);
                    n++;
                }
            }
        }
        return n;
    }

    private int deleteGroups(List<String> ids) {
        JsonArray groups = store.list("groups");
        int n = 0;
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (ids.contains(groups.get(i).getAsJsonObject().get("farmlandGroupId").getAsString())) {
                groups.remove(i);
                n++;
            }
        }
        return n;
    }

    private JsonArray notUploaded(BackendServer.Call c) {
        List<String> clientIds = ids(c.in.get("clientIds"));
        List<JsonObject> groups = new ArrayList<>();
        String userId = c.text("userId") != null ? c.text("userId") : current().get("userId").getAsString();
        for (JsonElement e : store.list("groups")) {
            JsonObject g = e.getAsJsonObject();
            if (userId.equals(g.get("userId").getAsString()) && !clientIds.contains(String.valueOf(g.get("clientId")).replace("\"", ""))) groups.add(g);
        }
        return page(groups, c);
    }

    /** Ids sent as a JSON array or as a list's text form, e.g. "[3, 7]". */
    private static List<String> ids(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) out.add(x.getAsString());
            return out;
        }
        for (String s : e.getAsString().replaceAll("[\\[\\]\"]", "").split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    private static List<String> idsOf(List<JsonObject> items, String field) {
        List<String> out = new ArrayList<>();
        for (JsonObject o : items) out.add(o.get(field).getAsString());
        return out;
    }

    // ---- shares ----

    private JsonObject share(BackendServer.Call c) {
        JsonObject s = new JsonObject();
        s.addProperty("shareFarmlandId", String.valueOf(store.nextId()));
        JsonArray groups = new JsonArray();
        List<String> chosen = ids(c.in.get("shareList"));
        for (String id : ids(c.in.get("farmlandGroupIds"))) {
            // only the plots the app chose
            JsonObject g = group(id).deepCopy();
            JsonArray lands = new JsonArray();
            for (JsonElement l : g.getAsJsonArray("farmlands")) {
                if (chosen.contains(l.getAsJsonObject().get("farmlandId").getAsString())) lands.add(l);
            }
            g.add("farmlands", lands);
            groups.add(g);
        }
        s.add("groups", groups);
        store.list("shares").add(s);
        JsonObject out = new JsonObject();
        out.add("shareFarmlandId", s.get("shareFarmlandId"));
        return out;
    }

    private JsonArray sharedGroups(String shareId) {
        JsonObject s = store.find("shares", "shareFarmlandId", shareId);
        if (s == null) throw new Failure(0, "分享不存在");
        return s.getAsJsonArray("groups");
    }

    /** A shared group as a new upload: no ids, so saving makes new ones. */
    private static JsonObject copy(JsonObject o) {
        JsonObject c = o.deepCopy();
        if (c.has("farmlands") && c.get("farmlands").isJsonArray()) {
            c.remove("farmlandGroupId");
            c.remove("userId");
            for (JsonElement l : c.getAsJsonArray("farmlands")) {
                l.getAsJsonObject().remove("farmlandId");
                l.getAsJsonObject().remove("farmlandGroupId");
            }
        }
        return c;
    }

    // ---- products and orders ----

    private JsonArray products(int expired, String paymentTypes) throws IOException {
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data("products.json").getAsJsonArray()) {
            JsonObject group = e.getAsJsonObject();
            if (group.get("expired").getAsInt() != expired) continue;
            JsonArray products = new JsonArray();
            for (JsonElement p : group.getAsJsonArray("products")) {
                for (String type : p.getAsJsonObject().get("paymentType").getAsString().split(",")) {
                    if (paymentTypes == null || paymentTypes.contains(type)) {
                        products.add(p);
                        break;
                    }
                }
            }
            group.add("products", products);
            out.add(group);
        }
        return out;
    }

    private JsonObject product(String productId) throws IOException {
        for (JsonElement e : store.data("products.json").getAsJsonArray()) {
            for (JsonElement p : e.getAsJsonObject().getAsJsonArray("products")) {
                if (p.getAsJsonObject().get("productId").getAsString().equals(productId)) return p.getAsJsonObject();
            }
        }
        throw new Failure(0, "商品不存在");
    }

    private JsonObject createOrder(String productId, String payType) throws Exception {
        JsonObject product = product(productId);
        long id = store.nextId();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", id);
        order.addProperty("useId", current().get("userId").getAsLong());
        // epoch milliseconds as text, as the order list reads it
        order.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
        order.addProperty("orderState", 10);
        order.addProperty("wechatOrderId", "wx" + id + System.currentTimeMillis());
        order.add("transactionId", null);
        order.addProperty("payType", payType);
        order.addProperty("alibabaOrderId", "ali" + id + System.currentTimeMillis());
        order.addProperty("productId", product.get("productId").getAsInt());
        store.list("orders").add(order);
        int price = product.get("alipay".equals(payType) ? "alipayCurrentPrice" : "currentPrice").getAsInt();
        JsonObject alipay = new JsonObject();
        alipay.addProperty("orderStr", "out_trade_no=" + order.get("alibabaOrderId").getAsString() + "&total_amount=" + price / 100.0
                + "&subject=" + product.get("title").getAsString());
        JsonObject wechat = new JsonObject();
        wechat.addProperty("appId", store.data("config.json").getAsJsonObject().get("wechatAppId").getAsString());
        wechat.addProperty("partnerId", "stand-in");
        wechat.addProperty("prepayId", order.get("wechatOrderId").getAsString());
        wechat.addProperty("nonceStr", UUID.randomUUID().toString().replace("-", ""));
        wechat.addProperty("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
        wechat.addProperty("packageValue", "Sign=WXPay");
        wechat.addProperty("sign", sha256(wechat.toString()));
        JsonObject out = new JsonObject();
        out.add("order", order);
        // only the block for the chosen way of paying
        if ("alipay".equals(payType)) out.add("alipayOrder", alipay);
        else out.add("wechatOrder", wechat);
        return out;
    }

    private JsonObject order(String field, String value) {
        JsonObject o = store.find("orders", field, value);
        if (o == null) throw new Failure(0, "订单不存在");
        return o;
    }

    /** Pays the order and extends its user's membership by the product's days. */
    void markOrderPaid(long orderId) throws IOException {
        synchronized (store) {
            JsonObject o = order("orderId", String.valueOf(orderId));
            o.addProperty("orderState", 80);
            o.addProperty("transactionId", "T" + orderId);
            JsonObject user = userById(o.get("useId").getAsString());
            long now = System.currentTimeMillis();
            long end = user.has("roleEndTime") ? Long.parseLong(user.get("roleEndTime").getAsString()) : 0;
            if (end < now) {
                user.addProperty("roleStartTime", String.valueOf(now));
                end = now;
            }
            user.addProperty("role", "role_reward");
            user.addProperty("roleEndTime", String.valueOf(end + product(o.get("productId").getAsString()).get("duration").getAsLong() * 86_400_000L));
            store.save();
        }
    }

    // ---- config, activities, auth codes ----

    private JsonArray historyLayers(BackendServer.Call c) throws IOException {
        int z = c.number("z", 0), x = c.number("x", 0), y = c.number("y", 0);
        double n = Math.pow(2, z);
        double lon = (x + 0.5) / n * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / n))));
        JsonArray out = new JsonArray();
        for (JsonElement e : store.data("history-layers.json").getAsJsonArray()) {
            JsonObject l = e.getAsJsonObject();
            JsonArray b = l.getAsJsonArray("bounds");
            if (lon < b.get(0).getAsDouble() || lat < b.get(1).getAsDouble() || lon > b.get(2).getAsDouble() || lat > b.get(3).getAsDouble()) continue;
            JsonObject layer = new JsonObject();
            layer.add("historyDate", l.get("historyDate"));
            layer.addProperty("layerAddress", c.baseUrl + "tiles/history/" + l.get("historyDate").getAsString() + "/{z}/{x}/{y}.png");
            out.add(layer);
        }
        return out;
    }

    private JsonObject helper(String activityId) {
        JsonObject user = current();
        boolean helped = false;
        for (JsonElement e : store.list("helpers")) {
            JsonObject h = e.getAsJsonObject();
            helped |= h.get("activityId").getAsString().equals(activityId) && h.get("userId").equals(user.get("userId"));
        }
        if (!helped) {
            JsonObject h = new JsonObject();
            h.addProperty("activityId", activityId);
            h.add("userId", user.get("userId"));
            store.list("helpers").add(h);
        }
        JsonObject out = new JsonObject();
        out.addProperty("message", helped ? "已经助力过了" : "助力成功");
        out.add("helperUserName", user.get("nickname"));
        out.add("helperUserUrl", user.get("headImageUrl"));
        return out;
    }

    private String createAuthCode() throws IOException {
        if (!issuer()) throw new Failure(0, "没有生成授权码的权限");
        String code;
        do {
            code = String.valueOf(100000 + (int) (Math.random() * 900000));
        } while (store.find("authCodes", "code", code) != null);
        JsonObject c = new JsonObject();
        c.addProperty("code", code);
        c.add("ownerId", current().get("userId"));
        store.list("authCodes").add(c);
        return code;
    }

    private boolean useAuthCode(String code) {
        JsonObject c = store.find("authCodes", "code", code);
        if (c == null || c.has("usedBy")) throw new Failure(0, "授权码无效");
        JsonObject user = current();
        c.add("usedBy", user.get("userId"));
        user.addProperty("authorized", true);
        return true;
    }

    /** Users who may issue codes: their unionIds are listed in config.json's authCodeIssuers. */
    private boolean issuer() throws IOException {
        return store.data("config.json").getAsJsonObject().getAsJsonArray("authCodeIssuers").contains(current().get("unionId"));
    }

    private boolean authorized() {
        JsonObject user = current();
        return user.has("authorized") && user.get("authorized").getAsBoolean();
    }

    // ---- web services ----

    private JsonObject update(BackendServer.Call c) throws IOException {
        JsonObject u = store.data("update.json").getAsJsonObject();
        u.addProperty("isUpdate", c.number("versionCode", 0) < u.get("versionCode").getAsInt());
        u.addProperty("url", c.baseUrl + "files/update/" + u.remove("file").getAsString());
        return u;
    }

    private String upload(BackendServer.Call c) throws IOException {
        if (c.text("token") == null || store.find("uploadTokens", "token", c.text("token")) == null) throw new Failure(0, "上传凭证无效");
        if (!c.files.containsKey("file")) throw new Failure(0, "没有文件");
        String path = "uploads/" + store.nextId() + "/" + c.fileNames.get("file").replaceAll("[^\\w.\\-]", "_");
        store.putFile(path, c.files.get("file"));
        return c.baseUrl + "files/" + path;
    }

    private String mapImage(BackendServer.Call c) throws IOException {
        List<String> geometry = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        if (c.in.has("geometry")) for (JsonElement e : c.in.getAsJsonArray("geometry")) geometry.add(e.getAsString());
        if (c.in.has("areaText")) for (JsonElement e : c.in.getAsJsonArray("areaText")) labels.add(e.getAsString());
        byte[] png = MapImage.render(c.number("width", 800), c.number("height", 600), geometry, labels,
                c.text("color") == null ? "#E6A23C" : c.text("color"), c.number("paddingTop", 0), c.text("address"));
        String path = "maps/" + store.nextId() + ".png";
        store.putFile(path, png);
        return c.baseUrl + "files/" + path;
    }

    private Object files(String path, String baseUrl) throws IOException {
        if (path.startsWith("files/update/")) return store.dataBytes(path.substring("files/update/".length()).replaceAll("[/\\\\]", ""));
        if (path.startsWith("files/")) {
            byte[] bytes = store.getFile(path.substring("files/".length()));
            return bytes == null ? NOT_FOUND : bytes;
        }
        if (path.startsWith("tiles/history/")) {
            String[] p = path.substring("tiles/history/".length()).replace(".png", "").split("/");
            return MapImage.tile(p[0], p[1] + "/" + p[2] + "/" + p[3]);
        }
        return NOT_FOUND;
    }

    private static double number(JsonElement e) {
        return e == null || e.isJsonNull() || e.getAsString().isEmpty() || "null".equals(e.getAsString()) ? 0 : Double.parseDouble(e.getAsString());
    }

    private static String sha256(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
