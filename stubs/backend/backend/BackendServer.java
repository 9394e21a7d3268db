/*
 * Serves the app's HTTP calls from memory for the tests. `start` reads seed.json into JSON arrays
 * and listens on 127.0.0.1. A POST to a name with no slash or dot becomes a parameter map, with
 * the query read first and the body after it so that body values win. `call` then handles it while
 * holding the instance lock, and any other request is served as a file from the data folder or the
 * upload folder. Every change lives only in this object and is lost with it, and `stop` also
 * deletes the uploaded files.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the app's backend (the server behind R.string.url_root, which can't be had).
 * A small HTTP server on 127.0.0.1 that answers every endpoint the app calls with form-encoded
 * POST parameters in and {"code": "...", "data": ...} out, doing the work in memory. It is seeded
 * from seed.json in the data folder (system property "backend.data", default
 * "stubs/backend/data"), and serves the files of that folder (images, version.xml, app.apk) and
 * the uploaded photos by GET. Verification codes are printed to the console in place of SMS.
 */
public class BackendServer {

    /** 验证码有效期（毫秒），测试可改 */
    public static volatile long codeTtlMillis = Long.getLong("backend.codeTtlMillis", 5 * 60 * 1000L);

    private static final int PAGE_SIZE = 10;
    private static final String[] STATUS_DESC = {"", "预约中", "预约确认", "已看铺", "已签约", "已结算", "已取消"};

    private final HttpServer server;
    private final File dataDir;
    private final File uploadDir;
    private final SecureRandom random = new SecureRandom();

    // 内存数据
    private final JSONArray projects;
    private final JSONArray messages;
    private final JSONArray users;
    private final JSONArray orders;
    private final JSONArray comments;
    private final Map<String, String[]> codes = new HashMap<String, String[]>(); // phone -> {code, expiresAt}
    private int nextId = 1000;

