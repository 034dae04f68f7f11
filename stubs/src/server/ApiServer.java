/*
 * Stand-in for the app's backend API server (the real one can't be had): a small HTTP server on 127.0.0.1 that
 * answers the paths the app calls, on any host name, as ../shared/API.md describes. Data lives in memory; every
 * reply is computed from what the app sent before. Run it as a process (`java server.ApiServer [port]`, 0 = any
 * free port) or in-process (`new ApiServer(0).start()`); point the app at it with the OkGo stand-in's setting.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {
    /** What a handler answers: the content of a successful reply, or a failure message. */
    static class Reply {
        final Object content;
        final String failure;
        /** Members beside status and content at the top level ("more" of a list, dictionaries). */
        final JsonObject top = new JsonObject();

        Reply(Object content, String failure) {
            this.content = content;
            this.failure = failure;
        }
    }

    interface Endpoint {
        Reply handle(Request request);
    }

    /** The parameters of one request: query, form or multipart (texts and files). */
    static class Request {
        final Map<String, String> params = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();

        String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static class User {
        final int id;
        final String phone;
        String password;
        String token;
        int role;
        final String easemobId;
        final String easemobPwd;
        String imagePath = "";
        /** Order of the last profile save per role (newer is larger), and how often the project was viewed. */
        int projectSavedAt, investorSavedAt, readCount;
        final java.util.Set<Integer> favouriteProjects = new java.util.LinkedHashSet<>();
        final java.util.Set<Integer> favouriteInvestors = new java.util.LinkedHashSet<>();
        /** Certification: -1 never applied, 0 applying, 1 passed, 2 failed; with the reviewer's message. */
        int authStatus = -1;
        String authMessage = "";
        /** The saved profiles, one per role, under the names the save requests use. */
        final JsonObject financier = new JsonObject();
        final JsonObject investor = new JsonObject();

        User(int id, String phone, String password, int role, String easemobId, String easemobPwd) {
            this.id = id;
            this.phone = phone;
            this.password = password;
            this.role = role;
            this.easemobId = easemobId;
            this.easemobPwd = easemobPwd;
        }
    }

    /** The role a newly registered user starts with: 1 = financier (2 = investor). */
    static final int NEW_USER_ROLE = 1;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Endpoint> routes = new HashMap<>();
    private final Map<String, User> usersByPhone = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final List<byte[]> images = new ArrayList<>();
    /** Feedback texts, each with the phone of the user who sent it. */
    private final List<String[]> opinions = new ArrayList<>();
    private int newestVersion = 1;
    private final HttpServer http;

    public ApiServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        routes.put("/api/user/getSmsCode", this::getSmsCode);
        routes.put("/api/user/doRegister", this::doRegister);
        routes.put("/api/user/doLogin", this::doLogin);
        routes.put("/api/user/doForgetPassword", this::doForgetPassword);
        routes.put("/api/user/versionUpgrade", this::versionUpgrade);
        routes.put("/api/user/opinion", this::opinion);
        routes.put("/api/user/detail", this::userDetail);
        routes.put("/api/user/setUserRole", this::setUserRole);
        routes.put("/api/user/authentication", this::applyAuthentication);
        routes.put("/stand-in/review", this::review);
        routes.put("/api/project/saveInfomation", this::saveProject);
        routes.put("/api/investors/saveInfomation", this::saveInvestor);
        routes.put("/api/user/infomationDetail", this::infomationDetail);
        routes.put("/api/project/dicData", this::dicData);
        routes.put("/api/project/list", this::projectList);
        routes.put("/api/project/detail", this::projectDetail);
        routes.put("/api/investors/list", this::investorList);
        routes.put("/api/investors/detail", this::investorDetail);
        routes.put("/api/project/projectFavorite", this::projectFavorite);
        routes.put("/api/investors/investorFavorite", this::investorFavorite);
        routes.put("/api/project/deliveryProject", this::deliveryProject);
        routes.put("/api/project/deleteProjectDelivery", this::deleteProjectDelivery);
        routes.put("/api/user/saveConversation", this::saveConversation);
        routes.put("/api/user/getChatListBaseInfo", this::chatListBaseInfo);
    }

    public ApiServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    /** The base address to hand to the OkGo stand-in, e.g. http://127.0.0.1:8081. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Sets the newest app version (versionCode) that /api/user/versionUpgrade offers; 1 at start. */
    public ApiServer newestVersion(int versionCode) {
        newestVersion = versionCode;
        return this;
    }

    /** Arguments: [port [newest versionCode]]. */
    public static void main(String[] args) throws IOException {
        ApiServer server = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : 8081).start();
        if (args.length > 1) {
            server.newestVersion(Integer.parseInt(args[1]));
        }
        System.out.println("API stand-in listening on " + server.baseUrl());
    }

    // ---- accounts ----

    private Reply getSmsCode(Request r) {
        String phone = r.get("loginId");
        boolean forget = "1".equals(r.get("forgetFlag"));
        if (phone.isEmpty()) {
            return fail("手机号不能为空");
        }
        if (forget && !usersByPhone.containsKey(phone)) {
            return fail("该手机号尚未注册");
        }
        if (!forget && usersByPhone.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return ok(null);
    }

    /** Spends the phone's code if it matches. */
    private boolean spendCode(String phone, String code) {
        if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
            return false;
        }
        smsCodes.remove(phone);
        return true;
    }

    private Reply doRegister(Request r) {
        String phone = r.get("loginId");
        if (usersByPhone.containsKey(phone)) {
            return fail("该手机号已注册");
        }
        if (r.get("plainPassword").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!spendCode(phone, r.get("smsCode"))) {
            return fail("验证码错误");
        }
        int id = usersByPhone.size() + 1;
        User user = new User(id, phone, r.get("plainPassword"), NEW_USER_ROLE, "im" + id + "_" + phone,
                UUID.randomUUID().toString().substring(0, 8));
        usersByPhone.put(phone, user);
        return ok(session(user));
    }

    private Reply doLogin(Request r) {
        User user = usersByPhone.get(r.get("loginId"));
        if (user == null || !user.password.equals(r.get("plainPassword"))) {
            return fail("手机号或密码错误");
        }
        return ok(session(user));
    }

    private Reply doForgetPassword(Request r) {
        User user = usersByPhone.get(r.get("loginId"));
        if (user == null) {
            return fail("该手机号尚未注册");
        }
        if (r.get("plainPassword").isEmpty()) {
            return fail("密码不能为空");
        }
        if (!spendCode(user.phone, r.get("smsCode"))) {
            return fail("验证码错误");
        }
        user.password = r.get("plainPassword");
        return ok(session(user));
    }

    /** A fresh session for the user, in the shape of doLogin's content. */
    private JsonObject session(User user) {
        user.token = UUID.randomUUID().toString();
        JsonObject content = new JsonObject();
        content.addProperty("recordId", user.id);
        content.addProperty("sessionToken", user.token);
        content.addProperty("phone", user.phone);
        content.addProperty("role", user.role);
        content.addProperty("easemobId", user.easemobId);
        content.addProperty("easemobPwd", user.easemobPwd);
        content.addProperty("image_path", user.imagePath);
        return content;
    }

    /** The user the request's sessionToken belongs to, or null. */
    private User user(Request r) {
        for (User user : usersByPhone.values()) {
            if (user.token != null && user.token.equals(r.get("sessionToken"))) {
                return user;
            }
        }
        return null;
    }

    private Reply versionUpgrade(Request r) {
        int current = Integer.parseInt(r.get("appVersion").isEmpty() ? "0" : r.get("appVersion"));
        JsonObject content = new JsonObject();
        boolean need = newestVersion > current;
        content.addProperty("needUpgrade", need ? 1 : 0);
        content.addProperty("isForce", "0");
        content.addProperty("upgradeContent", need ? "新版本 " + newestVersion + " 已发布" : "");
        content.addProperty("appUrl", need ? baseUrl() + "/download/app-" + newestVersion + ".apk" : "");
        return ok(content);
    }

    private Reply opinion(Request r) {
        User user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        if (r.get("content").trim().isEmpty()) {
            return fail("反馈内容不能为空");
        }
        opinions.add(new String[]{user.phone, r.get("content")});
        return ok(null);
    }

    // ---- my page ----

    /** The fields whose filling makes up a profile's completeness, per role (save names). */
    private static final String[] FINANCIER_FIELDS = {"name", "projectName", "picture_path", "financing_geer", "industry",
            "summary", "project_desc", "experienceList", "teamList", "hisotryList", "companyPeple", "enterprise_url",
            "financing_money", "ppt_path", "businessCard"};
    private static final String[] INVESTOR_FIELDS = {"name", "place", "position", "industries", "financing_geer",
            "company", "company_peple", "company_pic", "investmentProjects", "web_url", "businessCard"};

    /**
     * How complete the user's profile for the current role is, 0 to 100 (the avatar counts too); an individual
     * investor has no institution to fill in.
     */
    static int percent(User user) {
        JsonObject profile = user.role == 1 ? user.financier : user.investor;
        java.util.List<String> fields = new ArrayList<>(java.util.Arrays.asList(user.role == 1 ? FINANCIER_FIELDS : INVESTOR_FIELDS));
        if (user.role == 2 && texts(POSITIONS, text(profile, "position")).equals(POSITIONS.get(4))) {
            fields.removeAll(java.util.Arrays.asList("company", "company_peple", "company_pic", "web_url"));
        }
        int filled = user.imagePath.isEmpty() ? 0 : 1;
        for (String field : fields) {
            JsonElement value = profile.get(field);
            if (value != null && !value.isJsonNull() && !(value.isJsonArray() ? value.getAsJsonArray().size() == 0
                    : value.getAsString().isEmpty() || value.getAsString().equals("0"))) {
                filled++;
            }
        }
        return filled * 100 / (fields.size() + 1);
    }

    private JsonObject detail(User user) {
        JsonObject content = new JsonObject();
        content.addProperty("loginId", user.phone);
        content.addProperty("realName", text(user.role == 1 ? user.financier : user.investor, "name"));
        content.addProperty("image_path", user.imagePath);
        content.addProperty("userRole", user.role);
        int delivered = 0;
        for (Delivery d : deliveries) {
            delivered += (user.role == 1 ? d.financier : d.investor) == user ? 1 : 0;
        }
        content.addProperty("projectCount", delivered);
        content.addProperty("favoriteCount", (user.role == 1 ? user.favouriteInvestors : user.favouriteProjects).size());
        content.addProperty("percent", percent(user));
        content.addProperty("authentication", user.authStatus == 1 ? 1 : 0);
        content.addProperty("authenticationStatus", user.authStatus);
        content.addProperty("authenticationMessage", user.authMessage);
        content.addProperty("needUpgrade", 0);
        content.addProperty("easemobId", user.easemobId);
        content.addProperty("easemobPwd", user.easemobPwd);
        return content;
    }

    static String text(JsonObject profile, String field) {
        JsonElement value = profile.get(field);
        return value == null || value.isJsonNull() ? "" : value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private Reply userDetail(Request r) {
        User user = user(r);
        return user == null ? fail("请先登录") : ok(detail(user));
    }

    private Reply setUserRole(Request r) {
        User user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        if (!r.get("roleId").equals("1") && !r.get("roleId").equals("2")) {
            return fail("身份不正确");
        }
        user.role = Integer.parseInt(r.get("roleId"));
        return ok(detail(user));
    }

    private Reply applyAuthentication(Request r) {
        User user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        if (percent(user) < 100) {
            return fail("资料完善度未达到100%");
        }
        if (user.authStatus == 0 || user.authStatus == 1) {
            return fail(user.authStatus == 0 ? "认证申请审核中" : "已通过认证");
        }
        user.authStatus = 0;
        user.authMessage = "认证申请已提交，请耐心等待审核";
        return ok(null);
    }

    /**
     * The stand-in's own endpoint for the review that happens outside the app: loginId, result (1 passed,
     * 2 failed) and message decide the user's pending application.
     */
    private Reply review(Request r) {
        User user = usersByPhone.get(r.get("loginId"));
        if (user == null || user.authStatus != 0) {
            return fail("没有待审核的申请");
        }
        if (!r.get("result").equals("1") && !r.get("result").equals("2")) {
            return fail("result is 1 or 2");
        }
        user.authStatus = Integer.parseInt(r.get("result"));
        user.authMessage = r.get("message");
        return ok(null);
    }

    // ---- profiles ----

    /** The dictionaries, code → text: industries (2328), financing stages (2354), investor positions (2355). */
    static final Map<Integer, String> INDUSTRIES = dictionary("互联网", "医疗健康", "教育", "金融", "消费", "企业服务", "文化娱乐", "智能硬件");
    static final Map<Integer, String> STAGES = dictionary("种子轮", "天使轮", "Pre-A轮", "A轮", "B轮", "C轮及以后");
    static final Map<Integer, String> POSITIONS = dictionary("合伙人", "投资总监", "投资经理", "个人投资人");

    private static Map<Integer, String> dictionary(String... texts) {
        Map<Integer, String> map = new LinkedHashMap<>();
        for (int i = 0; i < texts.length; i++) {
            map.put(i + 1, texts[i]);
        }
        return map;
    }

    /** Pairs "caller:peer IM id" that have chatted (saveConversation). */
    private final java.util.Set<String> chatted = new java.util.HashSet<>();
    private int nextRowId = 1;
    private int saves;

    /** Stores the fields the request carries; images become URLs, list texts become arrays whose new rows get ids. */
    private void save(JsonObject profile, Request r, String[] images, String[] lists, String rowId) {
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            String key = e.getKey();
            if (key.equals("sessionToken")) {
                continue;
            }
            if (java.util.Arrays.asList(lists).contains(key)) {
                JsonArray rows = e.getValue().isEmpty() ? new JsonArray() : gson.fromJson(e.getValue(), JsonArray.class);
                for (JsonElement row : rows) {
                    JsonObject o = row.getAsJsonObject();
                    if (!o.has(rowId) || o.get(rowId).getAsInt() == 0) {
                        o.addProperty(rowId, nextRowId++);
                    }
                }
                profile.add(key, rows);
            } else if (java.util.Arrays.asList(images).contains(key)) {
                profile.addProperty(key, storeBase64(e.getValue()));
            } else {
                profile.addProperty(key, e.getValue());
            }
        }
    }

    private Reply saveProject(Request r) {
        User user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        if (r.params.containsKey("imagePath")) {
            user.imagePath = storeBase64(r.params.remove("imagePath"));
        }
        user.projectSavedAt = ++saves;
        save(user.financier, r, new String[]{"picture_path", "businessCard"},
                new String[]{"experienceList", "teamList", "hisotryList"}, "recordId");
        if (r.files.containsKey("pptPics")) {
            StringBuilder urls = new StringBuilder();
            for (byte[] page : r.files.get("pptPics")) {
                urls.append(urls.length() == 0 ? "" : ",").append(storeImage(page));
            }
            user.financier.addProperty("ppt_path", urls.toString());
        }
        return ok(null);
    }

    private Reply saveInvestor(Request r) {
        User user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        if (r.params.containsKey("imagePath")) {
            user.imagePath = storeBase64(r.params.remove("imagePath"));
        }
        user.investorSavedAt = ++saves;
        save(user.investor, r, new String[]{"company_pic", "businessCard"}, new String[]{"investmentProjects"}, "value");
        return ok(null);
    }

    /** The whole dictionary with selected 1 on the codes in the comma-joined text (values as strings). */
    static JsonArray selectable(Map<Integer, String> dictionary, String codes) {
        java.util.List<String> chosen = java.util.Arrays.asList(codes.split(","));
        JsonArray array = new JsonArray();
        for (Map.Entry<Integer, String> e : dictionary.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("selected", chosen.contains(String.valueOf(e.getKey())) ? 1 : 0);
            o.addProperty("text", e.getValue());
            o.addProperty("value", String.valueOf(e.getKey()));
            array.add(o);
        }
        return array;
    }

    /** The texts of the comma-joined codes, comma-joined. */
    static String texts(Map<Integer, String> dictionary, String codes) {
        StringBuilder sb = new StringBuilder();
        for (String code : codes.split(",")) {
            String text = code.matches("\\d+") ? dictionary.get(Integer.parseInt(code)) : null;
            if (text != null) {
                sb.append(sb.length() == 0 ? "" : ",").append(text);
            }
        }
        return sb.toString();
    }

    private static JsonArray array(JsonObject profile, String field) {
        JsonElement value = profile.get(field);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    /** A financier's profile in the shape of FinancierDetails. */
    private JsonObject financierDetails(User user) {
        JsonObject p = user.financier, c = new JsonObject();
        c.addProperty("imagePath", user.imagePath);
        c.addProperty("realName", text(p, "name"));
        c.addProperty("project_name", text(p, "projectName"));
        c.addProperty("picturePath", text(p, "picture_path"));
        c.add("industries", selectable(INDUSTRIES, text(p, "industry")));
        c.add("stageList", selectable(STAGES, text(p, "financing_geer")));
        c.addProperty("summary", text(p, "summary"));
        c.addProperty("project_desc", text(p, "project_desc"));
        c.addProperty("ppt_path", text(p, "ppt_path"));
        c.add("expirseList", array(p, "experienceList"));
        c.add("teamList", array(p, "teamList"));
        c.add("historyList", array(p, "hisotryList"));
        c.addProperty("companyPeople", text(p, "companyPeple"));
        c.addProperty("enterprise_url", text(p, "enterprise_url"));
        c.addProperty("businessCard", text(p, "businessCard"));
        c.addProperty("financing_money", text(p, "financing_money"));
        c.addProperty("authentication", user.authStatus == 1 ? 1 : 0);
        c.addProperty("detailId", user.id);
        return c;
    }

    /** An investor's profile in the shape of InvestorDetails. */
    private JsonObject investorDetails(User user) {
        JsonObject p = user.investor, c = new JsonObject();
        c.addProperty("imagePath", user.imagePath);
        c.addProperty("realName", text(p, "name"));
        c.addProperty("place", text(p, "place"));
        c.addProperty("company", text(p, "company"));
        c.addProperty("company_peple", number(text(p, "company_peple")));
        c.addProperty("company_pic", text(p, "company_pic"));
        c.addProperty("web_url", text(p, "web_url"));
        c.addProperty("businessCard", text(p, "businessCard"));
        c.add("positionList", selectable(POSITIONS, text(p, "position")));
        c.add("industryList", selectable(INDUSTRIES, text(p, "industries")));
        c.add("stageListMap", selectable(STAGES, text(p, "financing_geer")));
        JsonArray projects = new JsonArray();
        for (JsonElement row : array(p, "investmentProjects")) {
            JsonObject o = row.getAsJsonObject().deepCopy();
            if (!o.has("link")) {
                o.addProperty("link", "");
            }
            projects.add(o);
        }
        c.add("projectList", projects);
        c.addProperty("authentication", user.authStatus == 1 ? 1 : 0);
        c.addProperty("detailId", user.id);
        return c;
    }

    static int number(String text) {
        return text.matches("\\d+") ? Integer.parseInt(text) : 0;
    }

    /** The caller's own profile for the current role, or with easemobId the peer's (for the chat header). */
    private Reply infomationDetail(Request r) {
        User user = user(r);
        if (user == null) {
            return fail("请先登录");
        }
        if (r.get("easemobId").isEmpty()) {
            return ok(user.role == 1 ? financierDetails(user) : investorDetails(user));
        }
        User peer = null;
        for (User u : usersByPhone.values()) {
            if (u.easemobId.equals(r.get("easemobId"))) {
                peer = u;
            }
        }
        if (peer == null) {
            return fail("用户不存在");
        }
        JsonObject content = user.role == 2 ? financierDetails(peer) : investorDetails(peer);
        content.addProperty("isChated", chatted.contains(user.easemobId + ":" + peer.easemobId) ? 1 : 0);
        return ok(content);
    }

    // ---- browsing: dictionaries, lists, details ----

    private static final int PAGE_SIZE = 10;

    /** A delivery of a financier's project to an investor. */
    static class Delivery {
        final User financier, investor;
        final String date = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        boolean read;

        Delivery(User financier, User investor) {
            this.financier = financier;
            this.investor = investor;
        }
    }

    private final List<Delivery> deliveries = new ArrayList<>();

    private Reply dicData(Request r) {
        Reply reply = ok(null);
        for (String code : r.get("dicParams").split(",")) {
            Map<Integer, String> dictionary = code.equals("2328") ? INDUSTRIES : code.equals("2354") ? STAGES
                    : code.equals("2355") ? POSITIONS : null;
            if (dictionary == null) {
                return fail("unknown dictionary " + code);
            }
            JsonArray array = new JsonArray();
            for (Map.Entry<Integer, String> e : dictionary.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("text", e.getValue());
                o.addProperty("value", e.getKey());
                array.add(o);
            }
            reply.top.add("dic" + code, array);
        }
        return reply;
    }

    private User byId(int id) {
        for (User u : usersByPhone.values()) {
            if (u.id == id) {
                return u;
            }
        }
        return null;
    }

    private static boolean hasProject(User u) {
        return !text(u.financier, "projectName").isEmpty();
    }

    private static boolean isInvestor(User u) {
        return !text(u.investor, "name").isEmpty();
    }

    /** Whether a comma-joined filter (empty = no filter) shares a code with the comma-joined codes. */
    static boolean matches(String filter, String codes) {
        if (filter.isEmpty()) {
            return true;
        }
        java.util.List<String> have = java.util.Arrays.asList(codes.split(","));
        for (String code : filter.split(",")) {
            if (have.contains(code)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasKeyword(String keyword, String... texts) {
        for (String t : texts) {
            if (t.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    /** One page of the rows (page from 1), with "more" when another page follows. */
    private static Reply page(Request r, List<JsonObject> rows) {
        int page = Math.max(1, number(r.get("page")));
        JsonArray content = new JsonArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(rows.size(), page * PAGE_SIZE); i++) {
            content.add(rows.get(i));
        }
        Reply reply = ok(content);
        reply.top.addProperty("more", rows.size() > page * PAGE_SIZE ? 1 : 0);
        return reply;
    }

    private Delivery delivery(User financier, User investor) {
        for (Delivery d : deliveries) {
            if (d.financier == financier && d.investor == investor) {
                return d;
            }
        }
        return null;
    }

    private Reply projectList(Request r) {
        User me = user(r);
        List<User> projects = new ArrayList<>();
        if (r.get("favoriteFlag").equals("1") || r.get("receivedFlag").equals("1")) {
            if (me == null) {
                return fail("请先登录");
            }
            if (r.get("favoriteFlag").equals("1")) {
                for (int id : me.favouriteProjects) {
                    projects.add(0, byId(id));
                }
            } else {
                for (Delivery d : deliveries) {
                    if (d.investor == me) {
                        projects.add(0, d.financier);
                    }
                }
            }
        } else {
            for (User u : usersByPhone.values()) {
                JsonObject p = u.financier;
                if (hasProject(u) && matches(r.get("financing_geers"), text(p, "financing_geer"))
                        && matches(r.get("industries"), text(p, "industry"))
                        && hasKeyword(r.get("keyword"), text(p, "projectName"), text(p, "summary"))) {
                    projects.add(u);
                }
            }
            projects.sort((a, b) -> b.projectSavedAt - a.projectSavedAt);
        }
        List<JsonObject> rows = new ArrayList<>();
        for (User u : projects) {
            JsonObject p = u.financier, o = new JsonObject();
            Delivery d = me == null ? null : delivery(u, me);
            o.addProperty("recordId", u.id);
            o.addProperty("name", text(p, "projectName"));
            o.addProperty("summary", text(p, "summary"));
            o.addProperty("picturePath", text(p, "picture_path"));
            o.addProperty("financing_geer", texts(STAGES, text(p, "financing_geer")));
            o.addProperty("industry", texts(INDUSTRIES, text(p, "industry")));
            o.addProperty("read_count", u.readCount);
            o.addProperty("recommend", u.authStatus == 1);
            o.addProperty("authentication", u.authStatus == 1 ? 1 : 0);
            o.addProperty("isread", d != null && d.read ? 1 : 0);
            o.addProperty("deliveryDate", d == null ? "" : d.date);
            rows.add(o);
        }
        return page(r, rows);
    }

    private Reply projectDetail(Request r) {
        User owner = byId(number(r.get("projectId")));
        if (owner == null || !hasProject(owner)) {
            return fail("项目不存在");
        }
        User me = user(r);
        owner.readCount++;
        Delivery d = me == null ? null : delivery(owner, me);
        if (d != null) {
            d.read = true;
        }
        JsonObject p = owner.financier, c = new JsonObject();
        c.addProperty("recordId", owner.id);
        c.addProperty("name", text(p, "projectName"));
        c.addProperty("summary", text(p, "summary"));
        c.addProperty("project_desc", text(p, "project_desc"));
        c.addProperty("picture_path", text(p, "picture_path"));
        c.addProperty("team_size", text(p, "companyPeple"));
        c.addProperty("enterprise_url", text(p, "enterprise_url"));
        c.addProperty("industry", texts(INDUSTRIES, text(p, "industry")));
        c.addProperty("financing_geer", texts(STAGES, text(p, "financing_geer")));
        c.addProperty("financing_money", text(p, "financing_money"));
        c.addProperty("recommend", owner.authStatus == 1 ? 1 : 0);
        c.addProperty("authentication", owner.authStatus == 1 ? 1 : 0);
        c.addProperty("favoriteFlag", me != null && me.favouriteProjects.contains(owner.id) ? 1 : 0);
        boolean canChat = me != null && isInvestor(me);
        c.addProperty("canChatFlag", canChat ? 1 : 0);
        c.addProperty("tipMessage", canChat ? "" : "请先完善投资人信息再沟通");
        c.addProperty("easemobId", owner.easemobId);
        c.addProperty("shareUrl", baseUrl() + "/share/project/" + owner.id);
        c.addProperty("ppt_path", text(p, "ppt_path"));
        c.add("financingHistory", array(p, "hisotryList"));
        c.add("experience", array(p, "experienceList"));
        c.add("team", array(p, "teamList"));
        c.add("comment", new JsonArray());
        return ok(c);
    }

    /** Counts of an investor: deliveries received, of those read ("replied"), financiers chatted with, favourites. */
    private int[] counts(User investor) {
        int got = 0, replied = 0, touched = 0, favourites = 0;
        for (Delivery d : deliveries) {
            if (d.investor == investor) {
                got++;
                replied += d.read ? 1 : 0;
            }
        }
        for (String pair : chatted) {
            touched += pair.startsWith(investor.easemobId + ":") ? 1 : 0;
        }
        for (User u : usersByPhone.values()) {
            favourites += u.favouriteInvestors.contains(investor.id) ? 1 : 0;
        }
        return new int[]{got, replied, touched, favourites};
    }

    private Reply investorList(Request r) {
        User me = user(r);
        List<User> investors = new ArrayList<>();
        if (r.get("favoriteFlag").equals("1") || r.get("deliveryFlag").equals("1")) {
            if (me == null) {
                return fail("请先登录");
            }
            if (r.get("favoriteFlag").equals("1")) {
                for (int id : me.favouriteInvestors) {
                    investors.add(0, byId(id));
                }
            } else {
                for (Delivery d : deliveries) {
                    if (d.financier == me) {
                        investors.add(0, d.investor);
                    }
                }
            }
        } else {
            for (User u : usersByPhone.values()) {
                JsonObject p = u.investor;
                if (isInvestor(u) && matches(r.get("financing_geers"), text(p, "financing_geer"))
                        && matches(r.get("industries"), text(p, "industries"))
                        && matches(r.get("positions"), text(p, "position"))
                        && hasKeyword(r.get("keyword"), text(p, "name"), text(p, "company"))) {
                    investors.add(u);
                }
            }
            String order = r.get("orderBy");
            investors.sort((a, b) -> {
                int[] ca = counts(a), cb = counts(b);
                if (order.equals("mostHot") && ca[3] != cb[3]) {
                    return cb[3] - ca[3];
                }
                if (order.equals("replyPercent")) {
                    int c = Double.compare(cb[0] == 0 ? 0 : (double) cb[1] / cb[0], ca[0] == 0 ? 0 : (double) ca[1] / ca[0]);
                    if (c != 0) {
                        return c;
                    }
                }
                return b.investorSavedAt - a.investorSavedAt;
            });
        }
        List<JsonObject> rows = new ArrayList<>();
        for (User u : investors) {
            JsonObject p = u.investor, o = new JsonObject();
            int[] c = counts(u);
            Delivery d = me == null ? null : delivery(me, u);
            o.addProperty("recordId", u.id);
            o.addProperty("realName", text(p, "name"));
            o.addProperty("userImagePath", u.imagePath);
            o.addProperty("position", texts(POSITIONS, text(p, "position")));
            o.addProperty("company", text(p, "company"));
            o.addProperty("financingGeer", texts(STAGES, text(p, "financing_geer")));
            o.addProperty("industries", texts(INDUSTRIES, text(p, "industries")));
            o.addProperty("authentication", u.authStatus == 1 ? 1 : 0);
            o.addProperty("replyProjectCount", String.valueOf(c[1]));
            o.addProperty("touchProjectsCount", String.valueOf(c[2]));
            o.addProperty("getprojectcount", c[0]);
            o.addProperty("favoriteCount", c[3]);
            o.addProperty("isread", d != null && d.read ? 1 : 0);
            o.addProperty("deliveryDate", d == null ? "" : d.date);
            rows.add(o);
        }
        return page(r, rows);
    }

    private Reply investorDetail(Request r) {
        User investor = byId(number(r.get("investorId")));
        if (investor == null || !isInvestor(investor)) {
            return fail("投资人不存在");
        }
        User me = user(r);
        JsonObject p = investor.investor, c = new JsonObject();
        int[] counts = counts(investor);
        String[] place = text(p, "place").split(",");
        c.addProperty("recordId", investor.id);
        c.addProperty("user_id", investor.id);
        c.addProperty("real_name", text(p, "name"));
        c.addProperty("user_image_path", investor.imagePath);
        c.addProperty("position", texts(POSITIONS, text(p, "position")));
        c.addProperty("company", text(p, "company"));
        c.addProperty("company_pic", text(p, "company_pic"));
        c.addProperty("company_peple", number(text(p, "company_peple")));
        c.addProperty("province", place[0]);
        c.addProperty("city", place.length > 1 ? place[1] : "");
        c.addProperty("focus_place", "");
        c.addProperty("industries", texts(INDUSTRIES, text(p, "industries")));
        c.addProperty("financing_geer", texts(STAGES, text(p, "financing_geer")));
        c.addProperty("authentication", investor.authStatus == 1 ? 1 : 0);
        c.addProperty("getProjectCount", counts[0]);
        c.addProperty("replyProjectCount", String.valueOf(counts[1]));
        c.addProperty("touchProjectsCount", String.valueOf(counts[2]));
        c.addProperty("favoriteCount", counts[3]);
        c.addProperty("favoriteFlag", me != null && me.favouriteInvestors.contains(investor.id) ? 1 : 0);
        boolean canChat = me != null && hasProject(me);
        c.addProperty("canChatFlag", canChat ? 1 : 0);
        c.addProperty("tipMessage", canChat ? "" : "请先完善项目信息再沟通");
        c.addProperty("canDeliveryFlag", canChat ? 1 : 0);
        c.addProperty("tipMessageDelivery", canChat ? "" : "请先完善项目信息再投递");
        c.addProperty("easemobId", investor.easemobId);
        c.addProperty("shareUrl", baseUrl() + "/share/investor/" + investor.id);
        c.addProperty("web_url", text(p, "web_url"));
        JsonArray projects = new JsonArray();
        for (JsonElement row : array(p, "investmentProjects")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", text(row.getAsJsonObject(), "text"));
            o.addProperty("link", text(row.getAsJsonObject(), "link"));
            projects.add(o);
        }
        c.add("projects", projects);
        return ok(c);
    }

    // ---- favourites, deliveries, conversations ----

    /** Flips the target in the set and answers the new flag. */
    private static Reply toggle(java.util.Set<Integer> favourites, int id) {
        if (!favourites.remove(id)) {
            favourites.add(id);
        }
        JsonObject content = new JsonObject();
        content.addProperty("favoriteFlag", favourites.contains(id) ? 1 : 0);
        return ok(content);
    }

    private Reply projectFavorite(Request r) {
        User me = user(r);
        User owner = byId(number(r.get("projectId")));
        if (me == null) {
            return fail("请先登录");
        }
        return owner == null || !hasProject(owner) ? fail("项目不存在") : toggle(me.favouriteProjects, owner.id);
    }

    private Reply investorFavorite(Request r) {
        User me = user(r);
        User investor = byId(number(r.get("investorId")));
        if (me == null) {
            return fail("请先登录");
        }
        return investor == null || !isInvestor(investor) ? fail("投资人不存在") : toggle(me.favouriteInvestors, investor.id);
    }

    private Reply deliveryProject(Request r) {
        User me = user(r);
        User investor = byId(number(r.get("investorsId")));
        if (me == null) {
            return fail("请先登录");
        }
        if (!hasProject(me)) {
            return fail("请先完善项目信息再投递");
        }
        if (investor == null || !isInvestor(investor)) {
            return fail("投资人不存在");
        }
        if (investor == me) {
            return fail("不能投递给自己");
        }
        if (delivery(me, investor) != null) {
            return fail("已投递给该投资人");
        }
        deliveries.add(new Delivery(me, investor));
        return ok(null);
    }

    private Reply deleteProjectDelivery(Request r) {
        User me = user(r);
        if (me == null) {
            return fail("请先登录");
        }
        Delivery d = delivery(byId(number(r.get("projectId"))), me);
        if (d == null) {
            return fail("没有这条投递");
        }
        deliveries.remove(d);
        return ok(null);
    }

    private Reply saveConversation(Request r) {
        User me = user(r);
        if (me == null) {
            return fail("请先登录");
        }
        chatted.add(me.easemobId + ":" + r.get("easomId"));
        return ok(null);
    }

    /** Name, title (the project, or the position at the institution) and photo of each chat partner. */
    private Reply chatListBaseInfo(Request r) {
        if (user(r) == null) {
            return fail("请先登录");
        }
        JsonArray content = new JsonArray();
        for (String id : r.get("easemobIds").split(",")) {
            for (User u : usersByPhone.values()) {
                if (u.easemobId.equals(id)) {
                    JsonObject o = new JsonObject(), p = u.role == 1 ? u.financier : u.investor;
                    o.addProperty("easemobId", id);
                    o.addProperty("name", text(p, "name"));
                    o.addProperty("title", u.role == 1 ? text(p, "projectName")
                            : (text(p, "company") + " " + texts(POSITIONS, text(p, "position"))).trim());
                    o.addProperty("image_path", u.imagePath);
                    content.add(o);
                }
            }
        }
        return ok(content);
    }

    // ---- images ----

    /** Stores an image (raw bytes, or the Base64 text the app sends) and returns its URL. */
    String storeImage(byte[] data) {
        synchronized (images) {
            images.add(data);
            return baseUrl() + "/files/" + (images.size() - 1) + ".png";
        }
    }

    String storeBase64(String text) {
        return text.isEmpty() ? "" : storeImage(Base64.getMimeDecoder().decode(text));
    }

    // ---- frame ----

    static Reply ok(Object content) {
        return new Reply(content, null);
    }

    static Reply fail(String msg) {
        return new Reply(null, msg);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                serveImage(exchange, path);
                return;
            }
            if (path.equals("/download/app-" + newestVersion + ".apk")) {
                send(exchange, 200, "application/vnd.android.package-archive",
                        ("stand-in package of version " + newestVersion).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Endpoint endpoint = routes.get(path);
            if (endpoint == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Request request = parse(exchange);
            Reply reply;
            synchronized (this) {
                reply = endpoint.handle(request);
            }
            JsonObject status = new JsonObject();
            status.addProperty("msg", reply.failure == null ? "" : reply.failure);
            status.addProperty("success", reply.failure == null ? 1 : 0);
            JsonObject body = reply.top;
            body.add("status", status);
            if (reply.content != null) {
                body.add("content", gson.toJsonTree(reply.content));
            }
            send(exchange, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void serveImage(HttpExchange exchange, String path) throws IOException {
        byte[] data = null;
        try {
            int index = Integer.parseInt(path.substring("/files/".length()).replace(".png", ""));
            synchronized (images) {
                data = index < images.size() ? images.get(index) : null;
            }
        } catch (NumberFormatException ignored) {
        }
        if (data == null) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, "image/png", data);
        }
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Request parse(HttpExchange exchange) throws IOException {
        Request request = new Request();
        parseForm(exchange.getRequestURI().getRawQuery(), request);
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), request);
        } else {
            parseForm(new String(body, StandardCharsets.UTF_8), request);
        }
        return request;
    }

    private static void parseForm(String form, Request request) throws IOException {
        if (form == null) {
            return;
        }
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /** Splits a multipart body into text parts and file parts (those with a filename). */
    private static void parseMultipart(byte[] body, String boundary, Request request) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            String name = attribute(headers, "name");
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (attribute(headers, "filename") != null) {
                request.files.computeIfAbsent(name, k -> new ArrayList<>()).add(bytes);
            } else if (name != null) {
                request.params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        int at = headers.indexOf(" " + name + "=\"");
        if (at < 0) {
            at = headers.indexOf(";" + name + "=\"");
        }
        if (at < 0) {
            return null;
        }
        int start = at + name.length() + 3;
        return headers.substring(start, headers.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
