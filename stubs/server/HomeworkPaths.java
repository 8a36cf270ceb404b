// Stands in for the backend server's homework list and detail paths (/hw/...): the counts per
// child, the to-do, finished and to-correct lists and each homework type's detail.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class HomeworkPaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/hw/s/h/count/410", HomeworkPaths::count);
        paths.put("/hw/list/s/todo/410", HomeworkPaths::todo);
        paths.put("/hw/list/s/finished/410", c -> done(c, false));
        paths.put("/hw/list/s/to/correct/410", c -> done(c, true));
        // 各类作业详情：同步练习、英语、朗读、口算、绘本、字词、微课、线下
        for (String p : new String[]{"/hw/tb/001/10/5", "/hw/en/english/homework/info/392", "/hw/ch/s/homeworkInfo",
                "/hw/calc/001/19/11", "/hw/pb/s/h/detail", "/hw/cw/s/h/detail", "/hw/ml/s/h/detail", "/hw/off/s/h/detail"}) {
            paths.put(p, HomeworkPaths::detail);
        }
    }

    /** No parameters: per child of the logged-in parent (or the student himself) the list counts. */
    static Object count(Call c) {
        JSONObject me = c.meOrFail();
        JSONArray students = new JSONArray();
        JSONArray kids = ((JSONObject) AccountPaths.children(c)).getJSONArray("children");
        for (int i = 0; kids != null && i < kids.size(); i++) {
            JSONObject kid = c.data.user(kids.getJSONObject(i).getLongValue("userId"));
            int todo = 0, finished = 0, toCorrect = 0;
            for (JSONObject h : published(c.data, kid)) {
                JSONObject v = view(c.data, h, kid.getLongValue("userId"));
                if ("0".equals(v.getString("status"))) {
                    todo++;
                } else {
                    finished++;
                    toCorrect += v.getIntValue("toCorrectQCount") > 0 ? 1 : 0;
                }
            }
            JSONObject s = new JSONObject(true);
            s.put("studentUserId", kid.getLongValue("userId"));
            s.put("todoCount", todo);
            s.put("finishedCount", finished);
            s.put("toCorrectCount", toCorrect);
            s.put("userInfoBean", kids.getJSONObject(i));
            students.add(s);
        }
        JSONObject out = new JSONObject();
        out.put("students", students);
        return out;
    }

    /** studentUserId: the published homeworks not done yet (overdue ones too), nearest end first. */
    static Object todo(Call c) {
        JSONObject s = c.student();
        List<JSONObject> list = new ArrayList<JSONObject>();
        int toCorrect = 0;
        for (JSONObject h : published(c.data, s)) {
            JSONObject v = view(c.data, h, s.getLongValue("userId"));
            if ("0".equals(v.getString("status"))) {
                list.add(v);
            } else if (v.getIntValue("toCorrectQCount") > 0) {
                toCorrect++;
            }
        }
        list.sort(Comparator.comparing(v -> AccountPaths.text(v, "endTime")));
        JSONObject out = new JSONObject(true);
        out.put("homeworks", list);
        out.put("toCorrectCount", toCorrect);
        return out;
    }

    /**
     * studentUserId, lastTime, pageSize: the done homeworks (only those with wrong answers not yet
     * corrected when onlyToCorrect), latest first, pageSize of them completed before lastTime.
     */
    static Object done(Call c, boolean onlyToCorrect) {
        JSONObject s = c.student();
        String lastTime = c.str("lastTime");
        int pageSize = c.num("pageSize", 10);
        List<JSONObject> list = new ArrayList<JSONObject>();
        int toCorrect = 0;
        for (JSONObject h : published(c.data, s)) {
            JSONObject v = view(c.data, h, s.getLongValue("userId"));
            if ("0".equals(v.getString("status"))) {
                continue;
            }
            boolean wrong = v.getIntValue("toCorrectQCount") > 0;
            toCorrect += wrong ? 1 : 0;
            if ((!onlyToCorrect || wrong) && (lastTime.isEmpty() || AccountPaths.text(v, "completeTime").compareTo(lastTime) < 0)) {
                list.add(v);
            }
        }
        list.sort(Comparator.comparing((JSONObject v) -> AccountPaths.text(v, "completeTime")).reversed());
        JSONObject out = new JSONObject(true);
        out.put("homeworks", list.subList(0, Math.min(Math.max(pageSize, 0), list.size())));
        out.put("toCorrectCount", toCorrect);
        return out;
    }

    /** homeworkId, studentUserId: the homework as HomeworkBean with the student's result. */
    static Object detail(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        return view(c.data, h, s.getLongValue("userId"));
    }

    /** The student's homeworks that have started and were not withdrawn (homeworkStatus "2"). */
    static List<JSONObject> published(Data d, JSONObject student) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String now = Data.now();
        for (JSONObject h : d.homeworksOf(student)) {
            if (!"2".equals(h.getString("homeworkStatus")) && AccountPaths.text(h, "startTime").compareTo(now) <= 0) {
                out.add(h);
            }
        }
        return out;
    }

    /**
     * The homework for one student: the teacher's fields, the teacher's name, the server time and
     * the result: status / studentStatus "0" not done, "1" done in time, "2" done after the end;
     * toCorrectQCount = errorCnt - revisedErrorCnt; rank among the class's results by score.
     */
    public static JSONObject view(Data d, JSONObject h, long studentUserId) {
        JSONObject v = new JSONObject(true);
        v.putAll(h);
        v.remove("results");
        v.put("sysTime", Data.now());
        v.put("studentUserId", studentUserId);
        if (!v.containsKey("homeworkStatus")) {
            v.put("homeworkStatus", "1");
        }
        JSONObject teacher = d.user(h.getLongValue("teacherUserId"));
        if (teacher != null) {
            v.put("realName", teacher.getString("realName"));
            v.put("teacherRealName", teacher.getString("realName"));
        }
        v.put("commentFlag", "0");
        v.put("explainFlag", "0");
        JSONObject r = d.result(h, studentUserId);
        String status = "0";
        if (r != null) {
            v.putAll(r);
            status = AccountPaths.text(v, "completeTime").compareTo(AccountPaths.text(h, "endTime")) > 0 ? "2" : "1";
            v.put("toCorrectQCount", Math.max(0, v.getIntValue("errorCnt") - v.getIntValue("revisedErrorCnt")));
            int rank = 1;
            JSONObject all = h.getJSONObject("results");
            for (String other : all.keySet()) {
                if (all.getJSONObject(other).getDoubleValue("score") > r.getDoubleValue("score")) {
                    rank++;
                }
            }
            v.put("rank", rank);
            v.put("scoreInt", (int) r.getDoubleValue("score"));
        }
        v.put("status", status);
        v.put("studentStatus", status);
        return v;
    }
}
