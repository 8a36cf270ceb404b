// Stands in for the backend server's daily sign-in paths (/um/04/student/sign...), the module
// preface (/bm/index/module/introduction), the website login by a scanned QR code
// (/bm/qrcode/scan), the other app the homework tab recommends (/hw/common/exercise/top) and the
// user events the app reports (/report/event). Its data (points per sign-in, the sign screen's ads,
// events and tips, the preface images, the recommended app) comes from stubs/server/misc.json
// beside the seed and is kept in the server's data under "misc", where reported events are kept
// under "reportedEvents". A sign-in is written to the student's signDates (as BasePaths reads
// them) and its points to the mine part's points; a preface's permission is the VIP part's access.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class MiscPaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/um/04/student/sign/index", MiscPaths::signIndex);
        paths.put("/um/04/student/sign", MiscPaths::sign);
        paths.put("/bm/index/module/introduction", MiscPaths::introduction);
        paths.put("/bm/qrcode/scan", MiscPaths::qrLogin);
        paths.put("/hw/common/exercise/top", MiscPaths::openApp);
        paths.put("/report/event", MiscPaths::event);
    }

    /**
     * studentUserIds: the server time, each student's sign-in of today (isSign, creditAdd), the
     * days any of them signed in (yyyy-MM-dd), the ads, classmates' events and tips.
     */
    static Object signIndex(Call c) {
        JSONObject p = part(c.data);
        String today = today();
        JSONArray todays = new JSONArray();
        TreeSet<String> history = new TreeSet<String>();
        for (JSONObject s : students(c)) {
            JSONArray signs = s.getJSONArray("signDates");
            for (int i = 0; signs != null && i < signs.size(); i++) {
                String d = signs.getString(i);
                history.add(d.length() > 10 ? d.substring(0, 10) : d);
            }
            boolean signed = signedOn(s, today);
            JSONObject t = new JSONObject(true);
            t.put("userId", s.getLongValue("userId"));
            t.put("isSign", signed ? "1" : "0");
            t.put("creditAdd", signed ? p.getIntValue("signCredit") : 0);
            todays.add(t);
        }
        JSONObject out = new JSONObject(true);
        out.put("sysTime", Data.now());
        out.put("studentsToday", todays);
        out.put("signHistory", new JSONArray(new ArrayList<Object>(history)));
        out.put("ads", Data.list(p, "signAds"));
        out.put("events", Data.list(p, "signEvents"));
        out.put("tips", Data.list(p, "signTips"));
        return out;
    }

    /** studentUserIds: signs the students in for today and adds the points; once a day. */
    static Object sign(Call c) {
        JSONObject p = part(c.data);
        String today = today();
        List<JSONObject> students = students(c);
        for (JSONObject s : students) {
            if (signedOn(s, today)) {
                throw new Fail(s.getString("realName") + "今天已经签到过了");
            }
        }
        int credit = p.getIntValue("signCredit");
        JSONObject points = MinePaths.part(c.data).getJSONObject("points");
        JSONArray done = new JSONArray();
        for (JSONObject s : students) {
            JSONArray signs = s.getJSONArray("signDates");
            if (signs == null) {
                signs = new JSONArray();
                s.put("signDates", signs);
            }
            signs.add(Data.now());
            String id = s.getString("userId");
            JSONObject pt = points.getJSONObject(id);
            if (pt == null) {
                pt = new JSONObject(true);
                pt.put("point", 0);
                pt.put("ucoin", 0);
                points.put(id, pt);
            }
            pt.put("point", pt.getIntValue("point") + credit);
            JSONObject d = new JSONObject(true);
            d.put("userId", s.getLongValue("userId"));
            d.put("isSign", "1");
            d.put("creditAdd", credit);
            done.add(d);
        }
        JSONObject out = new JSONObject(true);
        out.put("sysTime", Data.now());
        out.put("students", done);
        return out;
    }

    /**
     * studentUserId, moduleCode: whether the student may use the module (permissionFlag), how many
     * students may, and the module's preface image and shop address.
     */
    static Object introduction(Call c) {
        JSONObject s = c.student();
        String code = c.str("moduleCode");
        JSONObject pre = part(c.data).getJSONObject("prefaces").getJSONObject(code);
        if (pre == null) {
            throw new Fail("模块不存在");
        }
        int used = 0;
        for (Object o : c.data.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("S".equals(u.getString("userType")) && mayUse(c.data, u.getLongValue("userId"), code)) {
                used++;
            }
        }
        JSONObject intro = new JSONObject(true);
        intro.put("image", pre.getString("image"));
        intro.put("url", pre.getString("url"));
        JSONObject out = new JSONObject(true);
        out.put("permissionFlag", mayUse(c.data, s.getLongValue("userId"), code) ? "1" : "0");
        out.put("usedUserCount", used);
        out.put("introduction", intro);
        out.put("moduleCode", code);
        return out;
    }

    /**
     * uuid (the website's code), studentUserId, redirectType, homeworkId, questionId, questionSubId:
     * the logged-in user logs the website in; each code logs in once.
     */
    static Object qrLogin(Call c) {
        JSONObject me = c.meOrFail();
        String uuid = c.str("uuid");
        if (uuid.isEmpty()) {
            throw new Fail("二维码无效");
        }
        JSONObject logins = part(c.data).getJSONObject("qrLogins");
        if (logins.containsKey(uuid)) {
            throw new Fail("二维码已失效，请在网页上刷新后重新扫描");
        }
        long student = c.lng("studentUserId", 0);
        if (student != 0 && !c.data.mayView(me, student)) {
            throw new Fail("无权查看该学生");
        }
        JSONObject l = new JSONObject(true);
        l.put("userId", me.getLongValue("userId"));
        l.put("studentUserId", student);
        l.put("redirectType", c.str("redirectType"));
        l.put("homeworkId", c.lng("homeworkId", 0));
        l.put("questionId", c.lng("questionId", 0));
        l.put("questionSubId", c.lng("questionSubId", 0));
        l.put("time", Data.now());
        logins.put(uuid, l);
        return "";
    }

    /** No parameters: the app the homework tab recommends (its address, package, pictures, download page). */
    static Object openApp(Call c) {
        JSONObject app = part(c.data).getJSONObject("openApp");
        if (app == null) {
            throw new Fail("暂无推荐应用");
        }
        return app;
    }

    /**
     * name, eventId, businessId, clientTime, or events (a list of such): kept with the user and
     * the server's time under "reportedEvents".
     */
    static Object event(Call c) {
        JSONArray events = c.params.getJSONArray("events");
        if (events == null) {
            events = new JSONArray();
            events.add(c.params);
        }
        JSONObject me = c.me();
        for (int i = 0; i < events.size(); i++) {
            JSONObject e = events.getJSONObject(i);
            JSONObject kept = new JSONObject(true);
            kept.put("userId", me == null ? 0 : me.getLongValue("userId"));
            kept.put("name", e.getString("name"));
            kept.put("eventId", e.getString("eventId"));
            kept.put("businessId", e.getString("businessId"));
            kept.put("clientTime", e.getLongValue("clientTime"));
            kept.put("time", Data.now());
            Data.list(part(c.data), "reportedEvents").add(kept);
        }
        return "";
    }

    /** The students named by studentUserIds, each one the logged-in user may see. */
    private static List<JSONObject> students(Call c) {
        JSONObject me = c.meOrFail();
        Object v = c.params.get("studentUserIds");
        JSONArray ids;
        if (v instanceof JSONArray) {
            ids = (JSONArray) v;
        } else if (v instanceof String && ((String) v).trim().startsWith("[")) {
            ids = JSON.parseArray((String) v);
        } else {
            ids = new JSONArray();
            for (String part : String.valueOf(v == null ? "" : v).split(",")) {
                if (!part.trim().isEmpty()) {
                    ids.add(part.trim());
                }
            }
        }
        if (ids.isEmpty()) {
            throw new Fail("缺少参数studentUserIds");
        }
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (int i = 0; i < ids.size(); i++) {
            JSONObject s = c.data.user(ids.getLongValue(i));
            if (s == null || !"S".equals(s.getString("userType"))) {
                throw new Fail("学生不存在");
            }
            if (!c.data.mayView(me, s.getLongValue("userId"))) {
                throw new Fail("无权查看该学生");
            }
            out.add(s);
        }
        return out;
    }

    private static boolean signedOn(JSONObject student, String day) {
        JSONArray signs = student.getJSONArray("signDates");
        for (int i = 0; signs != null && i < signs.size(); i++) {
            if (signs.getString(i).startsWith(day)) {
                return true;
            }
        }
        return false;
    }

    /** Whether the VIP part gives the student a single service for the module. */
    private static boolean mayUse(Data d, long studentUserId, String moduleCode) {
        for (Object o : VipPaths.part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            if (moduleCode.equals(s.getString("appModuleCode")) && "1".equals(s.getString("packageType"))
                    && VipPaths.accessUntil(d, studentUserId, s.getLongValue("serviceId")) > 0) {
                return true;
            }
        }
        return false;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The part's data, read from misc.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("misc");
        if (p == null) {
            p = d.readBeside("misc.json");
            for (String key : new String[]{"prefaces", "qrLogins"}) {
                if (p.getJSONObject(key) == null) {
                    p.put(key, new JSONObject(true));
                }
            }
            d.seed.put("misc", p);
        }
        return p;
    }
}
