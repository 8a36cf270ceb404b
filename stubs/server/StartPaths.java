// Stands in for the backend server's paths of the start flow that no other part answers: registering
// a parent account with an SMS code (/um/0/2), the students the server suggests to a new parent
// (/um/03/22), binding the chosen ones (/um/03/6/0) and the home page's mall ads (/bm/index/ads).
// A parent registered while a student was logged in (the child-account login) may look that student
// up before binding him. The SMS codes are the mine part's (MinePaths: data.seed.mine.smsCodes);
// the ads are the misc part's "indexAds" (misc.json).
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class StartPaths {

    static void register(Map<String, Handler> paths) {
        paths.putIfAbsent("/um/0/2", StartPaths::register);
        paths.putIfAbsent("/um/03/22", StartPaths::matchChildren);
        paths.putIfAbsent("/um/03/6/0", StartPaths::bindMatched);
        paths.putIfAbsent("/bm/index/ads", c -> {
            JSONObject out = new JSONObject(true);
            JSONArray ads = MiscPaths.part(c.data).getJSONArray("indexAds");
            out.put("advertises", ads == null ? new JSONArray() : ads);
            return out;
        });
        // 孩子账号登录后注册的家长，绑定前可以查看这个孩子
        Handler info = paths.get("/um/u/info");
        paths.put("/um/u/info", c -> {
            JSONObject me = c.me();
            JSONObject u = c.data.user(c.lng("userId", 0));
            if (me != null && u != null && u.getLongValue("userId") == me.getLongValue("registeredFrom")) {
                return AccountPaths.userInfo(c.data, u);
            }
            return info.handle(c);
        });
    }

    /** mobile, checkMobile, validate (the SMS code), password: a new parent account, logged in. */
    static Object register(Call c) {
        String mobile = c.str("mobile");
        if (!mobile.matches("1\\d{10}") || !mobile.equals(c.str("checkMobile"))) {
            throw new Fail("手机号格式不正确");
        }
        if (c.data.userByAccount(mobile) != null) {
            throw new Fail("该手机号已注册");
        }
        String password = c.params.getString("password");
        if (password == null || password.length() < 6) {
            throw new Fail("密码至少6位");
        }
        JSONObject codes = MinePaths.part(c.data).getJSONObject("smsCodes");
        if (codes == null || !c.str("validate").equals(codes.getString(mobile))) {
            throw new Fail("验证码错误");
        }
        codes.remove(mobile);
        long id = 0;
        for (Object o : c.data.list("users")) {
            id = Math.max(id, ((JSONObject) o).getLongValue("userId"));
        }
        JSONObject u = new JSONObject(true);
        u.put("userId", id + 1);
        u.put("userType", "P");
        u.put("account", mobile);
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("realName", "");
        u.put("avatar", "");
        u.put("isVip", "0");
        u.put("mobileAsAccount", mobile);
        u.put("dataOrigin", "1");
        u.put("children", new JSONArray());
        JSONObject before = c.data.user(c.data.sessionUserId);
        if (before != null && "S".equals(before.getString("userType"))) {
            u.put("registeredFrom", before.getLongValue("userId"));
        }
        c.data.list("users").add(u);
        c.data.sessionUserId = id + 1;
        JSONObject v = AccountPaths.userInfo(c.data, u);
        v.remove("registeredFrom");
        return v;
    }

    /** Students not yet bound to the parent whose parentMobile (given at school) is his mobile. */
    static Object matchChildren(Call c) {
        JSONObject me = c.meOrFail();
        JSONArray out = new JSONArray();
        String mobile = me.getString("mobile");
        for (Object o : c.data.list("users")) {
            JSONObject s = (JSONObject) o;
            if ("S".equals(s.getString("userType")) && mobile != null && mobile.equals(s.getString("parentMobile"))
                    && c.data.childLink(me, s.getLongValue("userId")) == null) {
                out.add(AccountPaths.userInfo(c.data, s));
            }
        }
        return out;
    }

    /** students {studentUserId: relation}: binds the suggested students to the parent. */
    static Object bindMatched(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject students = c.params.getJSONObject("students");
        if (students == null || students.isEmpty()) {
            throw new Fail("请选择要绑定的孩子");
        }
        for (String key : students.keySet()) {
            JSONObject s = c.data.user(Long.parseLong(key));
            if (s == null || !String.valueOf(me.getString("mobile")).equals(s.getString("parentMobile"))) {
                throw new Fail("孩子不存在");
            }
        }
        for (String key : students.keySet()) {
            if (c.data.childLink(me, Long.parseLong(key)) == null) {
                JSONObject l = new JSONObject(true);
                l.put("userId", Long.parseLong(key));
                l.put("relation", students.getString(key));
                JSONArray ch = me.getJSONArray("children");
                if (ch == null) {
                    ch = new JSONArray();
                    me.put("children", ch);
                }
                ch.add(l);
            }
        }
        return new JSONObject(true);
    }
}
