// Stands in for the backend server's homework list and detail paths (/hw/...): the counts per
// child, the to-do, finished and to-correct lists, each homework type's detail, the class rank of a
// homework, the teacher's explanations, the full-marks share counts, the detail page's ads, an
// offline homework's submission and the picture upload (/bm/up/img/fupload) it sends first.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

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
        paths.put("/hw/common/s/h/class/students", HomeworkPaths::rank);
        paths.put("/hw/common/wrong/question/explains", HomeworkPaths::explains);
        paths.put("/hw/common/score/pop/share", HomeworkPaths::share);
        paths.put("/hw/common/ads/411", HomeworkPaths::ads);
        paths.put("/hw/off/s/h/submit", HomeworkPaths::offlineSubmit);
        paths.put("/bm/up/img/fupload", HomeworkPaths::upload);
    }

    /**
     * studentUserId, homeworkId, classId: the students of the class who did the homework, best
     * score first (equal scores share a rank), and how many have not done it.
     */
    static Object rank(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        List<JSONObject> users = new ArrayList<JSONObject>();
        int unfinished = 0;
        for (Object o : c.data.list("users")) {
            JSONObject u = (JSONObject) o;
            if (!"S".equals(u.getString("userType")) || !Data.has(u.getJSONArray("classIds"), h.getLongValue("classId"))) {
                continue;
            }
            JSONObject r = c.data.result(h, u.getLongValue("userId"));
            if (r == null) {
                unfinished++;
                continue;
            }
            JSONObject v = new JSONObject(true);
            v.put("userId", u.getLongValue("userId"));
            v.put("realName", u.getString("realName"));
            v.put("avatar", u.getString("avatar"));
            v.put("isVip", u.getString("isVip"));
            v.put("showName", "1");
            v.put("score", r.getString("score"));
            v.put("usedTime", r.getIntValue("usedTime"));
            users.add(v);
        }
        users.sort(Comparator.comparing((JSONObject v) -> -v.getDoubleValue("score")).thenComparing(v -> v.getIntValue("usedTime")));
        for (JSONObject v : users) {
            int rank = 1;
            for (JSONObject o : users) {
                rank += o.getDoubleValue("score") > v.getDoubleValue("score") ? 1 : 0;
            }
            v.put("rank", rank);
        }
        JSONObject out = new JSONObject(true);
        out.put("users", users);
        out.put("unfinishedCount", unfinished);
        return out;
    }

    /** homeworkId: the questions the teacher explained ("explains" of the homework). */
    static Object explains(Call c) {
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null) {
            throw new Fail("练习不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("questions", h.getJSONArray("explains") == null ? new JSONArray() : h.getJSONArray("explains"));
        return out;
    }

    /**
     * homeworkId, studentUserId: as JSON text, the student's full-mark count, the days he did
     * homework on, the questions of all his done homeworks and of this one.
     */
    static Object share(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null) {
            throw new Fail("练习不存在");
        }
        int full = 0, questions = 0;
        Set<String> days = new HashSet<String>();
        for (JSONObject o : c.data.homeworksOf(s)) {
            JSONObject r = c.data.result(o, s.getLongValue("userId"));
            if (r != null) {
                full += "100".equals(r.getString("score")) ? 1 : 0;
                questions += o.getIntValue("questionCount");
                days.add(AccountPaths.text(r, "completeTime").split(" ")[0]);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("fullScoreTimes", full);
        out.put("studyDays", days.size());
        out.put("allQuestinCount", questions);
        out.put("thisHwQuestionCount", h.getIntValue("questionCount"));
        return out.toJSONString();
    }

    /**
     * homeworkId, studentUserId: the detail page's ads (misc.json's homeworkAds) for the homework's
     * subject, those naming no subject for every homework, and how they are shown (displayMode).
     */
    static Object ads(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        JSONObject seeded = MiscPaths.part(c.data).getJSONObject("homeworkAds");
        JSONArray ads = new JSONArray();
        for (Object o : Data.list(seeded, "advertises")) {
            JSONObject a = (JSONObject) o;
            if (a.getString("subject") == null || a.getString("subject").equals(h.getString("subject"))) {
                ads.add(a);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("displayMode", seeded.getIntValue("displayMode"));
        out.put("advertises", ads);
        return out;
    }

    /**
     * homeworkId, studentUserId, addAttachments (imageArray: uploaded picture addresses, audio):
     * the offline homework is done; in time it earns 5 points.
     */
    static Object offlineSubmit(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null || !"99".equals(h.getString("homeworkType")) || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        JSONObject add = c.params.getJSONObject("addAttachments");
        JSONArray images = new JSONArray();
        JSONArray urls = add == null ? null : add.getJSONArray("imageArray");
        for (int i = 0; urls != null && i < urls.size(); i++) {
            JSONObject img = new JSONObject(true);
            img.put("attachId", i + 1);
            img.put("url", urls.getString(i));
            img.put("urlShort", urls.getString(i));
            img.put("fullUrl", urls.getString(i));
            images.add(img);
        }
        JSONObject attach = new JSONObject(true);
        attach.put("image", images);
        attach.put("audio", add == null || add.getJSONArray("audio") == null ? new JSONArray() : add.getJSONArray("audio"));
        JSONObject results = h.getJSONObject("results");
        if (results == null) {
            results = new JSONObject(true);
            h.put("results", results);
        }
        JSONObject r = new JSONObject(true);
        r.put("completeTime", Data.now());
        r.put("errorCnt", 0);
        r.put("revisedErrorCnt", 0);
        r.put("studentAttach", attach);
        results.put(s.getString("userId"), r);
        JSONObject out = new JSONObject(true);
        if (Data.now().compareTo(AccountPaths.text(h, "endTime")) <= 0) {
            JSONObject reward = new JSONObject(true);
            reward.put("point", 5);
            out.put("reward", reward);
        }
        return out;
    }

    /** module, fileIndex and the picture as the "file" part: kept and served under /files/. */
    static Object upload(Call c) {
        byte[] file = c.files.get("file");
        if (file == null || file.length == 0) {
            throw new Fail("没有收到图片");
        }
        String name = "up-" + (c.data.uploads.size() + 1) + ".jpg";
        c.data.uploads.put(name, file);
        JSONObject out = new JSONObject(true);
        out.put("url", "/files/" + name);
        out.put("fullUrl", "/files/" + name);
        out.put("fileIndex", c.str("fileIndex"));
        return out;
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
        JSONArray explains = (JSONArray) v.remove("explains");
        v.put("explainCount", explains == null ? 0 : explains.size());
        v.put("explainFlag", explains == null || explains.isEmpty() ? "0" : "1");
        JSONObject micro = (JSONObject) v.remove("microlecture");
        if (micro != null) {
            micro = (JSONObject) micro.clone();
            JSONArray learned = (JSONArray) micro.remove("learnedStudents");
            micro.put("learned", Data.has(learned, studentUserId) ? "1" : "0");
            v.put("microlecture", micro);
        }
        if ("6".equals(h.getString("homeworkType"))) {
            v.put("readFlag", PictureBookPaths.homeworkReadFlag(d, h.getLongValue("homeworkId"), studentUserId));
        }
        if ("7".equals(h.getString("homeworkType"))) {
            v.put("words", words(d, h, studentUserId));
        }
        if ("99".equals(h.getString("homeworkType"))) {
            JSONObject none = new JSONObject(true);
            none.put("image", new JSONArray());
            none.put("audio", new JSONArray());
            v.put("studentAttach", none);
        }
        JSONObject r = d.result(h, studentUserId);
        v.put("commentFlag", r != null && (r.containsKey("teacherScoreText") || r.containsKey("teacherAudio")) ? "1" : "0");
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

    /**
     * A character homework's characters (lessonWordIds of the character part's words) as
     * CharacterDetailBean, learned "1" once the student studied it for this homework.
     */
    static JSONArray words(Data d, JSONObject h, long studentUserId) {
        JSONObject part = CharacterPaths.part(d);
        JSONArray out = new JSONArray();
        JSONArray ids = h.getJSONArray("lessonWordIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            for (Object o : part.getJSONArray("words")) {
                JSONObject w = (JSONObject) o;
                if (w.getLongValue("lessonWordId") != ids.getLongValue(i)) {
                    continue;
                }
                JSONObject v = new JSONObject(true);
                v.put("lessonWordId", w.getLongValue("lessonWordId"));
                v.put("lessonId", w.getLongValue("lessonId"));
                v.put("wordName", w.getString("wordName"));
                v.put("pinyin", w.getString("pinyin"));
                v.put("wordRequired", w.getIntValue("wordRequired"));
                boolean learned = false;
                for (Object e : part.getJSONArray("learned")) {
                    JSONObject l = (JSONObject) e;
                    learned |= l.getLongValue("studentUserId") == studentUserId && l.getLongValue("lessonWordId") == w.getLongValue("lessonWordId")
                            && l.getLongValue("homeworkId") == h.getLongValue("homeworkId");
                }
                v.put("learned", learned ? "1" : "0");
                out.add(v);
            }
        }
        return out;
    }
}