    private BackendServer(int port) throws IOException {
        dataDir = new File(System.getProperty("backend.data", "stubs/backend/data"));
        uploadDir = Files.createTempDirectory("backend-upload").toFile();
        String seed = new String(Files.readAllBytes(new File(dataDir, "seed.json").toPath()), StandardCharsets.UTF_8);
        JSONObject root = JSON.parseObject(seed, Feature.OrderedField);
        projects = root.getJSONArray("projects");
        messages = root.getJSONArray("messages");
        users = root.getJSONArray("users");
        orders = root.getJSONArray("orders");
        comments = root.getJSONArray("comments");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                try {
                    serve(ex);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(ex, 500, "text/plain", "error".getBytes(StandardCharsets.UTF_8));
                } finally {
                    ex.close();
                }
            }
        });
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        System.out.println("[backend] listening on http://127.0.0.1:" + port + "/ data " + s.dataDir.getAbsolutePath());
        return s;
    }

    public void stop() {
        server.stop(0);
        File[] files = uploadDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
        uploadDir.delete();
    }

    /** 测试用：该号码最近一次下发的验证码（没有则 null） */
    public synchronized String lastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    public static void main(String[] args) throws Exception {
        start(18080);
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- HTTP

    private void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(1);
        if (!"POST".equals(ex.getRequestMethod()) || name.contains("/") || name.contains(".")) {
            serveFile(ex, name);
            return;
        }
        Map<String, String> p = new HashMap<String, String>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
        JSONObject reply;
        synchronized (this) {
            reply = call(name, p);
        }
        if (reply == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        System.out.println("[backend] " + name + " -> " + reply.getString("code"));
        send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        File f = null;
        if (!name.isEmpty() && !name.contains("..")) {
            f = name.startsWith("upload/") ? new File(uploadDir, name.substring(7)) : new File(dataDir, name);
        }
        if (f == null || !f.isFile() || f.getName().equals("seed.json")) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = "application/octet-stream";
        if (name.endsWith(".png")) {
            type = "image/png";
        } else if (name.endsWith(".jpg")) {
            type = "image/jpeg";
        } else if (name.endsWith(".xml")) {
            type = "text/xml;charset=UTF-8";
        } else if (name.endsWith(".apk")) {
            type = "application/vnd.android.package-archive";
        }
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                p.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        }
    }

    // ---------------------------------------------------------------- endpoints

    private JSONObject call(String name, Map<String, String> p) throws IOException {
        if ("login".equals(name)) {
            JSONObject u = findBy(users, "phone", p.get("phone"));
            if (u == null) {
                return reply("4004", "");
            }
            if (!u.getString("password").equals(p.get("password"))) {
                return reply("4006", "");
            }
            JSONObject d = new JSONObject(true);
            d.put("phone", u.getString("phone"));
            d.put("type", u.getIntValue("type"));
            d.put("userId", u.getString("userId"));
            d.put("token", UUID.randomUUID().toString());
            return reply("200", d);
        } else if ("verify_code".equals(name)) {
            String phone = p.get("phone");
            if (empty(phone)) {
                return reply("4000", "");
            }
            boolean known = findBy(users, "phone", phone) != null;
            if ("2".equals(p.get("type"))) {
                if (!known) {
                    return reply("4004", "");
                }
            } else if (known) {
                return reply("4003", "");
            }
            String code = String.valueOf(100000 + random.nextInt(900000));
            codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + codeTtlMillis)});
            System.out.println("[backend] SMS to " + phone + ": verification code " + code);
            return reply("200", "");
        } else if ("register".equals(name)) {
            String phone = p.get("phone");
            if (empty(phone) || empty(p.get("password"))) {
                return reply("4000", "");
            }
            if (findBy(users, "phone", phone) != null) {
                return reply("4003", "");
            }
            String check = checkCode(phone, p.get("verifyCode"));
            if (check != null) {
                return reply(check, "");
            }
            JSONObject u = new JSONObject(true);
            u.put("userId", String.valueOf(nextId++));
            u.put("phone", phone);
            u.put("password", p.get("password"));
            u.put("type", 1);
            u.put("name", "用户" + phone.substring(Math.max(0, phone.length() - 4)));
            u.put("image", "img/avatar.png");
            users.add(u);
            return reply("200", "");
        } else if ("back_password".equals(name)) {
            String phone = p.get("phone");
            JSONObject u = findBy(users, "phone", phone);
            if (u == null || empty(p.get("password"))) {
                return reply("4004", "");
            }
            String check = checkCode(phone, p.get("verifyCode"));
            if (check != null) {
                return reply(check, "");
            }
            u.put("password", p.get("password"));
            return reply("200", "");
        } else if ("person_info".equals(name)) {
            JSONObject u = findBy(users, "userId", p.get("userId"));
            if (u == null) {
                return reply("4004", "");
            }
            JSONObject d = u.clone();
            d.remove("password");
            return reply("200", d);
        } else if ("modify_name".equals(name) || "modify_photo".equals(name) || "add_zhifubao".equals(name)
                || "add_bank".equals(name)) {
            JSONObject u = findBy(users, "userId", p.get("userId"));
            if (u == null) {
                return reply("4004", "");
            }
            String[] keys = "modify_name".equals(name) ? new String[]{"name"} : "modify_photo".equals(name)
                    ? new String[]{"image"} : "add_zhifubao".equals(name) ? new String[]{"alipayId", "alipayName"}
                    : new String[]{"bank", "bankId", "bankName"};
            for (String k : keys) {
                if (empty(p.get(k))) {
                    return reply("4000", "");
                }
            }
            for (String k : keys) {
                u.put(k, p.get(k));
            }
            return reply("200", "");
        } else if ("load_phote".equals(name)) {
            String img = p.get("image");
            if (empty(img)) {
                return reply("4000", "");
            }
            if (img.startsWith("data:")) {
                img = img.substring(img.indexOf(',') + 1);
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(img);
            } catch (IllegalArgumentException e) {
                return reply("4000", "");
            }
            boolean jpeg = bytes.length > 1 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
            String file = UUID.randomUUID().toString().replace("-", "") + (jpeg ? ".jpg" : ".png");
            Files.write(new File(uploadDir, file).toPath(), bytes);
            return reply("200", "upload/" + file);
        } else if ("project_list".equals(name)) {
            JSONArray list = new JSONArray();
            for (Object o : projects) {
                JSONObject pr = (JSONObject) o;
                JSONObject d = new JSONObject(true);
                for (String k : new String[]{"id", "name", "city", "address", "image"}) {
                    d.put(k, pr.get(k));
                }
                list.add(d);
            }
            return content(list);
        } else if ("project_detail".equals(name)) {
            JSONObject pr = findBy(projects, "id", p.get("id"));
            if (pr == null) {
                return reply("4004", "");
            }
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"id", "name", "city", "address", "area", "phone", "openDate", "type",
                    "target", "profile", "managementTeam", "teamDesc", "commissionTip", "image"}) {
                d.put(k, pr.get(k));
            }
            JSONArray imgs = new JSONArray();
            JSONArray paths = pr.getJSONArray("images");
            for (int i = 0; i < paths.size(); i++) {
                JSONObject im = new JSONObject(true);
                im.put("id", i + 1);
                im.put("path", paths.getString(i));
                imgs.add(im);
            }
            d.put("baseProjectImageList", imgs);
            JSONArray areas = new JSONArray();
            for (Object o : pr.getJSONArray("areas")) {
                JSONObject a = ((JSONObject) o).clone();
                a.remove("districts");
                areas.add(a);
            }
            d.put("baseProjectAreaList", areas);
            d.put("baseProjectBrandList", pr.getJSONArray("brands"));
            return content(d);
        } else if ("get_comment".equals(name)) {
            String projectId = p.get("projectId");
            JSONArray list = new JSONArray();
            for (int i = comments.size() - 1; i >= 0; i--) { // 最新的在前
                JSONObject c = comments.getJSONObject(i);
                if (c.getString("projectId").equals(projectId)) {
                    JSONObject u = findBy(users, "userId", c.getString("userId"));
                    JSONObject d = new JSONObject(true);
                    d.put("id", c.get("id"));
                    d.put("content", c.get("content"));
                    d.put("time", c.get("time"));
                    d.put("userName", u == null ? "" : u.getString("name"));
                    d.put("userImage", u == null ? "" : u.getString("image"));
                    list.add(d);
                }
            }
            return content(page(list, p));
        } else if ("commit_comment".equals(name)) {
            if (empty(p.get("content"))) {
                return reply("4000", "");
            }
            JSONObject c = new JSONObject(true);
            c.put("id", nextId++);
            c.put("projectId", empty(p.get("projectId")) ? "0" : p.get("projectId"));
            c.put("userId", p.get("userId"));
            c.put("content", p.get("content"));
            c.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comments.add(c);
            return reply("200", "");
        } else if ("commit_order".equals(name)) {
            JSONObject pr = findBy(projects, "id", p.get("projectId"));
            if (pr == null || findBy(users, "userId", p.get("userId")) == null) {
                return reply("4004", "");
            }
            for (String k : new String[]{"name", "company", "date", "phone"}) {
                if (empty(p.get(k))) {
                    return reply("4000", "");
                }
            }
            int id = nextId++;
            JSONObject o = new JSONObject(true);
            o.put("id", id);
            o.put("orderNo", "GLB" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id);
            o.put("userId", p.get("userId"));
            o.put("projectId", pr.getIntValue("id"));
            o.put("customerName", p.get("name"));
            o.put("customerCompany", p.get("company"));
            o.put("customerPhone", p.get("phone"));
            o.put("time", p.get("date"));
            o.put("status", 1);
            o.put("commission", "");
            orders.add(o);
            return reply("200", "");
        } else if ("order_lsit".equals(name) || "sure_list".equals(name)) {
            JSONArray list = new JSONArray();
            for (int i = orders.size() - 1; i >= 0; i--) {
                JSONObject o = orders.getJSONObject(i);
                if (o.getString("userId").equals(p.get("userId"))) {
                    JSONObject d = o.clone();
                    d.remove("userId");
                    JSONObject pr = findBy(projects, "id", o.getString("projectId"));
                    d.put("projectName", pr == null ? "" : pr.getString("name"));
                    d.put("statusDesc", STATUS_DESC[o.getIntValue("status")]);
                    list.add(d);
                }
            }
            return reply("200", page(list, p));
        } else if ("cacle_order".equals(name) || "delay_order".equals(name) || "sure_order".equals(name)) {
            JSONObject o = findBy(orders, "id", p.get("id"));
            if (o == null) {
                return reply("4004", "");
            }
            int status = o.getIntValue("status");
            if ("cacle_order".equals(name) && status == 1) {
                o.put("status", 6);
            } else if ("delay_order".equals(name) && status == 1 && !empty(p.get("date"))) {
                o.put("time", p.get("date"));
            } else if ("sure_order".equals(name) && status == 2) {
                o.put("status", 3);
            } else {
                return reply("4005", "");
            }
            return reply("200", "");
        } else if ("load_commission".equals(name) || "team_desc".equals(name)) {
            JSONObject pr = findBy(projects, "id", p.get("id"));
            if (pr == null) {
                return reply("4004", "");
            }
            return content(pr.getString("load_commission".equals(name) ? "commissionDesc" : "teamDesc"));
        } else if ("msg_detail".equals(name)) {
            JSONObject m = findBy(messages, "id", p.get("messageId"));
            if (m == null) {
                return reply("4004", "");
            }
            m.put("readed", 1); // 看过即已读
            return content(m.getString("detail"));
        } else if ("push_list".equals(name)) {
            JSONArray list = new JSONArray();
            for (int i = messages.size() - 1; i >= 0; i--) {
                JSONObject m = messages.getJSONObject(i).clone();
                m.remove("detail");
                list.add(m);
            }
            return reply("200", page(list, p));
        } else if ("logo_type".equals(name)) {
            JSONObject pr = findBy(projects, "id", p.get("projectId"));
            if (pr == null) {
                return reply("4004", "");
            }
            return content(pr.getJSONArray("brandTypes"));
        } else if ("brand_list".equals(name)) {
            JSONArray list = new JSONArray();
            for (Object o : projects) {
                for (Object b : ((JSONObject) o).getJSONArray("brands")) {
                    JSONObject br = (JSONObject) b;
                    if (br.getString("status").equals(p.get("status"))
                            && br.getString("brandTypeId").equals(p.get("brandTypeId"))) {
                        list.add(br);
                    }
                }
            }
            return content(page(list, p));
        } else if ("distirct_list".equals(name)) {
            for (Object o : projects) {
                for (Object a : ((JSONObject) o).getJSONArray("areas")) {
                    JSONObject area = (JSONObject) a;
                    if (area.getString("id").equals(p.get("id"))) {
                        JSONArray list = new JSONArray();
                        JSONArray paths = area.getJSONArray("districts");
                        for (int i = 0; i < paths.size(); i++) {
                            JSONObject im = new JSONObject(true);
                            im.put("id", i + 1);
                            im.put("path", paths.getString(i));
                            list.add(im);
                        }
                        return reply("200", list);
                    }
                }
            }
            return reply("4004", "");
        }
        return null;
    }

    // ---------------------------------------------------------------- helpers

    /** null when the code is right; else 4002 (no code for this phone, or another one) or 4001 (expired) */
    private String checkCode(String phone, String code) {
        String[] c = codes.get(phone);
        if (c == null || !c[0].equals(code)) {
            return "4002";
        }
        if (System.currentTimeMillis() > Long.parseLong(c[1])) {
            return "4001";
        }
        codes.remove(phone);
        return null;
    }

    /**
     * Pages are zero-based. With size 10, page 1 covers indexes 10 to 19, so a 12-item list yields
     * its last 2 items; a negative page or a size of 0 or less yields an empty array.
     */
    private static JSONArray page(JSONArray list, Map<String, String> p) {
        int page = intParam(p.get("page"), 0);
        int size = intParam(p.get("size"), PAGE_SIZE);
        if (page < 0 || size <= 0) {
            return new JSONArray();
        }
        List<Object> part = new ArrayList<Object>();
        for (int i = page * size; i < list.size() && i < (page + 1) * size; i++) {
            part.add(list.get(i));
        }
        return new JSONArray(part);
    }

    private static int intParam(String s, int def) {
        try {
            return s == null ? def : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static JSONObject findBy(JSONArray list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (Object o : list) {
            JSONObject j = (JSONObject) o;
            if (value.equals(j.getString(key))) {
                return j;
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static JSONObject reply(String code, Object data) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("data", data);
        return r;
    }

    /** data {content: …} */
    private static JSONObject content(Object content) {
        JSONObject d = new JSONObject(true);
        d.put("content", content);
        return reply("200", d);
    }
}
