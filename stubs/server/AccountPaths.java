// Stands in for the backend server's account paths (/um/...): login, the parents a student may
// switch to, user info, the parent's children, logout and binding a third-party sign-in to a phone.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class AccountPaths {

    /** Seed keys never sent out as they are. */
    private static final List<String> PRIVATE = Arrays.asList("password", "children", "classIds", "signDates", "lastLoginTime");

    static void register(Map<String, Handler> paths) {
        paths.put("/um/0/3", AccountPaths::login);
        paths.put("/um/03/17", AccountPaths::parentsOfStudent);
        paths.put("/um/u/info", AccountPaths::info);
        paths.put("/um/u/extraInfo", AccountPaths::children);
        paths.put("/um/001/01/2", AccountPaths::logout);
        paths.put("/um/03/21", AccountPaths::bindThirdPhone);
    }

    /** account, password (MD5 of the typed password), checkBdeviceLogin. */
    static Object login(Call c) {
        String account = c.str("account");
        if (account.isEmpty() || c.str("password").isEmpty()) {
            throw new Fail("请输入账号和密码");
        }
        JSONObject u = c.data.userByAccount(account);
        if (u == null) {
            throw new Fail("账号不存在");
        }
        if (!md5(u.getString("password")).equalsIgnoreCase(c.str("password"))) {
            throw new Fail("密码错误");
        }
        String type = u.getString("userType");
        if (!"P".equals(type) && !"S".equals(type)) {
            throw new Fail("该账号不能登录");
        }
        c.data.sessionUserId = u.getLongValue("userId");
        u.put("lastLoginTime", Data.now());
        return userInfo(c.data, u);
    }

    /** The logged-in student's parents, with what the app needs to log in as one of them. */
    static Object parentsOfStudent(Call c) {
        JSONObject me = c.meOrFail();
        if (!"S".equals(me.getString("userType"))) {
            throw new Fail("请使用孩子账号登录");
        }
        List<JSONObject> parents = c.data.parentsOf(me.getLongValue("userId"));
        JSONObject often = null;
        for (JSONObject p : parents) {
            // 最近登录过的家长为常用家长
            if (often == null || text(p, "lastLoginTime").compareTo(text(often, "lastLoginTime")) > 0) {
                often = p;
            }
        }
        JSONArray out = new JSONArray();
        for (JSONObject p : parents) {
            JSONObject v = userInfo(c.data, p);
            v.remove("children");
            v.put("password", p.getString("password"));
            v.put("relation", c.data.childLink(p, me.getLongValue("userId")).getString("relation"));
            v.put("isOftenParent", p == often ? "1" : "0");
            out.add(v);
        }
        return out;
    }

    /** userId: the logged-in user, one of his children or one of his parents. */
    static Object info(Call c) {
        JSONObject me = c.me();
        JSONObject u = c.data.user(c.lng("userId", 0));
        if (u == null) {
            u = me;
        }
        if (u == null) {
            throw new Fail("用户不存在");
        }
        long id = u.getLongValue("userId");
        if (me != null && !c.data.mayView(me, id) && c.data.childLink(u, me.getLongValue("userId")) == null) {
            throw new Fail("无权查看该用户");
        }
        return userInfo(c.data, u);
    }

    /** The logged-in parent's children (a student gets himself). */
    static Object children(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject out = new JSONObject(true);
        JSONArray kids = "S".equals(me.getString("userType")) ? new JSONArray(Arrays.<Object>asList(userInfo(c.data, me)))
                : userInfo(c.data, me).getJSONArray("children");
        out.put("children", kids == null ? new JSONArray() : kids);
        return out;
    }

    /** channelId, appUserId, appId: ends the session. */
    static Object logout(Call c) {
        c.data.sessionUserId = 0;
        return "";
    }

    /**
     * mobile, validate (the SMS code), password, dataOrigin, openid: a new parent account on
     * the phone, registered as /um/0/2 does and logged in, to which the platform's user is bound
     * (data list "thirdBindings", read by /um/0/8).
     */
    static Object bindThirdPhone(Call c) {
        if (c.str("dataOrigin").isEmpty() || c.str("openid").isEmpty()) {
            throw new Fail("缺少登录信息");
        }
        c.params.put("checkMobile", c.str("mobile"));
        JSONObject user = (JSONObject) StartPaths.register(c);
        c.data.list("thirdBindings").add(new JSONObject(true).fluentPut("dataOrigin", c.str("dataOrigin"))
                .fluentPut("openId", c.str("openid")).fluentPut("userId", user.getLongValue("userId")));
        return new JSONObject(true).fluentPut("newUser", user);
    }

    /** A user as UserInfoBean: the seed fields but the private ones, plus classes and children. */
    public static JSONObject userInfo(Data d, JSONObject u) {
        JSONObject v = new JSONObject(true);
        for (Map.Entry<String, Object> e : u.entrySet()) {
            if (!PRIVATE.contains(e.getKey())) {
                v.put(e.getKey(), e.getValue());
            }
        }
        if ("S".equals(u.getString("userType"))) {
            JSONArray classes = new JSONArray();
            for (JSONObject cl : d.classesOf(u)) {
                classes.add(classInfo(d, cl));
            }
            v.put("classes", classes);
            if (!classes.isEmpty() && !v.containsKey("classCode")) {
                v.put("classCode", classes.getJSONObject(0).getString("classCode"));
            }
        }
        JSONArray links = u.getJSONArray("children");
        if (links != null) {
            JSONArray children = new JSONArray();
            for (int i = 0; i < links.size(); i++) {
                JSONObject child = d.user(links.getJSONObject(i).getLongValue("userId"));
                if (child != null) {
                    JSONObject cv = userInfo(d, child);
                    cv.put("relation", links.getJSONObject(i).getString("relation"));
                    // 家长可以看到孩子的密码
                    cv.put("passwordPlaintext", child.getString("password"));
                    children.add(cv);
                }
            }
            v.put("children", children);
        }
        return v;
    }

    /** A class as ClassBean, with its teachers. */
    public static JSONObject classInfo(Data d, JSONObject cl) {
        JSONObject v = new JSONObject(true);
        v.putAll(cl);
        v.remove("teacherUserIds");
        JSONArray teachers = new JSONArray();
        JSONArray ids = cl.getJSONArray("teacherUserIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject t = d.user(ids.getLongValue(i));
            if (t != null) {
                JSONObject tv = userInfo(d, t);
                tv.remove("mobile");
                tv.remove("account");
                teachers.add(tv);
            }
        }
        v.put("teachers", teachers);
        return v;
    }

    static String text(JSONObject o, String key) {
        String s = o.getString(key);
        return s == null ? "" : s;
    }

    public static String md5(String s) {
        try {
            byte[] b = MessageDigest.getInstance("MD5").digest(String.valueOf(s).getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, b));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
