/*
 * Stand-in for the app's server: the REST API behind network/api/*.kt plus the OSS object store the
 * uploads go to. An HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver + Gson) holding its state in
 * memory: tables are lists of JSON objects, seeded from seed.json beside this class ("{base}" in it
 * becomes the server's base URL). POST <api path> (form, query or JSON fields) answers the envelope
 * {code, message, data}; PUT <path> stores an uploaded object and GET <path> serves it back (the store starts
 * with a silent MP3 or a one-colour picture for each audio or image link of the seed).
 * SMS codes are printed to System.out. Entry points: start(port), stop(), table(name), main(args).
 */
package com.app.tanyuan.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class ServerStub implements HttpHandler {
    private static ServerStub current;
    /** Paths where an empty userId / curUserId is allowed (guests may read these). */
    private static final Set<String> OPEN = new HashSet<>(Arrays.asList("home/organization_activity_detail",
            "common/notice_detail", "my/dynamic_album_detail", "question/question_list", "question/question_search", "question/question_detail",
            "question/answer_detail", "question/comment_list", "question/comment_detail", "common/principal_home_page",
            "home/album_paradise", "common/other_person_dynamic_album", "init/visit_count", "common/teacher_home_page",
            "common/parent_home_page", "user/save_device_info"));
    /** Table and id field of each kind of content, so an id can be looked up without knowing its kind. */
    private static final String[][] KINDS = {{"activities", "activityId"}, {"notices", "noticeId"},
            {"albums", "dynamicAlbumId"}, {"answers", "answerId"}, {"comments", "commentId"}, {"replies", "replyId"},
            {"questions", "problemId"}, {"orgs", "organizationId"}};
    /** commentObjType 1..4 -> commented table. */
    private static final int[] OBJ_KIND = {-1, 3, 0, 1, 2};
    private static final String[] FAMILY = {"爸爸", "妈妈", "爷爷", "奶奶", "外公", "外婆", "其他"};
    private static final String[] FROM = {"", "来自昵称搜索", "来自手机号搜索", "来自扫一扫", "来自手机通讯录", "来自名片分享", "来自查看名片"};

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, byte[]> objects = new HashMap<>();
    private HttpServer http;
    private JsonObject db;
    private int seq = 1000;

    /** Starts the server on 127.0.0.1:port (0 = any free port) and returns its base URL ("http://127.0.0.1:N/"). */
    public static synchronized String start(int port) throws IOException {
        ServerStub s = new ServerStub();
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        String base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        String seed = seed();
        s.db = JsonParser.parseString(seed.replace("{base}", base)).getAsJsonObject();
        // the files the seed links to: silent MP3 audio as long as its clip (else 10 s), a plain picture per image
        for (Matcher m = Pattern.compile("\\{base}((audio|img)/[^\"\\\\]+)").matcher(seed); m.find(); ) {
            double time = d(s.find("sources", "link", base + m.group(1)), "time");
            s.objects.put("/" + m.group(1), m.group(2).equals("img") ? picture(m.group(1)) : mp3(time > 0 ? time : 10));
        }
        s.http.createContext("/", s);
        s.http.start();
        current = s;
        return base;
    }

    public static synchronized void stop() {
        if (current != null) current.http.stop(0);
        current = null;
    }

    /** A table of the running server (users, orgs, questions, ...), live. */
    public static synchronized JsonArray table(String name) {
        return current.t(name);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 8080);
        System.out.println("Server stand-in at " + start(port));
    }

    private static String seed() throws IOException {
        InputStream in = ServerStub.class.getResourceAsStream("seed.json");
        if (in == null) in = new FileInputStream("stubs/com/app/tanyuan/server/seed.json");
        try (InputStream i = in) {
            return new String(readAll(i), StandardCharsets.UTF_8);
        }
    }

    /** MPEG-1 Layer III frames, 32 kbit/s, 32 kHz, mono: 144 bytes for 36 ms each, zero side info (silence). */
    private static byte[] mp3(double seconds) {
        byte[] b = new byte[(int) Math.ceil(seconds * 1000 / 36) * 144], header = {(byte) 0xFF, (byte) 0xFB, 0x18, (byte) 0xC0};
        for (int i = 0; i < b.length; i += 144) System.arraycopy(header, 0, b, i, 4);
        return b;
    }

    /** A 96 x 96 picture of one colour that the path picks, in the format its extension names. */
    private static byte[] picture(String path) throws IOException {
        BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xFF) / 255f, 0.5f, 0.9f));
        g.fillRect(0, 0, 96, 96);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, path.endsWith(".png") ? "png" : "jpg", out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) o.write(b, 0, n);
        return o.toByteArray();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        synchronized (ServerStub.class) {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/"), m = ex.getRequestMethod();
            byte[] body = readAll(ex.getRequestBody());
            if (m.equals("PUT")) {
                // Any PUT is stored under its path with no signature or bucket check, where OSS
                // refuses unsigned writes to a private bucket.
                objects.put(path, body);
                // OSS gives a simple upload the object's MD5 in hex as its ETag; here the ETag is
                // the hex of Arrays.hashCode of the body, which differs from that MD5.
                ex.getResponseHeaders().set("ETag", "\"" + Integer.toHexString(Arrays.hashCode(body)).toUpperCase() + "\"");
                ex.getResponseHeaders().set("x-oss-request-id", id("req"));
                send(ex, 200, null, null);
                return;
            }
            if (m.equals("GET")) {
                byte[] o = objects.get(path);
                // When the exact path is not stored, any key that merely ends with the requested
                // path matches too, a suffix lookup that OSS does not make.
                for (Map.Entry<String, byte[]> e : objects.entrySet()) if (o == null && e.getKey().endsWith(path)) o = e.getValue();
                // A missing object gets a 404 with an empty body, where OSS answers with an XML
                // error body.
                send(ex, o == null ? 404 : 200, URLConnection.guessContentTypeFromName(path), o);
                return;
            }
            JsonObject p = new JsonObject(), r;
            form(ex.getRequestURI().getRawQuery(), p);
            String ct = ex.getRequestHeaders().getFirst("Content-Type"), text = new String(body, StandardCharsets.UTF_8);
            try {
                if (ct != null && ct.contains("json")) {
                    for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) p.add(e.getKey(), e.getValue());
                } else form(text, p);
                r = api(path.substring(1), p);
            } catch (Fail f) {
                r = obj("code", f.code, "message", f.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                r = obj("code", 500, "message", "服务器错误");
            }
            if (r == null) send(ex, 404, null, null);
            else send(ex, 200, "application/json; charset=utf-8", gson.toJson(r).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        if (type != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, b == null || b.length == 0 ? -1 : b.length);
        if (b != null && b.length > 0) ex.getResponseBody().write(b);
        ex.close();
    }

    private static void form(String s, JsonObject p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            try {
                p.addProperty(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // ------------------------------------------------------------------ the API

    private JsonObject api(String path, JsonObject p) {
        if (!OPEN.contains(path)) for (String k : new String[]{"userId", "curUserId", "teacherId"})
            if (p.has(k) && s(p, k).isEmpty()) throw new Fail(601, "userId参数缺失");
        final String me = s(p, "userId"), cur = s(p, "curUserId");
        JsonObject u, x;
        switch (path) {
            // ---- start-up, account
            case "init/version": {
                x = null;
                for (JsonObject v : all("versions")) if (x == null || n(v, "versionCode", 0) > n(x, "versionCode", 0)) x = v;
                return ok("find_new_version", x != null && n(x, "versionCode", 0) > n(p, "versionCode", 0) ? 1 : 0, "download_url", s(x, "download_url"),
                        "update_log", s(x, "update_log"), "is_show_guide", n(x, "is_show_guide", 0));
            }
            case "init/agreement_policy":
                return ok("ty_agreement", s(db.getAsJsonObject("agreement"), "ty_agreement"), "privacy_policy", s(db.getAsJsonObject("agreement"), "privacy_policy"));
            case "init/visit_count":
                add("visits", obj("userId", me, "time", now()));
                return ok();
            case "code/sendCode": {
                String mob = s(p, "mobile"), code = String.format(Locale.US, "%04d", new Random().nextInt(10000));
                if (!mob.matches("1\\d{10}")) throw fail("手机号格式不正确");
                remove("sms", o -> s(o, "mobile").equals(mob));
                add("sms", obj("mobile", mob, "code", code, "tag", "", "time", now()));
                if (!"false".equals(s(p, "isSendSms"))) System.out.println("[server] SMS code for " + mob + ": " + code);
                return ok();
            }
            case "code/regexCode": {
                x = find("sms", "mobile", s(p, "mobile"));
                if (x == null || s(x, "code").isEmpty() || !s(x, "code").equals(s(p, "code"))) throw fail("验证码错误");
                String tag = UUID.randomUUID().toString();
                x.addProperty("tag", tag);
                x.addProperty("code", "");
                return ok("tag", tag);
            }
            case "auth/check":
                if (find("users", "mobile", s(p, "mobile")) != null) throw fail("该手机号已注册");
                return ok();
            case "auth/set_pwd": {
                String mob = s(p, "mobile"), pw = s(p, "password");
                x = find("sms", "mobile", mob);
                if (x == null || s(x, "tag").isEmpty() || !s(x, "tag").equals(s(p, "tag"))) throw fail("验证已失效，请重新获取验证码");
                if (pw.length() < 6) throw fail("密码长度不能少于6位");
                t("sms").remove(x);
                u = find("users", "mobile", mob);
                if (u == null) u = add("users", obj("userId", id("u"), "mobile", mob, "nick", "用户" + mob.substring(7), "username", "", "sex", "0",
                        "faceImg", "", "roleType", "0", "userIdentity", "游客", "registrationTime", now(), "lastLoginTime", "", "loginIp", "127.0.0.1",
                        "inviterMobile", "", "isBlacklist", 0, "parentsIdentity", "0", "isVirtual", 0, "alipayAccount", "", "signName", "",
                        "organizationId", "", "organizationType", 0, "areaId", "", "areaName", "", "cityName", "", "isAuditPrincipal", "0",
                        "isShowAlbum", 1, "isShowBaby", 1, "imaccount", "im" + mob, "impassword", "123456", "isPush", 1, "introduction", "",
                        "label", "", "babyList", new JsonArray()));
                u.addProperty("password", pw);
                return login(u);
            }
            case "auth/login":
                u = find("users", "mobile", s(p, "mobile"));
                if (u == null) throw fail("该手机号未注册");
                if (!s(u, "password").equals(s(p, "password"))) throw fail("密码错误");
                return login(u);
            case "user/info":
                u = auth(p);
                return ok("token", s(u, "token"), "user", info(u));
            case "user/login_out":
                auth(p).remove("token");
                return ok();
            case "user/basic_data": {
                u = auth(p);
                JsonObject o = find("orgs", "organizationId", s(u, "organizationId"));
                return ok("parentInfo", obj("faceImg", s(u, "faceImg"), "nick", s(u, "nick"), "parentsIdentity", n(u, "parentsIdentity", 0),
                        "babyList", babies(u)), "principalInfo", o == null ? obj("auditStatus", 0) : orgInfo(o),
                        "teacherInfo", obj("faceImg", s(u, "faceImg"), "nick", s(u, "nick"), "introduction", s(u, "introduction"), "label", s(u, "label")));
            }
            case "my/organization_info":
                return ok("organizationInfo", orgInfo(need("orgs", "organizationId", s(p, "organizationId"))));
            case "my/organization_label": {
                JsonElement ls = db.getAsJsonObject("labels").get(s(p, "type"));
                List<JsonObject> l = new ArrayList<>();
                if (ls != null) for (JsonElement e : ls.getAsJsonArray()) l.add(obj("labelName", e.getAsString(), "isChecked", 2));
                return ok(new String[]{"kindergartenLabel", "earlyEducationLabel", "teacherLabel"}[Math.max(0, Math.min(2, n(p, "type", 1) - 1))], l);
            }
            case "my/city_list":
                return ok("cityList", all("areas"));
            case "my/save_organization_info": {
                // type 0 registers a new organisation, 1 claims an unclaimed one (both then wait for review), 2 edits one's own
                u = self(me);
                int type = n(p, "type", 0);
                if (s(p, "signName").isEmpty()) throw fail("请输入招牌名称");
                JsonObject o = type == 0 ? add("orgs", obj("organizationId", id("o"), "viewCount", 0, "isAddv", 0, "isHasPin", 0, "claimStatus", 2, "auditStatus", 2))
                        : need("orgs", "organizationId", s(p, "organizationId"));
                if (type == 1 && n(o, "claimStatus", 1) != 1) throw fail("该学校已经被认领");
                if (type == 2 && !s(o, "userId").equals(me)) throw fail("无权修改该机构");
                if (type == 1) { o.addProperty("claimStatus", 2); o.addProperty("auditStatus", 2); }
                for (String k : new String[]{"organizationType", "nature", "address", "licenseRecordName", "signName", "contact", "phone", "introduction", "label"})
                    o.addProperty(k, s(p, k));
                o.addProperty("logo", s(p, "faceImg"));
                o.addProperty("userId", me);
                for (JsonObject c : all("areas")) for (JsonElement e : c.getAsJsonArray("children"))
                    if (s(e.getAsJsonObject(), "aid").equals(s(p, "areaId"))) {
                        for (String k : new String[]{"aid:areaId", "name:areaName"}) o.addProperty(k.split(":")[1], s(e.getAsJsonObject(), k.split(":")[0]));
                        o.addProperty("cityId", s(c, "aid"));
                        o.addProperty("cityName", s(c, "name"));
                    }
                if (type != 2) {
                    u.addProperty("isAuditPrincipal", "1");
                    u.addProperty("organizationId", s(o, "organizationId"));
                }
                return ok();
            }
            case "my/save_teacher_info":
                u = self(me);
                if (s(p, "nick").isEmpty()) throw fail("请输入昵称");
                for (String k : new String[]{"faceImg", "nick", "label", "introduction"}) u.addProperty(k, s(p, k));
                return ok();
            case "user/bind_alipay_account":
                u = auth(p);
                if (s(p, "alipayAccount").trim().isEmpty()) throw fail("请输入支付宝账号");
                u.addProperty("alipayAccount", s(p, "alipayAccount").trim());
                return ok();
            case "user/save_device_info":
                if (!me.isEmpty()) auth(p).addProperty("registeredId", s(p, "registeredId"));
                add("devices", obj("userId", me, "registeredId", s(p, "registeredId"), "deviceType", s(p, "deviceType"), "time", now()));
                return ok();
            case "my/save_parent_info": {
                u = self(me);
                if (s(p, "nick").trim().isEmpty()) throw fail("请输入昵称");
                int pi = n(p, "parentsIdentity", n(u, "parentsIdentity", 0));
                u.addProperty("nick", s(p, "nick").trim());
                u.addProperty("faceImg", s(p, "faceImg"));
                u.addProperty("parentsIdentity", String.valueOf(pi));
                u.addProperty("userIdentity", pi >= 1 && pi <= FAMILY.length ? FAMILY[pi - 1] : "家长");
                if (s(u, "roleType").equals("0")) u.addProperty("roleType", "1");
                JsonArray bl = new JsonArray();
                if (p.has("babyList") && p.get("babyList").isJsonArray()) for (JsonElement e : p.getAsJsonArray("babyList")) {
                    JsonObject b = e.getAsJsonObject().deepCopy();
                    if (s(b, "babyName").trim().isEmpty()) throw fail("请输入宝宝姓名");
                    if (s(b, "babyId").isEmpty()) b.addProperty("babyId", id("b"));
                    bl.add(b);
                }
                u.add("babyList", bl);
                return ok();
            }
            case "my/set_private":
                u = self(me);
                for (String k : new String[]{"isShowBaby", "isShowAlbum"}) if (p.has(k)) u.addProperty(k, n(p, k, 1));
                return ok();
            case "my/set_push":
                u = self(me);
                u.addProperty("isPush", 1 - n(u, "isPush", 1));
                return ok("isPush", n(u, "isPush", 1));
            case "my/apply_certification": {
                u = self(me);
                JsonObject o = need("orgs", "organizationId", s(p, "organizationId"));
                if (s(p, "username").isEmpty()) throw fail("请输入真实姓名");
                if (s(p, "scClass").isEmpty()) throw fail("请输入所在班级");
                if (s(p, "remark").isEmpty()) throw fail("请填写备注信息");
                for (String k : new String[]{"username", "organizationId", "scClass", "remark"}) u.addProperty(k, s(p, k));
                u.addProperty("roleType", "2");
                u.addProperty("userIdentity", "教师");
                u.addProperty("signName", s(o, "signName"));
                u.addProperty("organizationType", n(o, "organizationType", 1));
                return ok();
            }
            case "my/cancel_certification":
                u = self(me);
                u.addProperty("roleType", "0");
                u.addProperty("userIdentity", "游客");
                u.addProperty("organizationId", "");
                u.addProperty("signName", "");
                return ok();

            // ---- home, organisations, areas
            case "home/data": {
                String area = s(p, "areaId"), labels = s(p, "labelSearch");
                int pos = n(p, "position", 1), nat = n(p, "natureSearch", 0), ord = n(p, "orderType", 1), audit = n(p, "isAudit", 0);
                JsonObject c = s(p, "cityId").isEmpty() ? nearCity(p) : first(all("areas"), a -> s(a, "aid").equals(s(p, "cityId")));
                String cid = s(c, "aid");
                List<JsonObject> os = where("orgs", o -> n(o, "organizationType", 1) == pos && s(o, "cityId").equals(cid)
                        && (area.isEmpty() || s(o, "areaId").equals(area)) && (nat == 0 || n(o, "nature", 0) == nat)
                        && (audit == 0 || n(o, "isAddv", 0) == 1) && Arrays.asList(s(o, "label").split(",")).containsAll(labels.isEmpty()
                        ? Collections.<String>emptyList() : Arrays.asList(labels.split(","))));
                if (ord == 2) os.sort((a, b) -> Double.compare(km(p, a), km(p, b)));
                else os.sort((a, b) -> ord == 3 ? n(b, "viewCount", 0) - n(a, "viewCount", 0)
                        : n(b, "isAddv", 0) * 100000 + n(b, "viewCount", 0) - n(a, "isAddv", 0) * 100000 - n(a, "viewCount", 0));
                return ok("isBeLocated", c != null, "bannerList", banners("home" + pos, ""), "organizationList", pg(os, p, o -> org(o, p)));
            }
            case "home/default_label": {
                List<JsonObject> l = new ArrayList<>();
                JsonElement ls = db.getAsJsonObject("labels").get(s(p, "type"));
                if (ls != null) for (JsonElement e : ls.getAsJsonArray()) l.add(obj("labelName", e.getAsString()));
                return ok("labelList", l);
            }
            case "home/area_list": {
                JsonObject c = nearCity(p);
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : all("areas")) {
                    JsonArray ch = new JsonArray();
                    ch.add(obj("aid", "", "name", "全城"));
                    ch.addAll(a.getAsJsonArray("children"));
                    l.add(obj("aid", s(a, "aid"), "name", s(a, "name"), "children", ch));
                }
                return ok("amapName", c == null ? "未知位置" : s(c, "name"), "areaList", l);
            }
            case "home/district_list": {
                JsonObject c = first(all("areas"), a -> s(a, "name").equals(s(p, "cityName")));
                if (c == null) throw fail("该城市暂未开通");
                JsonArray ch = new JsonArray();
                ch.add(obj("aid", "", "name", "全城"));
                ch.addAll(c.getAsJsonArray("children"));
                return ok("areaList", ch);
            }
            case "my/organization_list": {
                String ty = s(p, "type"), q = s(p, "searchCondition");
                return ok("organizationList", pg(where("orgs", o -> (ty.isEmpty() || s(o, "organizationType").equals(ty)) && s(o, "signName").contains(q)), p, o -> org(o, p)));
            }
            case "home/organization_search": {
                String ty = s(p, "type"), q = s(p, "searchCondition");
                return ok("organizationList", pg(where("orgs", o -> s(o, "organizationType").equals(ty) && s(o, "signName").contains(q)), p, o -> org(o, p)));
            }
            case "home/organization_activity_search": {
                String ty = s(p, "type"), q = s(p, "searchCondition");
                return ok("organizationActivityList", pg(order(where("activities", a -> (ty.isEmpty() || s(a, "type").equals(ty))
                        && s(a, "title").contains(q)), "activityId", "publishTime", false), p, a -> activity(a, "")));
            }
            case "question/question_search": {
                String q = s(p, "searchCondition");
                return ok("questionList", pg(order(where("questions", r -> s(r, "title").contains(q) && (n(r, "scope", 1) == 1 || s(r, "userId").equals(me)
                        || has("attentions", me, s(r, "organizationId")))), "problemId", "publishTime", false), p, r -> question(r, 200)));
            }
            case "common/principal_home_page": {
                JsonObject o = need("orgs", "organizationId", s(p, "organizationId"));
                String oid = s(o, "organizationId");
                boolean dyn = "2".equals(s(p, "type"));
                if (n(p, "isCount", 0) == 1) o.addProperty("viewCount", n(o, "viewCount", 0) + 1);
                List<JsonObject> ns = notices(oid), as = order(by("activities", "organizationId", oid), "activityId", "publishTime", false);
                List<JsonObject> qs = order(by("questions", "organizationId", oid), "problemId", "publishTime", false);
                List<JsonObject> al = order(by("albums", "userId", s(o, "userId")), "dynamicAlbumId", "createTime", false);
                return ok("organizationDetail", org(o, p), "bannerList", banners("org", oid), "isAttention", has("attentions", me, oid),
                        "isCollect", has("collects", me, oid), "teacherList", map(teachers(oid), this::pub),
                        "questionList", dyn ? empty() : pg(qs, p, q -> question(q, 100)),
                        "noticeList", map(head(ns, 3), q -> notice(q, me)), "dynamicAlbumList", map(head(al, 6), a -> album(a, me)),
                        "activityList", dyn ? pg(as, p, a -> activity(a, me)) : empty());
            }
            case "common/teacher_list":
                return ok("teacherList", pg(teachers(s(p, "organizationId")), p, this::pub));
            case "common/deal_attention_organization":
                x = need("orgs", "organizationId", s(p, "organizationId"));
                return ok("isAttention", toggle("attentions", self(me), s(x, "organizationId"), n(x, "organizationType", 1)) ? 1 : 0);

            // ---- activities, notices, albums
            case "home/organization_activity_home": {
                int ty = n(p, "type", 1), to = n(p, "timeOrder", 1);
                String cn = s(p, "cityName"), area = s(p, "areaId");
                List<JsonObject> l = where("activities", a -> {
                    JsonObject o = find("orgs", "organizationId", s(a, "organizationId"));
                    return n(a, "type", 1) == ty && (cn.isEmpty() || s(o, "cityName").equals(cn)) && (area.isEmpty() || s(o, "areaId").equals(area));
                });
                l = order(l, "activityId", "publishTime", false);
                if (to == 2) Collections.reverse(l);
                if (n(p, "orderType", 1) == 2) l.sort((a, b) -> n(b, "viewCount", 0) - n(a, "viewCount", 0));
                return ok("organizationActivityList", pg(l, p, a -> activity(a, "")));
            }
            case "home/organization_activity_detail":
                return detail(0, p, n(p, "isCount", 0) == 1, a -> activity(a, me));
            case "common/notice_detail":
                return detail(1, p, n(p, "page", 1) == 1, q -> notice(q, me));
            case "my/dynamic_album_detail":
                return detail(2, p, n(p, "page", 1) == 1, a -> album(a, me));
            case "home/pub_organization_activity":
            case "common/pub_notice": {
                JsonObject o = need("orgs", "organizationId", s(p, "organizationId"));
                String title = s(p, "title"), content = s(p, "content"), owner = s(o, "userId");
                if (title.trim().isEmpty()) throw fail("请输入标题");
                if (content.trim().isEmpty()) throw fail("请输入内容");
                boolean act = path.startsWith("home");
                x = add(act ? "activities" : "notices", obj(act ? "activityId" : "noticeId", id(act ? "act" : "not"), "organizationId", s(o, "organizationId"),
                        act ? "type" : "noticeType", n(p, "type", act ? n(o, "organizationType", 1) : 1), "title", title, "content", content,
                        "isTop", n(p, "isTop", 0), "publishTime", now(), "viewCount", 0, "userId", owner));
                for (JsonObject f : by("attentions", "objId", s(o, "organizationId")))
                    dyn("imDynamics", owner, s(f, "userId"), act ? 11 : 10, s(x, act ? "activityId" : "noticeId"), "", act ? "发布了新活动" : "发布了新公告", title);
                return ok();
            }
            case "my/edit_publish": {
                x = find("activities", "activityId", s(p, "publishId"));
                if (x == null) x = need("notices", "noticeId", s(p, "publishId"));
                if (s(p, "title").trim().isEmpty()) throw fail("请输入标题");
                if (s(p, "content").trim().isEmpty()) throw fail("请输入内容");
                x.addProperty("title", s(p, "title"));
                x.addProperty("content", s(p, "content"));
                return ok();
            }
            case "my/my_activity":
                return ok("activityList", pg(order(by("activities", "organizationId", s(p, "organizationId")), "activityId", "publishTime", false), p, a -> activity(a, "")));
            case "common/notice_list":
                return ok("noticeList", pg(notices(s(p, "organizationId")), p, q -> notice(q, "")));
            case "my/set_notice_top":
                need("notices", "noticeId", s(p, "noticeId")).addProperty("isTop", 1);
                return ok();
            case "my/delete_notice_activity":
                for (String k : new String[]{"activities", "notices"}) drop(k, k.equals("notices") ? "noticeId" : "activityId", s(p, "publishId"));
                return ok();
            case "home/album_paradise":
                return ok("bannerList", banners("album", ""), "albumList", pg(order(where("albums", a -> n(a, "isShare", 1) == 1),
                        "dynamicAlbumId", "createTime", n(p, "orderType", 1) != 2), p, a -> album(a, me)), "dynamicAlbumList", empty());
            case "common/other_person_dynamic_album":
                return ok("bannerList", empty(), "albumList", empty(), "dynamicAlbumList", seeAlbum(me, cur)
                        ? pg(order(by("albums", "userId", me), "dynamicAlbumId", "createTime", n(p, "orderType", 1) != 2), p, a -> album(a, cur)) : empty());
            case "my/dynamic_album": {
                int ty = n(p, "type", 1);
                return ok("dynamicAlbumList", ty == 1 ? pg(order(by("albums", "userId", me), "dynamicAlbumId", "createTime", false), p, a -> album(a, me)) : empty(),
                        "audioList", ty == 2 ? pg(sources(me, "audio"), p, a -> a) : empty(), "imgList", ty == 3 ? pg(sources(me, "img"), p, a -> a) : empty());
            }
            case "my/delete_dynamic_album":
                for (String d : s(p, "dids").split(",")) drop("albums", "dynamicAlbumId", d);
                return ok();
            case "my/delete_my_source":
                for (String d : s(p, "sourceIds").split(",")) remove("sources", o -> s(o, "sourceId").equals(d));
                return ok();
            case "my/dynamic_album_temp":
                return ok("tempList", db.get("templates"));
            case "my/music": {
                x = find("albums", "dynamicAlbumId", s(p, "albumId"));
                JsonArray l = db.getAsJsonArray("music").deepCopy();
                for (JsonElement e : l) {
                    e.getAsJsonObject().addProperty("audioType", "");
                    e.getAsJsonObject().add("audioList", new JsonArray());
                    for (JsonElement mu : e.getAsJsonObject().getAsJsonArray("musicList"))
                        mu.getAsJsonObject().addProperty("isCheck", s(mu.getAsJsonObject(), "musicLink").equals(s(x, "musicLink")) ? 1 : 0);
                }
                return ok("list", l);
            }
            case "my/audio": {
                x = find("albums", "dynamicAlbumId", s(p, "albumId"));
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject a : sources(me, "audio"))
                    l.add(obj("audioName", s(a, "sourceName"), "audioLink", s(a, "link"), "isCheck", s(a, "link").equals(s(x, "audioLink")) ? 1 : 0));
                return ok("list", Collections.singletonList(obj("audioType", "我的录音", "musicType", "", "audioList", l, "musicList", empty())));
            }
            case "my/upload_my_audio": {
                self(me);
                if (s(p, "link").isEmpty()) throw fail("音频上传失败");
                x = find("sources", "sourceId", s(p, "sourceId"));
                if (x == null) x = add("sources", obj("sourceId", id("src"), "userId", me, "kind", "audio", "createTime", now()));
                double time = d(p, "time");
                x.addProperty("sourceName", s(p, "audioName").isEmpty() ? "录音" : s(p, "audioName"));
                x.addProperty("link", s(p, "link"));
                x.addProperty("time", time);
                x.addProperty("voiceTime", String.format(Locale.US, "%02d:%02d", (int) time / 60, (int) time % 60));
                return ok();
            }

            // ---- questions, answers, comments
            case "question/question_list": {
                String circle = s(p, "circleId");
                List<JsonObject> qs = order(where("questions", q -> circle.isEmpty() ? n(q, "scope", 1) == 1 || s(q, "userId").equals(me)
                        || has("attentions", me, s(q, "organizationId")) : s(q, "organizationId").equals(circle)), "problemId", "publishTime", false);
                return ok("circleName", s(find("orgs", "organizationId", circle), "signName"), "dynamicNum", String.valueOf(unread("qaDynamics", me)),
                        "topCircle", head(circles(me, p), n(p, "circleLimit", 3)), "questionList", pg(qs, p, q -> question(q, n(p, "textLimit", 0))));
            }
            case "question/question_detail": {
                x = need("questions", "problemId", s(p, "problemId"));
                String pid = s(x, "problemId");
                if (n(p, "isCount", 0) == 1) x.addProperty("browseNum", n(x, "browseNum", 0) + 1);
                List<JsonObject> as = order(by("answers", "problemId", pid), "answerId", "replyTime", n(p, "orderType", 1) != 2);
                return ok("isAttention", has("attentions", me, pid), "replyCount", as.size(), "questionDetail", question(x, 0), "answerList", pg(as, p, this::answer));
            }
            case "question/answer_detail": {
                x = need("questions", "problemId", s(p, "problemId"));
                List<JsonObject> as = order(by("answers", "problemId", s(x, "problemId")), "answerId", "replyTime", n(p, "orderType", 1) != 2);
                int row = n(p, "rowno", 0);
                for (int i = 0; row == 0 && i < as.size(); i++) if (s(as.get(i), "answerId").equals(s(p, "answerId"))) row = i + 1;
                row = Math.max(row, 1);
                JsonObject a = row <= as.size() ? as.get(row - 1) : null;
                JsonObject d = obj("questionDetail", question(x, 0), "isPraise", false, "isCollect", false, "praiseNum", 0, "commentNum", 0, "commentList", empty());
                if (a != null) {
                    String aid = s(a, "answerId");
                    List<JsonObject> cs = order(by("comments", "objId", aid), "commentId", "replyTime", true);
                    JsonObject ad = answer(a);
                    ad.addProperty("rowno", row);
                    put(d, "answerDetail", ad);
                    put(d, "isPraise", has("praises", me, aid));
                    put(d, "isCollect", has("collects", me, aid));
                    put(d, "praiseNum", count("praises", "objId", aid));
                    put(d, "commentNum", cs.size());
                    put(d, "commentList", map(head(cs, n(p, "limit", 2)), c -> comment(c, me, 2)));
                }
                return okData(d);
            }
            case "question/comment_list": {
                List<JsonObject> cs = order(by("comments", "objId", s(p, "answerId")), "commentId", "replyTime", n(p, "orderType", 1) != 2);
                return ok("commentCount", cs.size(), "commentList", pg(cs, p, c -> comment(c, me, 2)));
            }
            case "question/comment_detail": {
                x = comment(need("comments", "commentId", s(p, "commentId")), me, 0);
                put(x, "replyList", pg(order(by("replies", "commentId", s(x, "commentId")), "replyId", "replyTime", n(p, "orderType", 1) != 2), p, r -> reply(r, me)));
                return ok("commentBean", x);
            }
            case "question/publish": {
                self(me);
                int scope = n(p, "scope", 1);
                String oid = scope == 2 ? s(p, "organizationId") : "", title = s(p, "title");
                if (title.trim().isEmpty()) throw fail("请输入标题");
                JsonObject o = find("orgs", "organizationId", oid);
                if (scope == 2 && o == null) throw fail("请选择发布范围");
                x = add("questions", obj("problemId", id("pro"), "userId", me, "title", title, "content", s(p, "content"), "scope", scope,
                        "isAnonymous", n(p, "isAnonymous", 0), "organizationId", oid, "publishTime", now(), "browseNum", 0));
                if (o != null) for (JsonObject f : by("attentions", "objId", oid))
                    dyn("qaDynamics", me, s(f, "userId"), 9, oid, s(x, "problemId"), "在" + s(o, "signName") + "提了问题", title);
                return ok();
            }
            case "question/question_update":
                x = need("questions", "problemId", s(p, "problemId"));
                if (s(p, "title").trim().isEmpty()) throw fail("请输入标题");
                x.addProperty("title", s(p, "title"));
                x.addProperty("content", s(p, "content"));
                return ok();
            case "question/save_answer": {
                self(me);
                x = need("questions", "problemId", s(p, "problemId"));
                if (pure(s(p, "answerContent")).isEmpty() && !s(p, "answerContent").contains("<img")) throw fail("请输入内容");
                JsonObject a = add("answers", obj("answerId", id("ans"), "problemId", s(x, "problemId"), "userId", me,
                        "answerContent", s(p, "answerContent"), "replyTime", now()));
                Set<String> to = new HashSet<>(Collections.singleton(s(x, "userId")));
                for (JsonObject f : by("attentions", "objId", s(x, "problemId"))) to.add(s(f, "userId"));
                for (String t : to) dyn("qaDynamics", me, t, 1, s(a, "answerId"), s(x, "problemId"), "回答了问题：" + s(x, "title"), cut(pure(s(a, "answerContent")), 50));
                return ok();
            }
            case "question/update_answer":
                x = need("answers", "answerId", s(p, "answerId"));
                if (pure(s(p, "answerContent")).isEmpty() && !s(p, "answerContent").contains("<img")) throw fail("请输入内容");
                x.addProperty("answerContent", s(p, "answerContent"));
                return ok();
            case "question/save_comment": {
                self(me);
                String text = s(p, "replyContent"), oid = s(p, "replyObjId"), to = s(p, "toUserId");
                int rt = n(p, "replyType", 1), ot = n(p, "commentObjType", 1);
                if (text.trim().isEmpty()) throw fail("请输入内容");
                if (rt == 1) {
                    if (ot < 1 || ot > 4) throw fail("参数错误");
                    JsonObject o = need(KINDS[OBJ_KIND[ot]][0], KINDS[OBJ_KIND[ot]][1], oid);
                    JsonObject c = add("comments", obj("commentId", id("com"), "commentObjType", ot, "objId", oid, "userId", me,
                            "toUserId", to, "replyContent", text, "replyTime", now()));
                    if (ot == 1) dyn("qaDynamics", me, s(o, "userId"), 5, s(c, "commentId"), s(o, "problemId"), "评论了你的回答", text);
                    if (ot == 2 || ot == 3) dyn("imDynamics", me, s(o, "userId"), ot == 2 ? 1 : 3, oid, "", ot == 2 ? "评论了你的活动" : "评论了你的公告", text);
                    return ok("commentInfo", comment(c, me, 2));
                }
                JsonObject c = find("comments", "commentId", oid);
                if (c == null) c = need("comments", "commentId", s(need("replies", "replyId", oid), "commentId"));
                if (to.isEmpty()) to = s(c, "userId");
                if (rt == 3 && to.equals(me)) throw fail("不能回复自己");
                String cid = s(c, "commentId");
                JsonObject r = add("replies", obj("replyId", id("rep"), "commentId", cid, "commentObjType", n(c, "commentObjType", ot), "userId", me,
                        "toUserId", to, "replyContent", text, "replyTime", now()));
                if (n(c, "commentObjType", 1) == 1) dyn("qaDynamics", me, to, 7, cid, s(find("answers", "answerId", s(c, "objId")), "problemId"), "回复了你的评论", text);
                else dyn("imDynamics", me, to, rt == 2 ? 5 : 7, cid, "", "回复了你的评论", text);
                x = reply(r, me);
                put(x, "commentId", cid);
                return ok("commentInfo", x);
            }
            case "question/del_reply": {
                String rid = s(p, "replyId");
                x = find("comments", "commentId", rid);
                if (x == null) x = need("replies", "replyId", rid);
                if (!s(x, "userId").equals(me)) throw fail("只能删除自己的评论");
                drop(x.has("replyId") ? "replies" : "comments", x.has("replyId") ? "replyId" : "commentId", rid);
                return ok();
            }
            case "question/deal_praise": {
                String oid = s(p, "objId");
                int k = kind(oid);
                if (k < 0) throw fail("内容不存在");
                x = need(KINDS[k][0], KINDS[k][1], oid);
                boolean on = toggle("praises", self(me), oid, n(p, "replyType", 0));
                String owner = s(x, "userId");
                if (on && (k == 4 || k == 5)) {
                    String cid = s(x, "commentId");
                    if (n(x, "commentObjType", 1) == 1)
                        dyn("qaDynamics", me, owner, k == 4 ? 6 : 8, cid, s(find("answers", "answerId", s(find("comments", "commentId", cid), "objId")), "problemId"), "赞了你的评论", s(x, "replyContent"));
                    else dyn("imDynamics", me, owner, k == 4 ? 6 : 8, cid, "", "赞了你的评论", s(x, "replyContent"));
                }
                if (on && k <= 1) dyn("imDynamics", me, owner, k == 0 ? 2 : 4, oid, "", k == 0 ? "赞了你的活动" : "赞了你的公告", s(x, "title"));
                return ok("isPraise", on ? 1 : 0);
            }
            case "question/deal_collect":
                if (kind(s(p, "objId")) < 0) throw fail("内容不存在");
                return ok("isCollect", toggle("collects", self(me), s(p, "objId"), n(p, "type", 0)) ? 1 : 0);
            case "question/attention_question":
                x = need("questions", "problemId", s(p, "problemId"));
                toggle("attentions", self(me), s(x, "problemId"), 3);
                return ok();
            case "question/query_circle":
                return ok("circle", circles(me, p));
            case "question/cancel_attention_circle":
            case "my/cancel_attention":
            case "my/cancel_collect": {
                String oid = p.has("objId") ? s(p, "objId") : s(p, "organizationId");
                remove(path.endsWith("collect") ? "collects" : "attentions", o -> s(o, "userId").equals(me) && s(o, "objId").equals(oid));
                return ok();
            }
            case "question/question_answer_dynamic":
                return ok("problemDynamicList", pg(order(by("qaDynamics", "toUserId", me), "pdid", "createTime", false), p, this::dynView));
            case "question/set_question_dynamic_read":
            case "im/set_im_dynamic_read": {
                boolean qa = path.startsWith("q");
                String did = s(p, qa ? "pdId" : "opdId");
                for (JsonObject o : by(qa ? "qaDynamics" : "imDynamics", "toUserId", me))
                    if (did.isEmpty() || s(o, qa ? "pdid" : "opdid").equals(did)) o.addProperty("isRead", 1);
                return ok();
            }

            // ---- my lists
            case "my/my_question_answer": {
                int ty = n(p, "type", 1);
                return ok("problemList", ty == 1 ? pg(order(by("questions", "userId", me), "problemId", "publishTime", false), p, q -> question(q, 100)) : empty(),
                        "answerList", ty == 2 ? pg(order(by("answers", "userId", me), "answerId", "replyTime", false), p, this::answer) : empty());
            }
            case "my/delete_question":
                for (JsonObject a : by("answers", "problemId", s(p, "problemId"))) drop("answers", "answerId", s(a, "answerId"));
                drop("questions", "problemId", s(p, "problemId"));
                return ok();
            case "my/delete_answer":
                drop("answers", "answerId", s(p, "answerId"));
                return ok();
            case "my/my_attention": {
                int ty = n(p, "attentionType", 1);
                List<JsonObject> orgs = new ArrayList<>(), qs = new ArrayList<>();
                for (JsonObject a : order(by("attentions", "userId", me), "objId", "createTime", false)) {
                    JsonObject o = find("orgs", "organizationId", s(a, "objId")), q = find("questions", "problemId", s(a, "objId"));
                    if (o != null && n(o, "organizationType", 1) == ty) orgs.add(org(o, p));
                    if (q != null && ty == 3) qs.add(question(q, 100));
                }
                return ok("organizationList", page(orgs, p), "problemList", page(qs, p));
            }
            case "my/my_collect": {
                int ty = n(p, "collectType", 1);
                List<JsonObject> hit = new ArrayList<>();
                for (JsonObject c : order(by("collects", "userId", me), "objId", "createTime", false)) {
                    String oid = s(c, "objId");
                    JsonObject o = find("orgs", "organizationId", oid), al = find("albums", "dynamicAlbumId", oid), an = find("answers", "answerId", oid),
                            ac = find("activities", "activityId", oid), no = find("notices", "noticeId", oid);
                    if (o != null && n(o, "organizationType", 1) == ty) hit.add(org(o, p));
                    if (al != null && ty == 3) hit.add(album(al, me));
                    if (an != null && ty == 4) hit.add(answer(an));
                    if (ac != null && n(ac, "type", 1) == ty - 4) hit.add(activity(ac, me));
                    if (no != null && ty == 7) hit.add(notice(no, me));
                }
                hit = page(hit, p);
                return ok("organizationList", ty <= 2 ? hit : empty(), "dynamicAlbumList", ty == 3 ? hit : empty(), "answerList", ty == 4 ? hit : empty(),
                        "activityList", ty == 5 || ty == 6 ? hit : empty(), "noticeList", ty == 7 ? hit : empty());
            }
            case "common/save_baby_evaluation": {
                String bid = s(p, "babyId");
                JsonObject parent = first(all("users"), o -> baby(o, bid) != null);
                if (parent == null) throw fail("宝宝不存在");
                if (s(p, "evaluateContent").trim().isEmpty()) throw fail("请输入评价内容");
                x = add("evaluations", obj("babyEvaluationId", id("ev"), "babyId", bid, "teacherId", s(p, "teacherId"),
                        "evaluateContent", s(p, "evaluateContent"), "evaluateTime", now()));
                dyn("imDynamics", s(p, "teacherId"), s(parent, "userId"), 9, s(x, "babyEvaluationId"), "", "评价了你的宝贝", s(p, "evaluateContent"));
                return ok();
            }
            case "my/my_evaluation": {
                final JsonObject parent = self(me);
                List<JsonObject> l = where("evaluations", e -> "2".equals(s(p, "roleType")) ? s(e, "teacherId").equals(me) : baby(parent, s(e, "babyId")) != null);
                return ok("babyEvaluationList", pg(order(l, "babyEvaluationId", "evaluateTime", false), p, this::evaluation));
            }
            case "my/delete_evaluation":
                remove("evaluations", e -> s(e, "babyEvaluationId").equals(s(p, "evaluationId")));
                return ok();
            case "common/teacher_home_page":
            case "common/parent_home_page": {
                u = need("users", "userId", me);
                boolean own = me.equals(cur), album = seeAlbum(me, cur);
                boolean baby = n(u, "isShowBaby", 1) == 1 && (own || rn(me, cur, "disableSeeBaby") == 0);
                int tab = n(p, "tabType", 1);
                List<JsonObject> qs = order(where("questions", q -> s(q, "userId").equals(me) && (own || n(q, "isAnonymous", 0) == 0)), "problemId", "publishTime", false);
                List<JsonObject> as = order(by("answers", "userId", me), "answerId", "replyTime", false);
                List<JsonObject> es = order(by("evaluations", "teacherId", me), "babyEvaluationId", "evaluateTime", false);
                JsonObject det = pub(u);
                put(det, "isShowAlbum", album ? 1 : 0);
                put(det, "isShowBaby", baby ? 1 : 0);
                return ok("teacherDetail", det, "parentDetail", det, "babyList", baby ? babies(u) : new JsonArray(),
                        "dynamicAlbumList", album ? map(order(by("albums", "userId", me), "dynamicAlbumId", "createTime", false), a -> album(a, cur)) : empty(),
                        "problemCount", qs.size(), "answerCount", as.size(), "babyEvaluationCount", es.size(),
                        "problemList", tab == 1 ? pg(qs, p, q -> question(q, 100)) : empty(), "answerList", tab == 2 ? pg(as, p, this::answer) : empty(),
                        "babyEvaluationList", tab == 3 ? pg(es, p, this::evaluation) : empty());
            }
            case "common/init_dot_num": {
                int sys = sysUnread(me), im = unread("imDynamics", me);
                return ok("newFriendDotNum", where("friends", r -> s(r, "userId").equals(me) && n(r, "isRead", 1) == 0).size(),
                        "systemNoticeDotNum", sys, "problemDynamicDotNum", unread("qaDynamics", me), "noticeDotTotalNum", im + sys);
            }
            case "common/report_column_list":
                return ok("columnList", db.get("reportColumns"));
            case "common/save_report_info":
                if (s(p, "reportReason").isEmpty()) throw fail("请选择举报原因");
                add("reports", obj("reportId", id("rp"), "userId", me, "beReportedId", s(p, "beReportedId"), "contentType", n(p, "contentType", 0),
                        "reportReason", s(p, "reportReason"), "screenshot", s(p, "screenshot"), "detail", s(p, "detail"), "time", now()));
                return ok();

            // ---- friends, cards, groups, notifications
            case "im/friend_list":
                return ok("friendList", map(where("friends", r -> s(r, "userId").equals(me) && n(r, "status", -1) == 1 && n(r, "isBlacklist", 0) == 0),
                        r -> friend(me, s(r, "friendId"))));
            case "im/friend_search": {
                String q = s(p, "searchCondition");
                List<JsonObject> l = new ArrayList<>();
                for (JsonObject r : where("friends", r -> s(r, "userId").equals(me) && n(r, "status", -1) == 1)) {
                    JsonObject f = friend(me, s(r, "friendId"));
                    if (!q.isEmpty() && (s(f, "nick").contains(q) || s(f, "memoName").contains(q) || s(f, "mobile").equals(q))) l.add(f);
                }
                return ok("searchResult", l);
            }
            case "im/add_friend_search": {
                String q = s(p, "searchCondition").trim();
                return ok("searchResult", q.isEmpty() ? empty() : map(where("users", o -> s(o, "mobile").equals(q) || s(o, "nick").contains(q)), o -> {
                    JsonObject f = pub(o);
                    put(f, "friendId", s(o, "userId"));
                    put(f, "memoName", s(o, "nick"));
                    return f;
                }));
            }
            case "im/new_friend":
                return ok("newFriendList", map(order(where("friends", r -> s(r, "userId").equals(me) && r.has("req")), "friendId", "createTime", false),
                        r -> friend(me, s(r, "friendId"))));
            case "im/remove_new_friend_dot":
                rel(me, s(p, "friendId"), true).addProperty("isRead", 1);
                return ok();
            case "im/pass_validation": {
                JsonObject r = rel(me, s(p, "friendId"), false);
                if (r == null || n(r, "status", -1) < 0) throw fail("好友请求不存在");
                r.addProperty("status", 1);
                r.addProperty("isRead", 1);
                rel(s(p, "friendId"), me, true).addProperty("status", 1);
                return okMsg("验证通过");
            }
            case "im/add_friend": {
                String f = s(p, "friendId");
                self(me);
                need("users", "userId", f);
                if (f.equals(me)) throw fail("不能添加自己为好友");
                if (rn(me, f, "status") == 1) throw fail("你们已经是好友了");
                if (rn(f, me, "isBlacklist") == 1) throw fail("对方拒绝了你的好友请求");
                JsonObject r = rel(f, me, true);
                String msg = s(p, "validationMessage").isEmpty() ? "我是" + s(find("users", "userId", me), "nick") : s(p, "validationMessage");
                for (Object[] kv : new Object[][]{{"status", 0}, {"req", true}, {"isRead", 0}, {"validationMessage", msg},
                        {"fromPlace", n(p, "fromPlace", 0)}, {"createTime", now()}}) put(r, (String) kv[0], kv[1]);
                return okMsg("好友请求已发送");
            }
            case "im/remove_friend":
                remove("friends", r -> (s(r, "userId").equals(me) && s(r, "friendId").equals(cur)) || (s(r, "userId").equals(cur) && s(r, "friendId").equals(me)));
                return okMsg("删除成功");
            case "im/user_card": {
                u = need("users", "userId", me);
                JsonObject r = rel(cur, me, false), c = pub(u);
                int st = r == null ? -1 : n(r, "status", -1), fp = r == null ? 0 : n(r, "fromPlace", 0);
                boolean album = seeAlbum(me, cur);
                put(c, "memoName", s(r, "memoName").isEmpty() ? s(u, "nick") : s(r, "memoName"));
                put(c, "friendStatus", st == 1 ? 1 : st == 0 ? 0 : 2);
                put(c, "isBlacklist", rn(cur, me, "isBlacklist"));
                put(c, "toIsBlacklist", rn(me, cur, "isBlacklist"));
                put(c, "isShowAlbum", album ? 1 : 0);
                put(c, "fromPlaceStr", st >= 0 && fp > 0 && fp < FROM.length ? FROM[fp] : "");
                put(c, "validationMessage", s(r, "validationMessage"));
                return ok("userCard", c, "dynamicAlbumList", album ? map(order(by("albums", "userId", me), "dynamicAlbumId", "createTime", false), a -> album(a, cur)) : empty());
            }
            case "im/user_card_set": {
                JsonObject c = pub(need("users", "userId", me)), r = rel(cur, me, false);
                for (String k : new String[]{"disableSeeBaby", "disableSeeAlbum", "isBlacklist"}) put(c, k, rn(cur, me, k));
                put(c, "friendStatus", rn(cur, me, "status") == 1 ? 1 : rn(cur, me, "status") == 0 ? 0 : 2);
                put(c, "memoName", s(r, "memoName"));
                return ok("userCardSet", c);
            }
            case "im/set_memo_name":
                need("users", "userId", me);
                rel(cur, me, true).addProperty("memoName", s(p, "memoName"));
                return ok();
            case "im/set_disable_see_baby_card":
            case "im/set_disable_see_dynamic_album":
            case "im/set_blacklist": {
                need("users", "userId", me);
                String k = path.endsWith("baby_card") ? "disableSeeBaby" : path.endsWith("album") ? "disableSeeAlbum" : "isBlacklist";
                JsonObject r = rel(cur, me, true);
                r.addProperty(k, 1 - n(r, k, 0));
                return ok(k, n(r, k, 0));
            }
            case "my/friend_blacklist":
            case "my/disable_view_baby_list":
            case "my/disable_view_album_list": {
                String k = path.endsWith("blacklist") ? "isBlacklist" : path.contains("baby") ? "disableSeeBaby" : "disableSeeAlbum";
                String field = path.endsWith("blacklist") ? "friendBlacklist" : path.contains("baby") ? "disableViewBabyFriendList" : "disableViewAlbumFriendList";
                return ok(field, map(where("friends", r -> s(r, "userId").equals(me) && n(r, k, 0) == 1), r -> friend(me, s(r, "friendId"))));
            }
            case "my/remove_blacklist":
            case "my/remove_disable_view_baby_list":
            case "my/remove_disable_view_album_list":
                rel(me, s(p, "friendId"), true).addProperty(path.endsWith("blacklist") ? "isBlacklist" : path.contains("baby") ? "disableSeeBaby" : "disableSeeAlbum", 0);
                return ok();
            case "im/mobile_contact": {
                String q = s(p, "searchCondition");
                List<JsonObject> l = new ArrayList<>();
                if (p.has("contactList") && p.get("contactList").isJsonArray()) for (JsonElement e : p.getAsJsonArray("contactList")) {
                    JsonObject c = e.getAsJsonObject();
                    String mob = s(c, "mobile").replaceAll("\\D", ""), memo = s(c, "memoName");
                    if (mob.length() > 11) mob = mob.substring(mob.length() - 11);
                    if (!q.isEmpty() && !memo.contains(q) && !mob.contains(q)) continue;
                    JsonObject o = find("users", "mobile", mob);
                    String uid = s(o, "userId");
                    if (uid.equals(me)) continue;
                    l.add(obj("userId", uid, "faceImg", s(o, "faceImg"), "imaccount", s(o, "imaccount"), "memoName", memo, "mobile", mob,
                            "status", o == null ? 0 : rn(me, uid, "status") == 1 || rn(uid, me, "status") == 0 ? 2 : 1));
                }
                return ok("contactList", l);
            }
            case "im/send_invite_sms":
                add("smsLog", obj("mobile", s(p, "mobile"), "text", s(p, "nick") + "，你的好友邀请你注册使用本应用", "time", now()));
                System.out.println("[server] invite SMS to " + s(p, "mobile") + " (" + s(p, "nick") + ")");
                return ok();
            case "im/im_dynamic":
                return ok("systemNoticeDotNum", sysUnread(me), "imDynamicList", pg(order(by("imDynamics", "toUserId", me), "opdid", "createTime", false), p, this::dynView));
            case "im/remove_im_dynamic":
                remove("imDynamics", o -> s(o, "toUserId").equals(me) && s(o, "opdid").equals(s(p, "opdId")));
                return ok();
            case "im/system_notice": {
                List<JsonObject> l = order(where("systemNotices", o -> s(o, "userId").isEmpty() || s(o, "userId").equals(me)), "noticeId", "publishTime", false);
                List<JsonObject> out = map(l, o -> o.deepCopy());
                for (JsonObject o : l) if (!readBy(o, me)) {
                    if (!o.has("readBy")) o.add("readBy", new JsonArray());
                    o.getAsJsonArray("readBy").add(me);
                }
                for (JsonObject o : out) o.remove("readBy");
                return ok("systemNoticeList", out);
            }
            case "im/my_group":
            case "im/my_manager_group": {
                boolean mgr = path.contains("manager");
                return ok("groupList", map(where("groups", g -> member(g, me) != null && (!mgr || n(member(g, me), "memberType", 2) == 1)),
                        g -> obj("groupId", s(g, "groupId"), "groupName", s(g, "groupName"), "signName", s(g, "signName"), "logo", s(g, "logo"), "itemType", 1)));
            }
            case "im/group_member": {
                JsonObject g = need("groups", "groupId", s(p, "groupId"));
                List<JsonObject> l = new ArrayList<>();
                boolean admin = false;
                for (JsonElement e : g.getAsJsonArray("members")) {
                    JsonObject mb = e.getAsJsonObject(), f = friend(me, s(mb, "userId"));
                    admin |= s(mb, "userId").equals(me) && n(mb, "memberType", 2) == 1;
                    l.add(obj("userId", s(mb, "userId"), "memoName", s(f, "memoName"), "nick", s(f, "nick"), "faceImg", s(f, "faceImg"), "memberType", n(mb, "memberType", 2)));
                }
                return ok("isGroupAdmin", admin, "groupMemberList", l);
            }
            case "im/add_group_member":
            case "im/scan_code_add_group": {
                JsonObject g = need("groups", "groupId", s(p, "groupId"));
                List<String> ids = new ArrayList<>();
                for (String i : (p.has("userIdArray") ? s(p, "userIdArray") : me).split(",")) if (!i.trim().isEmpty()) ids.add(i.trim());
                if (ids.isEmpty()) throw fail("请选择成员");
                for (String i : ids) {
                    need("users", "userId", i);
                    if (member(g, i) != null) {
                        if (path.contains("scan")) throw fail("你已在该群组中");
                        continue;
                    }
                    g.getAsJsonArray("members").add(obj("userId", i, "memberType", 2));
                }
                return okMsg(path.contains("scan") ? "加入成功" : "添加成功");
            }
            case "im/quit_group": {
                JsonObject g = need("groups", "groupId", s(p, "groupId")), mb = member(g, me);
                if (mb == null) throw fail("该用户不在群组中");
                g.getAsJsonArray("members").remove(mb);
                return okMsg("已移出群组");
            }
            default:
                return null;
        }
    }

    // ------------------------------------------------------------------ views (the shapes the app's entities read)

    private JsonObject info(JsonObject u) {
        JsonObject o = u.deepCopy();
        for (String k : new String[]{"password", "token", "babyList", "registeredId"}) o.remove(k);
        return o;
    }

    private JsonObject pub(JsonObject u) {
        JsonObject o = info(u);
        o.remove("impassword");
        return o;
    }

    private JsonObject author(JsonObject o, String uid) {
        JsonObject u = find("users", "userId", uid);
        put(o, "nick", s(u, "nick"));
        put(o, "faceImg", s(u, "faceImg"));
        put(o, "userIdentity", s(u, "userIdentity"));
        put(o, "roleType", n(u, "roleType", 0));
        return o;
    }

    private JsonObject friend(String me, String other) {
        JsonObject u = find("users", "userId", other), o = u == null ? author(obj("userId", other), other) : pub(u), r = rel(me, other, false);
        put(o, "friendId", other);
        put(o, "memoName", s(r, "memoName").isEmpty() ? s(o, "nick") : s(r, "memoName"));
        put(o, "friendStatus", r == null || n(r, "status", -1) < 0 ? 2 : n(r, "status", 2));
        put(o, "isRead", r == null ? 1 : n(r, "isRead", 1));
        return o;
    }

    /** An organisation as its principal's form reads it (BaseDataEntity.PrincipalInfoBean). */
    private JsonObject orgInfo(JsonObject x) {
        JsonObject o = x.deepCopy();
        put(o, "auditStatus", n(x, "auditStatus", 3));
        put(o, "topTips", "");
        put(o, "isClientadd", "1");
        put(o, "faceImg", s(x, "logo"));
        put(o, "areaName", s(x, "cityName") + s(x, "areaName"));
        return o;
    }

    private JsonObject org(JsonObject x, JsonObject p) {
        JsonObject o = x.deepCopy();
        put(o, "faceImg", s(x, "logo"));
        put(o, "dis", d(p, "lng") == 0 && d(p, "lat") == 0 ? "" : String.format(Locale.US, "%.1fkm", km(p, x)));
        return o;
    }

    private JsonObject activity(JsonObject a, String me) {
        return posted(a, me, "activityId");
    }

    private JsonObject notice(JsonObject x, String me) {
        return posted(x, me, "noticeId");
    }

    /** An activity or notice with its organisation's name and logo. */
    private JsonObject posted(JsonObject a, String me, String key) {
        JsonObject o = a.deepCopy(), org = find("orgs", "organizationId", s(a, "organizationId"));
        String img = firstImg(s(a, "content"));
        put(o, "signName", s(org, "signName"));
        put(o, "faceImg", s(org, "logo"));
        put(o, "logo", img.isEmpty() ? s(org, "logo") : img);
        return stats(o, s(a, key), me);
    }

    private JsonObject album(JsonObject a, String me) {
        return stats(author(a.deepCopy(), s(a, "userId")), s(a, "dynamicAlbumId"), me);
    }

    private JsonObject stats(JsonObject o, String id, String me) {
        if (o.has("content")) put(o, "pureContent", cut(pure(s(o, "content")), 100));
        put(o, "praiseNum", count("praises", "objId", id));
        put(o, "commentNum", count("comments", "objId", id));
        put(o, "isPraise", has("praises", me, id) ? 1 : 0);
        put(o, "isCollect", has("collects", me, id) ? 1 : 0);
        return o;
    }

    private JsonObject question(JsonObject x, int textLimit) {
        JsonObject o = author(x.deepCopy(), s(x, "userId"));
        String id = s(x, "problemId");
        int att = count("attentions", "objId", id);
        put(o, "userNick", n(x, "isAnonymous", 0) == 1 ? "匿名用户" : s(o, "nick"));
        if (n(x, "isAnonymous", 0) == 1) for (String k : new String[]{"faceImg", "nick", "userIdentity"}) put(o, k, "");
        put(o, "des", cut(pure(s(x, "content")), textLimit));
        put(o, "attentionNum", String.valueOf(att));
        put(o, "attentionCount", att);
        put(o, "replyNum", String.valueOf(count("answers", "problemId", id)));
        put(o, "browseNum", String.valueOf(n(x, "browseNum", 0)));
        put(o, "fromPlace", s(find("orgs", "organizationId", s(x, "organizationId")), "signName"));
        return o;
    }

    private JsonObject answer(JsonObject a) {
        JsonObject o = author(a.deepCopy(), s(a, "userId"));
        String id = s(a, "answerId");
        put(o, "answerDes", cut(pure(s(a, "answerContent")), 100));
        put(o, "praiseNum", count("praises", "objId", id));
        put(o, "replyNum", count("comments", "objId", id));
        put(o, "title", s(find("questions", "problemId", s(a, "problemId")), "title"));
        return o;
    }

    private JsonObject comment(JsonObject c, String me, int replies) {
        JsonObject o = author(c.deepCopy(), s(c, "userId"));
        String id = s(c, "commentId");
        List<JsonObject> rs = by("replies", "commentId", id);
        put(o, "praiseCount", count("praises", "objId", id));
        put(o, "isPraise", has("praises", me, id) ? 1 : 0);
        put(o, "replyCount", rs.size());
        put(o, "replyList", map(head(rs, replies), r -> reply(r, me)));
        return o;
    }

    private JsonObject reply(JsonObject r, String me) {
        JsonObject o = author(r.deepCopy(), s(r, "userId")), to = find("users", "userId", s(r, "toUserId"));
        put(o, "toUserNick", s(to, "nick"));
        put(o, "toUserIdentity", s(to, "userIdentity"));
        put(o, "praiseCount", count("praises", "objId", s(r, "replyId")));
        put(o, "isPraise", has("praises", me, s(r, "replyId")) ? 1 : 0);
        return o;
    }

    private JsonObject evaluation(JsonObject e) {
        JsonObject o = e.deepCopy(), parent = first(all("users"), u -> baby(u, s(e, "babyId")) != null), b = baby(parent, s(e, "babyId"));
        JsonObject t = find("users", "userId", s(e, "teacherId"));
        put(o, "babyName", s(b, "babyName"));
        put(o, "babyFaceImg", s(b, "babyFaceImg"));
        put(o, "parentNick", s(parent, "nick"));
        put(o, "teacherName", s(t, "username").isEmpty() ? s(t, "nick") : s(t, "username"));
        return o;
    }

    private JsonObject dynView(JsonObject d) {
        JsonObject o = author(d.deepCopy(), s(d, "userId"));
        if (n(d, "scene", 0) == 9 && d.has("pdid")) put(o, "nick", s(find("orgs", "organizationId", s(d, "objId")), "signName"));
        return o;
    }

    private JsonArray babies(JsonObject u) {
        JsonArray a = new JsonArray();
        if (u.has("babyList")) for (JsonElement e : u.getAsJsonArray("babyList")) {
            JsonObject b = e.getAsJsonObject().deepCopy();
            b.addProperty("age", age(s(b, "babyBirthday")));
            a.add(b);
        }
        return a;
    }

    private static String age(String birth) {
        try {
            String[] x = birth.split("-");
            Calendar c = Calendar.getInstance();
            int y = c.get(Calendar.YEAR) - Integer.parseInt(x[0]) - (c.get(Calendar.MONTH) + 1 < Integer.parseInt(x[1]) ? 1 : 0);
            return Math.max(y, 0) + "岁";
        } catch (RuntimeException e) {
            return "0";
        }
    }

    // ------------------------------------------------------------------ shared work

    private JsonObject detail(int k, JsonObject p, boolean count, Function<JsonObject, JsonObject> view) {
        String id = s(p, KINDS[k][1]), me = s(p, "userId");
        JsonObject x = need(KINDS[k][0], KINDS[k][1], id);
        if (count) x.addProperty("viewCount", n(x, "viewCount", 0) + 1);
        Set<String> seen = new HashSet<>(Arrays.asList(s(p, "newCommentIds").split(",")));
        List<JsonObject> cs = order(where("comments", c -> s(c, "objId").equals(id) && !seen.contains(s(c, "commentId"))), "commentId", "replyTime", n(p, "orderType", 1) != 2);
        return ok(new String[]{"activityDetail", "noticeDetail", "dynamicAlbumDetail"}[k], view.apply(x), "isPraise", has("praises", me, id),
                "isCollect", has("collects", me, id), "commentList", pg(cs, p, c -> comment(c, me, 2)));
    }

    private JsonObject login(JsonObject u) {
        if (n(u, "isBlacklist", 0) == 1) throw new Fail(100, "黑名单用户");
        u.addProperty("token", UUID.randomUUID().toString().replace("-", ""));   // a new login ends the one before
        u.addProperty("lastLoginTime", now());
        return ok("token", s(u, "token"), "user", info(u));
    }

    /** The user a token-carrying request is for; 300 when there is no such account, 403 when the token is not its login. */
    private JsonObject auth(JsonObject p) {
        JsonObject u = self(s(p, "userId"));
        if (s(u, "token").isEmpty() || !s(u, "token").equals(s(p, "token"))) throw new Fail(403, "登录过期");
        return u;
    }

    private JsonObject self(String id) {
        JsonObject u = find("users", "userId", id);
        if (u == null) throw new Fail(300, "账号没有创建");
        return u;
    }

    private List<JsonObject> teachers(String oid) {
        return where("users", o -> s(o, "roleType").equals("2") && !oid.isEmpty() && s(o, "organizationId").equals(oid));
    }

    private List<JsonObject> notices(String oid) {
        List<JsonObject> l = order(by("notices", "organizationId", oid), "noticeId", "publishTime", false);
        l.sort((a, b) -> n(b, "isTop", 0) - n(a, "isTop", 0));
        return l;
    }

    private List<JsonObject> circles(String me, JsonObject p) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject a : order(by("attentions", "userId", me), "objId", "createTime", false)) {
            JsonObject o = find("orgs", "organizationId", s(a, "objId"));
            if (o != null) l.add(org(o, p));
        }
        return l;
    }

    private List<JsonObject> sources(String me, String kind) {
        return order(where("sources", o -> s(o, "userId").equals(me) && s(o, "kind").equals(kind)), "sourceId", "createTime", false);
    }

    private List<JsonObject> banners(String place, String oid) {
        return where("banners", b -> s(b, "place").equals(place) && s(b, "organizationId").equals(oid));
    }

    private boolean seeAlbum(String owner, String viewer) {
        JsonObject u = find("users", "userId", owner);
        return owner.equals(viewer) || (u != null && n(u, "isShowAlbum", 1) == 1 && rn(owner, viewer, "disableSeeAlbum") == 0);
    }

    private JsonObject baby(JsonObject u, String babyId) {
        if (u != null && u.has("babyList")) for (JsonElement e : u.getAsJsonArray("babyList"))
            if (s(e.getAsJsonObject(), "babyId").equals(babyId)) return e.getAsJsonObject();
        return null;
    }

    private JsonObject member(JsonObject g, String uid) {
        for (JsonElement e : g.getAsJsonArray("members")) if (s(e.getAsJsonObject(), "userId").equals(uid)) return e.getAsJsonObject();
        return null;
    }

    /** Relation row: how user a stands to user b (status 1 friend, 0 b asked a, -1 none; memo, blacklist, hide flags). */
    private JsonObject rel(String a, String b, boolean create) {
        JsonObject r = first(all("friends"), o -> s(o, "userId").equals(a) && s(o, "friendId").equals(b));
        return r != null || !create ? r : add("friends", obj("userId", a, "friendId", b, "status", -1, "memoName", "", "isRead", 1, "createTime", now()));
    }

    private int rn(String a, String b, String k) {
        JsonObject r = rel(a, b, false);
        return r == null ? (k.equals("status") ? -1 : 0) : n(r, k, k.equals("status") ? -1 : 0);
    }

    private JsonObject nearCity(JsonObject p) {
        List<JsonObject> cs = all("areas");
        if (cs.isEmpty()) return null;
        if (d(p, "lng") == 0 && d(p, "lat") == 0) return cs.get(0);
        cs.sort((a, b) -> Double.compare(km(p, a), km(p, b)));
        return km(p, cs.get(0)) < 200 ? cs.get(0) : null;
    }

    private static double km(JsonObject a, JsonObject b) {
        double r = Math.PI / 180, la1 = d(a, "lat") * r, la2 = d(b, "lat") * r, dl = (d(b, "lng") - d(a, "lng")) * r;
        return 6371 * Math.acos(Math.min(1, Math.sin(la1) * Math.sin(la2) + Math.cos(la1) * Math.cos(la2) * Math.cos(dl)));
    }

    private int unread(String table, String me) {
        return where(table, o -> s(o, "toUserId").equals(me) && n(o, "isRead", 0) == 0).size();
    }

    private int sysUnread(String me) {
        return where("systemNotices", o -> (s(o, "userId").isEmpty() || s(o, "userId").equals(me)) && !readBy(o, me)).size();
    }

    private static boolean readBy(JsonObject o, String me) {
        return o.has("readBy") && o.getAsJsonArray("readBy").contains(new JsonPrimitive(me));
    }

    private void dyn(String table, String from, String to, int scene, String objId, String problemId, String text, String show) {
        if (to.isEmpty() || to.equals(from)) return;
        add(table, obj(table.equals("imDynamics") ? "opdid" : "pdid", id("dy"), "userId", from, "toUserId", to, "scene", scene, "objId", objId,
                "problemId", problemId, "dynamicContent", text, "showContent", show, "isRead", 0, "createTime", now()));
    }

    private boolean has(String table, String me, String objId) {
        return !me.isEmpty() && first(all(table), o -> s(o, "userId").equals(me) && s(o, "objId").equals(objId)) != null;
    }

    /** Adds or removes the (user, object) row; returns whether it is there now. */
    private boolean toggle(String table, JsonObject user, String objId, int type) {
        String me = s(user, "userId");
        JsonObject o = first(all(table), r -> s(r, "userId").equals(me) && s(r, "objId").equals(objId));
        if (o != null) t(table).remove(o);
        else add(table, obj("userId", me, "objId", objId, "type", type, "createTime", now()));
        return o == null;
    }

    /** Deletes an item with its comments, their replies, and the praises, collects and follows on it. */
    private void drop(String table, String key, String id) {
        if (id.isEmpty()) return;
        for (JsonObject c : by("comments", "objId", id)) drop("comments", "commentId", s(c, "commentId"));
        if (table.equals("comments")) remove("replies", r -> s(r, "commentId").equals(id));
        remove(table, o -> s(o, key).equals(id));
        for (String k : new String[]{"praises", "collects", "attentions"}) remove(k, o -> s(o, "objId").equals(id));
    }

    private int kind(String id) {
        for (int k = 0; k < KINDS.length; k++) if (find(KINDS[k][0], KINDS[k][1], id) != null) return k;
        return -1;
    }

    /** Newest first; with hot, most praised first. */
    private List<JsonObject> order(List<JsonObject> l, String idKey, String timeKey, boolean hot) {
        List<JsonObject> r = new ArrayList<>(l);
        Collections.reverse(r);
        r.sort((a, b) -> s(b, timeKey).compareTo(s(a, timeKey)));
        if (hot) r.sort((a, b) -> count("praises", "objId", s(b, idKey)) - count("praises", "objId", s(a, idKey)));
        return r;
    }

    // ------------------------------------------------------------------ tables and JSON helpers

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail(500, message);
    }

    private JsonArray t(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    private List<JsonObject> all(String table) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : t(table)) l.add(e.getAsJsonObject());
        return l;
    }

    private List<JsonObject> where(String table, Predicate<JsonObject> f) {
        List<JsonObject> l = all(table);
        l.removeIf(f.negate());
        return l;
    }

    private List<JsonObject> by(String table, String k, String v) {
        return where(table, o -> s(o, k).equals(v));
    }

    private static JsonObject first(List<JsonObject> l, Predicate<JsonObject> f) {
        for (JsonObject o : l) if (f.test(o)) return o;
        return null;
    }

    private JsonObject find(String table, String k, String v) {
        return v.isEmpty() ? null : first(all(table), o -> s(o, k).equals(v));
    }

    private JsonObject need(String table, String k, String v) {
        JsonObject o = find(table, k, v);
        if (o == null) throw fail("内容不存在或已删除");
        return o;
    }

    private int count(String table, String k, String v) {
        return by(table, k, v).size();
    }

    private JsonObject add(String table, JsonObject o) {
        t(table).add(o);
        return o;
    }

    private void remove(String table, Predicate<JsonObject> f) {
        for (Iterator<JsonElement> it = t(table).iterator(); it.hasNext(); ) if (f.test(it.next().getAsJsonObject())) it.remove();
    }

    private String id(String prefix) {
        return prefix + (++seq);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    private static <T> List<T> page(List<T> l, JsonObject p) {
        int lim = Math.max(1, n(p, "limit", 10)), from = (Math.max(1, n(p, "page", 1)) - 1) * lim;
        return from >= l.size() ? new ArrayList<T>() : new ArrayList<>(l.subList(from, Math.min(l.size(), from + lim)));
    }

    private static List<JsonObject> pg(List<JsonObject> l, JsonObject p, Function<JsonObject, JsonObject> f) {
        return map(page(l, p), f);
    }

    private static List<JsonObject> map(List<JsonObject> l, Function<JsonObject, JsonObject> f) {
        List<JsonObject> r = new ArrayList<>();
        for (JsonObject o : l) r.add(f.apply(o));
        return r;
    }

    private static List<JsonObject> head(List<JsonObject> l, int n) {
        return new ArrayList<>(l.subList(0, Math.max(0, Math.min(n, l.size()))));
    }

    private static List<JsonObject> empty() {
        return new ArrayList<>();
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o == null ? null : o.get(k);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static int n(JsonObject o, String k, int def) {
        try {
            return (int) Double.parseDouble(s(o, k).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static double d(JsonObject o, String k) {
        try {
            return Double.parseDouble(s(o, k));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String pure(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    private static String cut(String s, int n) {
        return n > 0 && s.length() > n ? s.substring(0, n) : s;
    }

    private static String firstImg(String html) {
        Matcher m = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(html);
        return m.find() ? m.group(1) : "";
    }

    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) put(o, (String) kv[i], kv[i + 1]);
        return o;
    }

    private static void put(JsonObject o, String k, Object v) {
        if (v == null) o.remove(k);
        else if (v instanceof JsonElement) o.add(k, (JsonElement) v);
        else if (v instanceof Number) o.addProperty(k, (Number) v);
        else if (v instanceof Boolean) o.addProperty(k, (Boolean) v);
        else if (v instanceof Collection) {
            JsonArray a = new JsonArray();
            for (Object x : (Collection<?>) v) a.add(x instanceof JsonElement ? (JsonElement) x : new JsonPrimitive(String.valueOf(x)));
            o.add(k, a);
        } else o.addProperty(k, v.toString());
    }

    private static JsonObject ok(Object... kv) {
        return okData(obj(kv));
    }

    private static JsonObject okData(JsonObject data) {
        JsonObject r = obj("code", 200, "message", "success");
        r.add("data", data);
        return r;
    }

    private static JsonObject okMsg(String message) {
        return obj("code", 200, "message", message, "data", new JsonObject());
    }
}
