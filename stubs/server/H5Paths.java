// Stands in for the backend server's paths the H5 (web view) screens call: the page version and
// page address of the homework and game pages (/bm/h5/version), a module's state
// (/bm/index/module, put only when no other part answers it), and the homework page's questions
// and hand-in (the getDataUrl and saveDataUrl the app gives the page). The part's data comes from
// stubs/server/h5.json beside the seed and is kept in the server's data under "h5"; the pages
// themselves are small files under stubs/server/files/h5/, served under /files/h5/.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class H5Paths {

    static void register(Map<String, Handler> paths) {
        paths.put("/bm/h5/version", H5Paths::version);
        paths.putIfAbsent("/bm/index/module", H5Paths::module);
        paths.put("/els/app/homework/s/post/ajax", H5Paths::questions);
        paths.put("/els/app/homework/s/save/ajax", H5Paths::save);
    }

    /** studentUserId, id (homeworkId): the homework's questions ("homeworkQuestions") without their keys. */
    static Object questions(Call c) {
        JSONObject h = homeworkOf(c);
        JSONArray list = new JSONArray();
        for (Object o : seeded(c.data, h)) {
            JSONObject q = new JSONObject(true);
            q.putAll((JSONObject) o);
            q.remove("key");
            list.add(q);
        }
        JSONObject out = new JSONObject(true);
        out.put("homeworkId", h.getLongValue("homeworkId"));
        out.put("homeworkName", h.getString("homeworkName"));
        out.put("questions", list);
        return out;
    }

    /**
     * studentUserId, id (homeworkId), usedTime (seconds), answers [{questionId, answer}]: the
     * answers scored against the keys become the student's result (score out of 100, errorCnt, the
     * answers). A homework is handed in once: a later save (practice again) leaves the result.
     */
    static Object save(Call c) {
        JSONObject h = homeworkOf(c);
        JSONArray keys = seeded(c.data, h);
        JSONArray answers = c.params.getJSONArray("answers");
        if (keys.isEmpty() || answers == null) {
            throw new Fail("没有可提交的答案");
        }
        String student = c.student().getString("userId");
        JSONObject results = h.getJSONObject("results");
        if (results == null) {
            results = new JSONObject(true);
            h.put("results", results);
        }
        JSONObject r = results.getJSONObject(student);
        if (r == null) {
            Map<String, String> given = new HashMap<String, String>();
            for (Object a : answers) {
                given.put(((JSONObject) a).getString("questionId"), ((JSONObject) a).getString("answer"));
            }
            int right = 0;
            for (Object k : keys) {
                String answer = given.get(((JSONObject) k).getString("questionId"));
                right += answer != null && answer.trim().equals(((JSONObject) k).getString("key")) ? 1 : 0;
            }
            r = new JSONObject(true);
            r.put("score", String.valueOf(Math.round(100.0 * right / keys.size())));
            r.put("completeTime", Data.now());
            r.put("usedTime", c.lng("usedTime", 0));
            r.put("errorCnt", keys.size() - right);
            r.put("revisedErrorCnt", 0);
            r.put("answers", answers);
            results.put(student, r);
        }
        JSONObject out = new JSONObject(true);
        out.put("score", r.getString("score"));
        out.put("errorCnt", r.getIntValue("errorCnt"));
        return out;
    }

    /** The homework of the id parameter, set to one of the student's classes. */
    private static JSONObject homeworkOf(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("id"));
        if (h == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        return h;
    }

    /** The homework's seeded questions with their keys; none for a homework without. */
    private static JSONArray seeded(Data d, JSONObject h) {
        JSONArray q = part(d).getJSONObject("homeworkQuestions").getJSONArray(h.getString("homeworkId"));
        return q == null ? new JSONArray() : q;
    }

    /**
     * type (1 homework, 2 calc hero, 3 olympic maths, 4 calc 24): that page's version and address,
     * sent as a JSON text {"version":..,"h5ModuleUrl":..}.
     */
    static Object version(Call c) {
        JSONObject page = part(c.data).getJSONObject("pages").getJSONObject(c.str("type"));
        if (page == null) {
            throw new Fail("没有该类型的页面");
        }
        JSONObject out = new JSONObject(true);
        out.put("version", page.getString("version"));
        out.put("h5ModuleUrl", c.url(page.getString("h5ModuleUrl")));
        return JSON.toJSONString(out);
    }

    /** moduleCode: the module's code, name, type and status ("1" open, "0" closed). */
    static Object module(Call c) {
        String code = c.str("moduleCode");
        JSONObject found = null;
        for (Object o : part(c.data).getJSONArray("modules")) {
            if (code.equals(((JSONObject) o).getString("moduleCode"))) {
                found = (JSONObject) o;
            }
        }
        JSONObject index = c.data.seed.getJSONObject("indexPage");
        for (String list : new String[]{"modulesPartOne", "modulesPartTwo"}) {
            JSONArray modules = index == null ? null : index.getJSONArray(list);
            for (int i = 0; found == null && modules != null && i < modules.size(); i++) {
                if (code.equals(modules.getJSONObject(i).getString("moduleCode"))) {
                    found = modules.getJSONObject(i);
                }
            }
        }
        if (found == null) {
            throw new Fail("模块不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("moduleCode", code);
        out.put("moduleName", found.getString("moduleName"));
        out.put("moduleType", found.getString("moduleType"));
        out.put("status", found.containsKey("status") ? found.getString("status") : "1");
        return out;
    }

    /** The part's data, read from h5.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("h5");
        if (p == null) {
            p = d.readBeside("h5.json");
            d.seed.put("h5", p);
        }
        return p;
    }
}
