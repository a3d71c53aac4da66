/*
 * Answers each request under one lock, since handle is synchronized, so the in-memory maps of
 * tokens, quizzes and corrections change one request at a time and are lost when the process ends;
 * students are deep copies, so password changes never reach the data file. Version, login, reset
 * and image paths skip the check of the Authorization header, whose token must map to the uid it
 * names. Handed-in answers are scored one by one, except that all parts of a Question061
 * composition count as one, and wrong ones are recorded under their top-level question, found
 * through the parent map. baseUrl and stop work only after start has created the server.
 */
package school;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's REST server, which can't be had here. It serves the app's API on
 * loopback from the data in stubs/data/school.json (students, schedules, settings, news, question
 * banks) and from what each student does while it runs: logins issue tokens, passwords change,
 * handed-in quizzes are scored and feed the achievements, the questions to correct and the review
 * lists. Every reply uses the envelope the app parses: {"table":{"status","data" as JSON text,
 * "message","updated_at"}}, and 403 for an unknown or stale token.
 *
 * Start: mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=school.SchoolServer
 * [-Dexec.args="PORT [DATA_FILE]"]; the app then takes -Dclceducation.baseUrl=http://127.0.0.1:PORT/api/
 */
public class SchoolServer {
    private static final Pattern AUTH = Pattern.compile("token=([^,\\s]*),\\s*uid=(\\S*)");
    private static final String QUEST = "quest_quiz";
    private static final String REVIEW = "review_quiz";
    private static final String REVISION = "revision_quiz";

    private final Gson gson = new Gson();
    private final JsonObject data;
    private final Path imageDir;
    private final Map<String, JsonObject> students = new LinkedHashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<Integer, JsonObject> questions = new HashMap<>();
    private final Map<Integer, Integer> parents = new HashMap<>();
    private final Map<String, List<JsonObject>> quizzes = new HashMap<>();
    private final Map<String, Map<Integer, Integer>> corrections = new HashMap<>();
    private final Map<String, String> pushTokens = new HashMap<>();
    private HttpServer server;

