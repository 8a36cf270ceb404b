// Stands in for the backend server's home-and-school paths: the notices a parent receives
// (/mg/notice/list, /mg/notice/item), confirming a school notice (/mg/notice/confirm), a class's
// address book (/um/class/contacts/new) and a student's parents (/um/001/04/2). The notices and the
// address-book settings come from stubs/server/hometoschool.json beside the seed and are kept in the
// server's data under "homeToSchool"; send() adds a notice the way a teacher or the system would.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class HomeToSchoolPaths {

    /** Keys of a stored notice that only say who gets it; never sent out. */
    private static final List<String> INTERNAL = Arrays.asList("classId", "studentUserIds", "studentData", "confirmed", "senderUserId", "homeworkId");
    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?: (\\d\\d):(\\d\\d))?");

    static void register(Map<String, Handler> paths) {
        paths.put("/mg/notice/list", HomeToSchoolPaths::list);
        paths.put("/mg/notice/item", HomeToSchoolPaths::item);
        paths.put("/mg/notice/confirm", HomeToSchoolPaths::confirm);
        paths.put("/um/class/contacts/new", HomeToSchoolPaths::contacts);
        paths.put("/um/001/04/2", HomeToSchoolPaths::parents);
    }

    /** lastTimeRecv: the notices for the logged-in user updated after then (all when empty), newest first. */
    static Object list(Call c) {
        JSONObject me = c.meOrFail();
        long since = Data.time(c.str("lastTimeRecv"));
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : notices(c.data)) {
            JSONObject v = view(c.data, (JSONObject) o, me);
            if (v != null && Data.time(v.getString("updateTime")) > since) {
                out.add(v);
            }
        }
        out.sort((a, b) -> Long.compare(Data.time(b.getString("updateTime")), Data.time(a.getString("updateTime"))));
        JSONObject r = new JSONObject(true);
        r.put("sysTime", Data.now());
        r.put("noticesRecv", out);
        return r;
    }

    /** noticeId: one notice of the logged-in user (a push names only the id). */
    static Object item(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject v = view(c.data, notice(c.data, c.need("noticeId")), me);
        if (v == null) {
            throw new Fail("通知不存在");
        }
        return v;
    }

    /** noticeId: the logged-in parent confirms he has received the notice. */
    static Object confirm(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject n = notice(c.data, c.need("noticeId"));
        if (view(c.data, n, me) == null) {
            throw new Fail("通知不存在");
        }
        JSONArray confirmed = n.getJSONArray("confirmed");
        if (confirmed == null) {
            confirmed = new JSONArray();
            n.put("confirmed", confirmed);
        }
        if (!Data.has(confirmed, me.getLongValue("userId"))) {
            confirmed.add(me.getLongValue("userId"));
            n.put("updateTime", Data.now());
        }
        return "";
    }

    /** classId: the class's teachers (with phone and subjects) and students, or closed "1". */
    static Object contacts(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject cl = c.data.clazz(c.need("classId"));
        if (cl == null) {
            throw new Fail("班级不存在");
        }
        long classId = cl.getLongValue("classId");
        if (!inClass(c.data, me, classId)) {
            throw new Fail("无权查看该班级");
        }
        JSONObject settings = part(c.data).getJSONObject("classContacts");
        settings = settings == null ? null : settings.getJSONObject(String.valueOf(classId));
        JSONObject r = new JSONObject(true);
        String closed = settings == null || settings.getString("closed") == null ? "0" : settings.getString("closed");
        r.put("closed", closed);
        if ("1".equals(closed)) {
            return r;
        }
        long charge = settings == null ? 0 : settings.getLongValue("chargeUserId");
        JSONArray teachers = new JSONArray();
        JSONArray ids = cl.getJSONArray("teacherUserIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject t = c.data.user(ids.getLongValue(i));
            if (t != null) {
                JSONObject v = member(t);
                v.put("mobile", t.getString("mobile"));
                v.put("subjects", t.getString("subjects"));
                v.put("isChargeUser", t.getLongValue("userId") == charge ? "1" : "0");
                teachers.add(v);
            }
        }
        JSONArray students = new JSONArray();
        for (Object o : c.data.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("S".equals(u.getString("userType")) && Data.has(u.getJSONArray("classIds"), classId)) {
                students.add(member(u));
            }
        }
        r.put("teachers", teachers);
        r.put("students", students);
        return r;
    }

    /** userId: a student's parents (relation, phone, isInvite "1" while not activated), for a classmate's parent. */
    static Object parents(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject s = c.data.user(c.need("userId"));
        if (s == null || !"S".equals(s.getString("userType"))) {
            throw new Fail("学生不存在");
        }
        boolean allowed = c.data.mayView(me, s.getLongValue("userId"));
        JSONArray classIds = s.getJSONArray("classIds");
        for (int i = 0; !allowed && classIds != null && i < classIds.size(); i++) {
            allowed = inClass(c.data, me, classIds.getLongValue(i));
        }
        if (!allowed) {
            throw new Fail("无权查看该学生");
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : c.data.parentsOf(s.getLongValue("userId"))) {
            JSONObject v = member(p);
            v.put("relation", c.data.childLink(p, s.getLongValue("userId")).getString("relation"));
            v.put("mobile", p.getString("mobile"));
            v.put("isInvite", p.getString("isInvite") == null ? "0" : p.getString("isInvite"));
            out.add(v);
        }
        return out;
    }

    /**
     * Adds a notice as a teacher (senderUserId, classId, optional studentUserIds) or the system
     * (noticeType 1) sends it: it gets the next noticeId and, unless given, now as its times.
     */
    public static JSONObject send(Data d, JSONObject notice) {
        long max = 0;
        for (Object o : notices(d)) {
            max = Math.max(max, ((JSONObject) o).getLongValue("noticeId"));
        }
        notice.put("noticeId", max + 1);
        if (notice.getString("sendTime") == null) {
            notice.put("sendTime", Data.now());
        }
        notices(d).add(notice);
        return notice;
    }

    /**
     * The notice as the user gets it (NoticeObjectBean), or null when it is not for him: status "0"
     * when it was withdrawn (its own status, or its homework's homeworkStatus "2"), else "1";
     * isUpdatedAfterSend "1" once it changed after it was sent (updateTime after sendTime).
     */
    static JSONObject view(Data d, JSONObject n, JSONObject me) {
        if (n == null) {
            return null;
        }
        JSONArray students = new JSONArray();
        JSONObject data = n.getJSONObject("studentData");
        for (JSONObject s : childrenOf(d, me)) {
            long id = s.getLongValue("userId");
            boolean to = n.getIntValue("noticeType") == 1
                    || (Data.has(s.getJSONArray("classIds"), n.getLongValue("classId"))
                    && (n.getJSONArray("studentUserIds") == null || Data.has(n.getJSONArray("studentUserIds"), id)));
            if (to) {
                JSONObject info = new JSONObject(true);
                info.put("uid", id);
                info.put("userId", id);
                info.put("uname", s.getString("realName"));
                info.put("realName", s.getString("realName"));
                JSONObject cl = d.clazz(n.getLongValue("classId"));
                if (cl != null) {
                    info.put("cid", cl.getLongValue("classId"));
                    info.put("cname", cl.getString("className"));
                }
                if (data != null && data.getJSONObject(String.valueOf(id)) != null) {
                    info.putAll(data.getJSONObject(String.valueOf(id)));
                }
                students.add(info);
            }
        }
        if (students.isEmpty() && n.getIntValue("noticeType") != 1) {
            return null;
        }
        JSONObject v = new JSONObject(true);
        for (Map.Entry<String, Object> e : n.entrySet()) {
            if (!INTERNAL.contains(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        v.put("updateTime", n.getString("updateTime") != null ? n.getString("updateTime") : n.getString("sendTime"));
        JSONObject h = d.homework(n.getLongValue("homeworkId"));
        putIfAbsent(v, "status", h != null && "2".equals(h.getString("homeworkStatus")) ? "0" : "1");
        v.put("isUpdatedAfterSend", Data.time(v.getString("updateTime")) > Data.time(n.getString("sendTime")) ? "1" : "0");
        putIfAbsent(v, "type", "1");
        putIfAbsent(v, "systemType", "1");
        putIfAbsent(v, "title", "");
        putIfAbsent(v, "content", "");
        v.put("confirmStatus", Data.has(n.getJSONArray("confirmed"), me.getLongValue("userId")) ? "1" : "0");
        v.put("studentInfo", students.toJSONString());
        JSONObject sender = d.user(n.getLongValue("senderUserId"));
        if (sender != null) {
            v.put("senderRealName", sender.getString("realName"));
            v.put("senderAvatar", sender.getString("avatar"));
        }
        if (h != null) {
            v.put("businessId", h.getLongValue("homeworkId"));
            v.put("homeworkType", h.getString("homeworkType"));
            v.put("homeworkEndTime", h.getString("endTime"));
            v.put("homeworkStatus", h.containsKey("homeworkStatus") ? h.getString("homeworkStatus") : "1");
            v.put("subject", h.getString("subject"));
        }
        JSONObject attach = v.getJSONObject("attach");
        if (attach == null) {
            v.put("attach", new JSONObject());
        }
        return v;
    }

    private static void putIfAbsent(JSONObject v, String key, Object value) {
        if (v.get(key) == null) {
            v.put(key, value);
        }
    }

    /** The user's children (a student: himself), as seed users. */
    private static List<JSONObject> childrenOf(Data d, JSONObject me) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        if ("S".equals(me.getString("userType"))) {
            out.add(me);
            return out;
        }
        JSONArray links = me.getJSONArray("children");
        for (int i = 0; links != null && i < links.size(); i++) {
            JSONObject s = d.user(links.getJSONObject(i).getLongValue("userId"));
            if (s != null) {
                out.add(s);
            }
        }
        return out;
    }

    /** A teacher of the class, or a student in it, or a parent of one. */
    private static boolean inClass(Data d, JSONObject me, long classId) {
        JSONObject cl = d.clazz(classId);
        if (cl != null && Data.has(cl.getJSONArray("teacherUserIds"), me.getLongValue("userId"))) {
            return true;
        }
        for (JSONObject s : childrenOf(d, me)) {
            if (Data.has(s.getJSONArray("classIds"), classId)) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject member(JSONObject u) {
        JSONObject v = new JSONObject(true);
        v.put("userId", u.getLongValue("userId"));
        v.put("realName", u.getString("realName"));
        v.put("avatar", u.getString("avatar"));
        v.put("sex", u.getString("sex"));
        return v;
    }

    private static JSONObject notice(Data d, long noticeId) {
        for (Object o : notices(d)) {
            if (((JSONObject) o).getLongValue("noticeId") == noticeId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONArray notices(Data d) {
        JSONObject p = part(d);
        JSONArray a = p.getJSONArray("notices");
        if (a == null) {
            a = new JSONArray();
            p.put("notices", a);
        }
        return a;
    }

    /** The part's data, read from hometoschool.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("homeToSchool");
        if (p == null) {
            p = d.readBeside("hometoschool.json");
            resolveTimes(p);
            d.seed.put("homeToSchool", p);
        }
        return p;
    }

    /** "@D HH:mm" becomes the time D days from now (as in seed.json). */
    private static void resolveTimes(Object node) {
        if (node instanceof JSONObject) {
            for (Map.Entry<String, Object> e : ((JSONObject) node).entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(resolve((String) e.getValue()));
                } else {
                    resolveTimes(e.getValue());
                }
            }
        } else if (node instanceof JSONArray) {
            for (Object o : (JSONArray) node) {
                resolveTimes(o);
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
            c.set(Calendar.SECOND, 0);
        }
        return new SimpleDateFormat(Data.TIME).format(c.getTime());
    }
}
