// Stands in for the backend server's database: the stand-in server's data, held in memory as the
// JSON read from the seed file (stubs/server/seed.json, or the file named by the system property
// server.seed), with look-ups the path classes share. Writes change these objects in place.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Data {

    /** The server's time format, as the app parses it. */
    public static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /** A seed time relative to the load: "@-1 18:30:00" is yesterday at 18:30, "@0" is now. */
    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?: (\\d\\d):(\\d\\d)(?::(\\d\\d))?)?");

    private final File seedFile;
    /** The whole seed: users, classes, homeworks, base, indexPage, ... */
    public final JSONObject seed;
    /** userId of the account logged in last, 0 when logged out. */
    public long sessionUserId;
    /** Files sent to the server, served under /files/ by name. */
    public final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

    private Data(File seedFile, JSONObject seed) {
        this.seedFile = seedFile;
        this.seed = seed;
    }

    static Data load() {
        String prop = System.getProperty("server.seed");
        File f = prop != null && new File(prop).isFile() ? new File(prop) : new File("stubs/server/seed.json");
        try {
            String text = new String(Files.readAllBytes(f.toPath()), "UTF-8");
            JSONObject seed = JSON.parseObject(text, Feature.OrderedField);
            resolveTimes(seed);
            return new Data(f, seed);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read seed " + f.getAbsolutePath(), e);
        }
    }

    public File seedFile() {
        return seedFile;
    }

    public static String now() {
        return new SimpleDateFormat(TIME).format(new Date());
    }

    public static long time(String s) {
        try {
            return new SimpleDateFormat(TIME).parse(s).getTime();
        } catch (Exception e) {
            return 0;
        }
    }

    private static void resolveTimes(Object node) {
        if (node instanceof JSONObject) {
            JSONObject o = (JSONObject) node;
            for (Map.Entry<String, Object> e : o.entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(resolve((String) e.getValue()));
                } else {
                    resolveTimes(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            JSONArray a = (JSONArray) node;
            for (int i = 0; i < a.size(); i++) {
                if (a.get(i) instanceof String) {
                    a.set(i, resolve(a.getString(i)));
                } else {
                    resolveTimes(a.get(i));
                }
            }
        }
    }

    private static String resolve(String s) {
        Matcher m = REL.matcher(s);
        if (!m.matches()) {
            return s;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(m.group(1).replace("+", "")));
        if (m.group(2) != null) {
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(m.group(2)));
            c.set(Calendar.MINUTE, Integer.parseInt(m.group(3)));
            c.set(Calendar.SECOND, m.group(4) == null ? 0 : Integer.parseInt(m.group(4)));
        }
        return new SimpleDateFormat(TIME).format(c.getTime());
    }

    public JSONArray list(String key) {
        JSONArray a = seed.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            seed.put(key, a);
        }
        return a;
    }

    private JSONObject find(String list, String idKey, long id) {
        for (Object o : list(list)) {
            if (((JSONObject) o).getLongValue(idKey) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    public JSONObject user(long userId) {
        return userId == 0 ? null : find("users", "userId", userId);
    }

    /** By account name or mobile number. */
    public JSONObject userByAccount(String account) {
        for (Object o : list("users")) {
            JSONObject u = (JSONObject) o;
            if (account.equals(u.getString("account")) || account.equals(u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    public JSONObject clazz(long classId) {
        return find("classes", "classId", classId);
    }

    public JSONObject homework(long homeworkId) {
        return find("homeworks", "homeworkId", homeworkId);
    }

    public List<JSONObject> classesOf(JSONObject student) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray ids = student.getJSONArray("classIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject c = clazz(ids.getLongValue(i));
            if (c != null) {
                out.add(c);
            }
        }
        return out;
    }

    /** The homeworks set to the student's classes, published or not. */
    public List<JSONObject> homeworksOf(JSONObject student) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray ids = student.getJSONArray("classIds");
        for (Object o : list("homeworks")) {
            JSONObject h = (JSONObject) o;
            if (has(ids, h.getLongValue("classId"))) {
                out.add(h);
            }
        }
        return out;
    }

    /** The student's result of a homework, or null while it is not done. */
    public JSONObject result(JSONObject homework, long studentUserId) {
        JSONObject r = homework.getJSONObject("results");
        return r == null ? null : r.getJSONObject(String.valueOf(studentUserId));
    }

    /** The parents' accounts bound to the student, each with the child link ("relation"). */
    public List<JSONObject> parentsOf(long studentUserId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : list("users")) {
            JSONObject u = (JSONObject) o;
            if (childLink(u, studentUserId) != null) {
                out.add(u);
            }
        }
        return out;
    }

    /** The parent's link {"userId","relation"} to the child, or null. */
    public JSONObject childLink(JSONObject parent, long studentUserId) {
        JSONArray ch = parent.getJSONArray("children");
        for (int i = 0; ch != null && i < ch.size(); i++) {
            if (ch.getJSONObject(i).getLongValue("userId") == studentUserId) {
                return ch.getJSONObject(i);
            }
        }
        return null;
    }

    /** The student himself, a bound parent, or a teacher of one of the student's classes. */
    public boolean mayView(JSONObject me, long studentUserId) {
        if (me.getLongValue("userId") == studentUserId || childLink(me, studentUserId) != null) {
            return true;
        }
        JSONObject s = user(studentUserId);
        if (s != null && "T".equals(me.getString("userType"))) {
            for (JSONObject c : classesOf(s)) {
                JSONArray t = c.getJSONArray("teacherUserIds");
                if (has(t, me.getLongValue("userId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the array holds the number (seed numbers parse as Integer or Long). */
    public static boolean has(JSONArray a, long v) {
        for (int i = 0; a != null && i < a.size(); i++) {
            if (a.getLongValue(i) == v) {
                return true;
            }
        }
        return false;
    }

    /** The array under key, put there first when there is none. */
    static JSONArray list(JSONObject o, String key) {
        JSONArray a = o.getJSONArray(key);
        if (a == null) {
            a = new JSONArray();
            o.put(key, a);
        }
        return a;
    }

    /** A part's data: the JSON object in the file of that name beside the seed, empty when there is none. */
    public JSONObject readBeside(String name) {
        File f = new File(seedFile.getAbsoluteFile().getParentFile(), name);
        if (!f.isFile()) {
            return new JSONObject(true);
        }
        try {
            return JSON.parseObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"), Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: cannot read " + f.getAbsolutePath(), e);
        }
    }

    /** A file sent to the server, else one in the files folder beside the seed. */
    public byte[] file(String name) {
        if (uploads.containsKey(name)) {
            return uploads.get(name);
        }
        if (name.isEmpty() || name.contains("..") || name.startsWith("/")) {
            return null;
        }
        File f = new File(new File(seedFile.getAbsoluteFile().getParentFile(), "files"), name);
        try {
            return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }
}
