// Stands in for the backend server's third-party sign-in path: an account bound to a social
// platform's user (data list "thirdBindings": dataOrigin, openId, unionId, userId) logs in with
// that platform's ids; an unbound one is answered 7 (needs binding).
package server;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class SharePaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/um/0/8", SharePaths::thirdLogin);
    }

    /** dataOrigin (10 QQ, 11 WeChat, 12 Sina), openId, unionId (WeChat, may be absent). */
    static Object thirdLogin(Call c) {
        String origin = c.str("dataOrigin");
        String openId = c.str("openId");
        String unionId = c.str("unionId");
        if (origin.isEmpty() || openId.isEmpty()) {
            throw new Fail("缺少登录信息");
        }
        for (Object o : c.data.list("thirdBindings")) {
            JSONObject b = (JSONObject) o;
            if (!origin.equals(b.getString("dataOrigin"))) {
                continue;
            }
            boolean same = openId.equals(b.getString("openId"))
                    || (!unionId.isEmpty() && unionId.equals(b.getString("unionId")));
            JSONObject u = same ? c.data.user(b.getLongValue("userId")) : null;
            if (u != null) {
                c.data.sessionUserId = u.getLongValue("userId");
                u.put("lastLoginTime", Data.now());
                return AccountPaths.userInfo(c.data, u);
            }
        }
        throw new Fail(7, "该账号尚未绑定，请先绑定");
    }
}
