// Stands in for the backend server's parent-school paths: the tab's banner and article types
// (/pc/420/index), the newest articles or those of one type, paged by publish time
// (/pc/420/articles), and a user's collected articles (/pc/favorites, /pc/favorites/add,
// /pc/favorites/delete), and the article page opened in the web view (/home/parentArticle/detail,
// an HTML page made from the article's data). The articles, ads, types, collections and read
// marks come from stubs/server/parentschool.json beside the seed and are kept in the server's data
// under "parentSchool".
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class ParentSchoolPaths {

    private static final Pattern REL = Pattern.compile("@([+-]?\\d+)(?: (\\d\\d):(\\d\\d))?");

    static void register(Map<String, Handler> paths) {
        paths.put("/pc/420/index", ParentSchoolPaths::index);
        paths.put("/pc/420/articles", ParentSchoolPaths::articles);
        paths.put("/pc/favorites", ParentSchoolPaths::favorites);
        paths.put("/pc/favorites/add", ParentSchoolPaths::addFavorite);
        paths.put("/pc/favorites/delete", ParentSchoolPaths::deleteFavorite);
        paths.put("/home/parentArticle/detail", ParentSchoolPaths::detail);
    }

    /** The banner's ads and all article types (categoryStatus 0 = hidden, the app drops those). */
    static Object index(Call c) {
        JSONObject p = part(c.data);
        JSONObject r = new JSONObject(true);
        r.put("advertises", Data.list(p, "advertises"));
        r.put("categories", Data.list(p, "categories"));
        return r;
    }

    /**
     * pageSize, lastTime (empty = first page), categoryId (absent = every type): the articles
     * published before lastTime, newest first, at most pageSize.
     */
    static Object articles(Call c) {
        long categoryId = c.lng("categoryId", 0);
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : Data.list(part(c.data), "articles")) {
            JSONObject a = (JSONObject) o;
            if (categoryId <= 0 || a.getLongValue("categoryId") == categoryId) {
                all.add(a);
            }
        }
        return page(c, all);
    }

    /** pageSize, lastTime: the logged-in user's collected articles, paged like the article list. */
    static Object favorites(Call c) {
        JSONArray ids = userList(c, "favorites");
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object o : Data.list(part(c.data), "articles")) {
            JSONObject a = (JSONObject) o;
            if (Data.has(ids, a.getLongValue("articleId"))) {
                all.add(a);
            }
        }
        return page(c, all);
    }

    /** articleId: the logged-in user collects the article. */
    static Object addFavorite(Call c) {
        long id = article(c).getLongValue("articleId");
        JSONArray ids = userList(c, "favorites");
        if (!Data.has(ids, id)) {
            ids.add(id);
        }
        return "";
    }

    /** articleId: the logged-in user no longer collects the article. */
    static Object deleteFavorite(Call c) {
        long id = c.need("articleId");
        JSONArray ids = userList(c, "favorites");
        for (int i = ids.size() - 1; i >= 0; i--) {
            if (ids.getLongValue(i) == id) {
                ids.remove(i);
            }
        }
        return "";
    }

    /**
     * articleId, userId: the article page the app opens in its web view (a GET with the values in
     * the address). The page with the article's title, time, tags, reads and picture; marks it
     * read for the user, so later lists give it readStatus 1.
     */
    static Object detail(Call c) {
        JSONObject a = article(c);
        JSONObject me = c.me();
        if (me != null) {
            JSONArray read = userList(c.data, me, "reads");
            if (!Data.has(read, a.getLongValue("articleId"))) {
                read.add(a.getLongValue("articleId"));
            }
        }
        return new StandInServer.Page(a.getString("title"), "<h2>" + StandInServer.Page.esc(a.getString("title")) + "</h2><p>"
                + StandInServer.Page.esc(a.getString("publishTime")) + " · " + StandInServer.Page.esc(a.getString("tagNames"))
                + " · 阅读 " + a.getIntValue("hits") + "</p><img src=\"" + StandInServer.Page.esc(c.url(a.getString("image")))
                + "\" style=\"width:100%\">");
    }

    /** Sorted newest first, those older than lastTime, cut to pageSize, with the caller's read marks. */
    private static Object page(Call c, List<JSONObject> all) {
        all.sort((a, b) -> Long.compare(Data.time(b.getString("publishTime")), Data.time(a.getString("publishTime"))));
        String last = c.str("lastTime");
        long before = last.isEmpty() ? Long.MAX_VALUE : Data.time(last);
        int size = c.num("pageSize", 10);
        JSONObject me = c.me();
        JSONArray read = me == null ? new JSONArray() : userList(c.data, me, "reads");
        JSONArray out = new JSONArray();
        for (JSONObject a : all) {
            if (out.size() >= size) {
                break;
            }
            if (Data.time(a.getString("publishTime")) < before) {
                JSONObject v = new JSONObject(true);
                v.putAll(a);
                v.put("readStatus", Data.has(read, a.getLongValue("articleId")) ? 1 : 0);
                out.add(v);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("articles", out);
        return r;
    }

    private static JSONObject article(Call c) {
        long id = c.need("articleId");
        for (Object o : Data.list(part(c.data), "articles")) {
            if (((JSONObject) o).getLongValue("articleId") == id) {
                return (JSONObject) o;
            }
        }
        throw new Fail("文章不存在");
    }

    private static JSONArray userList(Call c, String key) {
        return userList(c.data, c.meOrFail(), key);
    }

    /** The article ids kept for one user under key ("favorites" or "reads"), made when missing. */
    private static JSONArray userList(Data d, JSONObject user, String key) {
        JSONObject byUser = part(d).getJSONObject(key);
        if (byUser == null) {
            byUser = new JSONObject(true);
            part(d).put(key, byUser);
        }
        String uid = String.valueOf(user.getLongValue("userId"));
        JSONArray a = byUser.getJSONArray(uid);
        if (a == null) {
            a = new JSONArray();
            byUser.put(uid, a);
        }
        return a;
    }

    /** The part's data, read from parentschool.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("parentSchool");
        if (p == null) {
            p = d.readBeside("parentschool.json");
            for (Object o : Data.list(p, "articles")) {
                JSONObject a = (JSONObject) o;
                a.put("publishTime", resolve(a.getString("publishTime")));
            }
            d.seed.put("parentSchool", p);
        }
        return p;
    }

    /** "@D HH:mm" becomes the time D days from now (as in seed.json). */
    private static String resolve(String s) {
        Matcher m = REL.matcher(s == null ? "" : s);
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