    public SchoolServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        }
        imageDir = dataFile.resolveSibling("images");
        for (JsonElement student : data.getAsJsonArray("students")) {
            students.put(student.getAsJsonObject().get("uid").getAsString(), student.getAsJsonObject().deepCopy());
        }
        for (JsonElement question : data.getAsJsonArray("questions")) {
            index(question.getAsJsonObject(), null);
        }
    }

    private void index(JsonObject question, Integer parentId) {
        int id = question.get("id").getAsInt();
        questions.put(id, question);
        if (parentId != null) {
            parents.put(id, parentId);
        }
        if (question.has("questions")) {
            for (JsonElement part : question.getAsJsonArray("questions")) {
                index(part.getAsJsonObject(), id);
            }
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/data/school.json");
        SchoolServer schoolServer = new SchoolServer(dataFile);
        schoolServer.start(port);
        System.out.println("School server: " + schoolServer.baseUrl());
    }

    /** Starts on loopback; port 0 takes a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/api/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    /** The push token the student's last login sent. */
    public synchronized String pushToken(String uid) {
        return pushTokens.get(uid);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            String method = exchange.getRequestMethod();
            String body = read(exchange.getRequestBody());
            if (path.startsWith("images/")) {
                sendImage(exchange, path.substring("images/".length()));
                return;
            }
            switch (method + " " + path) {
                case "GET version.json":
                    ok(exchange, data.get("version"));
                    return;
                case "POST user/session.json":
                    login(exchange, form(body));
                    return;
                case "POST user/reset.json":
                    reset(exchange, form(body));
                    return;
                default:
                    break;
            }
            String uid = authorized(exchange);
            if (uid == null) {
                send(exchange, 403, "{}");
                return;
            }
            JsonObject student = students.get(uid);
            switch (method + " " + path) {
                case "GET user.json":
                    ok(exchange, studentInfo(student));
                    break;
                case "PUT user.json":
                    changePassword(exchange, student, form(body));
                    break;
                case "POST quests/search.json":
                    ok(exchange, schedules(student));
                    break;
                case "GET setting_values.json":
                    ok(exchange, data.get("settings"));
                    break;
                case "GET blogs.json":
                    ok(exchange, news(exchange));
                    break;
                case "GET user/user_revisions.json":
                    ok(exchange, revisions(uid));
                    break;
                case "POST user/reviews/search.json":
                    ok(exchange, reviewQuestions(uid, false));
                    break;
                case "POST user/reviews/type_b.json":
                    ok(exchange, reviewQuestions(uid, true));
                    break;
                case "POST user/quest_quizzes/search.json":
                    ok(exchange, achievements(uid));
                    break;
                case "GET user/quest_quizzes/new.json":
                    if (pending(uid).isEmpty()) {
                        ok(exchange, new JsonArray());
                    } else {
                        fail(exchange, "請先訂正。");
                    }
                    break;
                case "GET user/revision_quizzes/new.json":
                    if (pending(uid).isEmpty()) {
                        fail(exchange, "直接進行進度。");
                    } else {
                        ok(exchange, new JsonArray());
                    }
                    break;
                case "POST question_banks/search.json":
                    ok(exchange, banks(JsonParser.parseString(body).getAsJsonObject().getAsJsonArray("guids")));
                    break;
                case "POST questions/search.json":
                    ok(exchange, questions(JsonParser.parseString(body).getAsJsonObject().get("ids")));
                    break;
                case "POST user/quest_quizzes.json":
                    handIn(exchange, uid, QUEST, body);
                    break;
                case "POST user/review_quizzes.json":
                    handIn(exchange, uid, REVIEW, body);
                    break;
                case "POST user/revision_quizzes.json":
                    handIn(exchange, uid, REVISION, body);
                    break;
                default:
                    send(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, 500, "{}");
        }
    }

    private void login(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject student = students.get(form.get("uid"));
        if (student == null || !student.get("password").getAsString().equals(form.get("password"))) {
            fail(exchange, "帳號或密碼錯誤。");
            return;
        }
        pushTokens.put(form.get("uid"), form.get("token"));
        JsonObject session = new JsonObject();
        session.addProperty("id", student.get("id").getAsString());
        session.addProperty("uid", form.get("uid"));
        session.addProperty("token", issueToken(form.get("uid")));
        ok(exchange, session);
    }

    private void reset(HttpExchange exchange, Map<String, String> form) throws IOException {
        JsonObject student = students.get(form.get("uid"));
        if (student == null || !student.get("email").getAsString().equals(form.get("email"))
                || !student.get("parent_name").getAsString().equals(form.get("parent_name"))) {
            fail(exchange, "資料不符，請重新輸入。");
            return;
        }
        JsonObject session = new JsonObject();
        session.addProperty("uid", form.get("uid"));
        session.addProperty("token", issueToken(form.get("uid")));
        ok(exchange, session);
    }

    /** A student holds one token at a time: a new one makes the one before stale. */
    private String issueToken(String uid) {
        tokens.values().remove(uid);
        String token = UUID.randomUUID().toString();
        tokens.put(token, uid);
        return token;
    }

    private String authorized(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = AUTH.matcher(header == null ? "" : header);
        if (!matcher.find()) {
            return null;
        }
        String uid = tokens.get(matcher.group(1));
        return matcher.group(2).equals(uid) ? uid : null;
    }

    private JsonObject studentInfo(JsonObject student) {
        JsonObject info = student.deepCopy();
        info.remove("password");
        String uid = student.get("uid").getAsString();
        for (Map.Entry<String, String> entry : tokens.entrySet()) {
            if (entry.getValue().equals(uid)) {
                info.addProperty("token", entry.getKey());
            }
        }
        return info;
    }

    private void changePassword(HttpExchange exchange, JsonObject student, Map<String, String> form) throws IOException {
        String password = form.get("user[password]");
        if (password == null || password.isEmpty() || !password.equals(form.get("user[password_confirmation]"))) {
            fail(exchange, "密碼與確認密碼不一致。");
            return;
        }
        student.addProperty("password", password);
        student.addProperty("email", form.get("user[email]"));
        ok(exchange, new JsonObject());
    }

    /** The schedules of the student's school and class that no handed-in quest quiz has done yet. */
    private JsonArray schedules(JsonObject student) {
        Set<String> done = new LinkedHashSet<>();
        for (JsonObject quiz : quizzesOf(student.get("uid").getAsString())) {
            if (quiz.get("type").getAsString().equals(QUEST)) {
                done.add(quiz.get("date").getAsString());
            }
        }
        JsonArray schedules = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("schedules")) {
            JsonObject schedule = element.getAsJsonObject();
            if (!done.contains(schedule.get("date").getAsString())
                    && schedule.getAsJsonArray("schools").contains(student.get("school"))
                    && schedule.getAsJsonArray("school_classes").contains(student.get("school_class"))) {
                schedules.add(schedule);
            }
        }
        return schedules;
    }

    /** News images are files this server serves itself. */
    private JsonArray news(HttpExchange exchange) {
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/api/";
        JsonArray news = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("news")) {
            JsonObject post = element.getAsJsonObject().deepCopy();
            post.addProperty("image", base + post.get("image").getAsString());
            news.add(post);
        }
        return news;
    }

    private JsonArray banks(JsonArray guids) {
        JsonArray banks = new JsonArray();
        for (JsonElement bank : data.getAsJsonArray("banks")) {
            if (guids.contains(bank.getAsJsonObject().get("guid"))) {
                banks.add(bank);
            }
        }
        return banks;
    }

    private JsonArray questions(JsonElement ids) {
        JsonArray found = new JsonArray();
        for (JsonElement id : ids.getAsJsonArray()) {
            JsonObject question = questions.get(id.getAsInt());
            if (question != null) {
                found.add(question);
            }
        }
        return found;
    }

    /**
     * Stores a quiz with each answer against the question's correct answer. A wrong answer makes
     * its top-level question one to correct; a correction quiz clears those it now answers right.
     */
    private void handIn(HttpExchange exchange, String uid, String kind, String body) throws IOException {
        JsonObject root = JsonParser.parseString(body).getAsJsonObject();
        if (!root.has(kind)) {
            fail(exchange, "參數錯誤。");
            return;
        }
        JsonObject payload = root.getAsJsonObject(kind);
        Map<Integer, Boolean> rightByQuestion = new LinkedHashMap<>();
        Map<Integer, Boolean> rightByUnit = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : payload.getAsJsonObject("quiz_items_attributes").entrySet()) {
            JsonObject item = entry.getValue().getAsJsonObject();
            int questionId = item.get("question_id").getAsInt();
            JsonObject question = questions.get(questionId);
            boolean right = question != null && question.has("correct_id")
                    && question.get("correct_id").getAsString().equals(item.get("answer_id").getAsString());
            int top = topOf(questionId);
            rightByQuestion.merge(top, right, Boolean::logicalAnd);
            // A composition counts once, and only when every part is right.
            int unit = "Question061".equals(typeOf(top)) ? top : questionId;
            rightByUnit.merge(unit, right, Boolean::logicalAnd);
        }
        int rightCount = 0;
        for (boolean right : rightByUnit.values()) {
            rightCount += right ? 1 : 0;
        }
        Map<Integer, Integer> pending = pending(uid);
        for (Map.Entry<Integer, Boolean> entry : rightByQuestion.entrySet()) {
            int revisions = pending.getOrDefault(entry.getKey(), 0) + (kind.equals(REVISION) ? 1 : 0);
            if (!entry.getValue()) {
                pending.put(entry.getKey(), revisions);
            } else if (kind.equals(REVISION)) {
                pending.remove(entry.getKey());
            }
        }
        int total = rightByUnit.size();
        JsonObject quiz = new JsonObject();
        quiz.addProperty("id", quizzesOf(uid).size() + 1);
        quiz.addProperty("type", kind);
        quiz.addProperty("date", payload.get("date").getAsString());
        quiz.addProperty("sn", snOf(payload.get("date").getAsString()));
        quiz.addProperty("created_at", now());
        quiz.addProperty("score", rightCount + "/" + total);
        quiz.addProperty("score_value", String.valueOf(total == 0 ? 0 : rightCount * 100 / total));
        quiz.addProperty("seconds", Integer.parseInt(payload.get("seconds").getAsString()));
        quiz.addProperty("limit_seconds", Integer.parseInt(payload.get("limit_seconds").getAsString()));
        quiz.addProperty("total_count", total);
        quiz.add("question_ids", gson.toJsonTree(rightByQuestion.keySet()));
        quiz.add("wrong_ids", gson.toJsonTree(wrongOf(rightByQuestion)));
        quizzesOf(uid).add(quiz);
        ok(exchange, new JsonObject());
    }

    private static List<Integer> wrongOf(Map<Integer, Boolean> rightByQuestion) {
        List<Integer> wrong = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : rightByQuestion.entrySet()) {
            if (!entry.getValue()) {
                wrong.add(entry.getKey());
            }
        }
        return wrong;
    }

    private int topOf(int questionId) {
        Integer parent = parents.get(questionId);
        return parent == null ? questionId : topOf(parent);
    }

    private String typeOf(int questionId) {
        JsonObject question = questions.get(questionId);
        return question == null || !question.has("type") ? null : question.get("type").getAsString();
    }

    private String snOf(String date) {
        for (JsonElement schedule : data.getAsJsonArray("schedules")) {
            if (schedule.getAsJsonObject().get("date").getAsString().equals(date)) {
                return schedule.getAsJsonObject().get("sn").getAsString();
            }
        }
        return "";
    }

    private List<JsonObject> quizzesOf(String uid) {
        return quizzes.computeIfAbsent(uid, key -> new ArrayList<>());
    }

    /** The student's top-level questions to correct, with the correction quizzes each has had. */
    private Map<Integer, Integer> pending(String uid) {
        return corrections.computeIfAbsent(uid, key -> new LinkedHashMap<>());
    }

    private JsonArray revisions(String uid) {
        JsonArray revisions = new JsonArray();
        for (Map.Entry<Integer, Integer> entry : pending(uid).entrySet()) {
            JsonObject revision = new JsonObject();
            revision.addProperty("question_id", entry.getKey());
            revision.addProperty("revisions_count", entry.getValue());
            revision.addProperty("type", typeOf(entry.getKey()));
            revisions.add(revision);
        }
        return revisions;
    }

    /** The student's answered questions; review B holds those ever answered wrong. */
    private JsonArray reviewQuestions(String uid, boolean wrongOnly) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (JsonObject quiz : quizzesOf(uid)) {
            for (JsonElement id : quiz.getAsJsonArray(wrongOnly ? "wrong_ids" : "question_ids")) {
                ids.add(id.getAsInt());
            }
        }
        JsonArray review = new JsonArray();
        for (int id : ids) {
            JsonObject question = questions.get(id);
            if (question == null) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("id", id);
            entry.add("parent_id", JsonNull.INSTANCE);
            for (String key : new String[]{"course", "type", "guid", "grade"}) {
                entry.add(key, question.get(key));
            }
            review.add(entry);
        }
        return review;
    }

    private JsonArray achievements(String uid) {
        JsonArray achievements = new JsonArray();
        for (JsonObject quiz : quizzesOf(uid)) {
            if (quiz.get("type").getAsString().equals(QUEST)) {
                achievements.add(quiz);
            }
        }
        return achievements;
    }

    private void sendImage(HttpExchange exchange, String name) throws IOException {
        Path file = imageDir.resolve(name).normalize();
        if (!file.startsWith(imageDir) || !Files.isRegularFile(file)) {
            send(exchange, 404, "{}");
            return;
        }
        send(exchange, 200, "image/png", Files.readAllBytes(file));
    }

    private void ok(HttpExchange exchange, JsonElement payload) throws IOException {
        envelope(exchange, true, payload.toString(), "");
    }

    private void fail(HttpExchange exchange, String message) throws IOException {
        envelope(exchange, false, "null", message);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").format(new Date());
    }

    private void envelope(HttpExchange exchange, boolean status, String payload, String message) throws IOException {
        JsonObject table = new JsonObject();
        table.addProperty("status", status);
        table.addProperty("data", payload);
        table.addProperty("message", message);
        table.addProperty("updated_at", now());
        JsonObject root = new JsonObject();
        root.add("table", table);
        send(exchange, 200, root.toString());
    }

    private static void send(HttpExchange exchange, int code, String text) throws IOException {
        send(exchange, code, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }
}
