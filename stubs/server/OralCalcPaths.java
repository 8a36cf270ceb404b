// Stands in for the backend server's oral-calculation homework paths (/hw/calc/...): the questions
// of a homework (to do, to practise again, or the student's wrong ones still to revise), saving each
// answered question with the time used so far, the remaining questions and time of an unfinished
// practice, starting it again, submitting the practice (scored from the answers against the
// questions' keys, written to the homework's results) and the student's wrong questions. Questions
// come from stubs/server/oralcalc.json beside the seed and are kept in the server's data under
// "oralcalc", where the practices in progress ("progress") and wrong questions ("wrong") are
// written too, per "homeworkId:studentUserId".
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class OralCalcPaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/hw/calc/001/19/12", OralCalcPaths::book);
        paths.put("/hw/calc/finishHomeworkQestion", OralCalcPaths::single);
        paths.put("/hw/calc/getHomeworkUsedInfo", OralCalcPaths::usedInfo);
        paths.put("/hw/calc/reStartHomework", OralCalcPaths::restart);
        paths.put("/hw/calc/001/19/13", OralCalcPaths::submit);
        paths.put("/hw/calc/s/wrong/questions", OralCalcPaths::wrongQuestions);
    }

    /**
     * type ("0" do, "1" revise, "2" practise again), homeworkId, studentUserId: {"questions":
     * [{questionId, content}]}, content being the question's JSON text. Starts a new practice in
     * progress unless one of the same type and size is there to go on with.
     */
    static Object book(Call c) {
        JSONObject s = c.student();
        JSONObject h = homework(c, s);
        String type = c.str("type");
        JSONArray list = questions(c.data, h, s, type);
        JSONObject progress = obj(part(c.data), "progress");
        String key = key(h, s);
        JSONObject p = progress.getJSONObject(key);
        if (p == null || !type.equals(p.getString("type")) || p.getIntValue("total") != list.size()) {
            progress.put(key, newProgress(type, list.size()));
        }
        JSONObject out = new JSONObject(true);
        out.put("questions", list);
        return out;
    }

    /** type, homeworkId, studentUserId, usedTime, completeQuestion, answer: saves one answered question. */
    static Object single(Call c) {
        JSONObject s = c.student();
        JSONObject h = homework(c, s);
        JSONObject p = progress(c, h, s, c.str("type"));
        // the app sends each answer on its own, so they may come in out of order
        p.put("done", Math.max(p.getIntValue("done"), c.num("completeQuestion", 0)));
        p.put("usedTime", Math.max(p.getIntValue("usedTime"), c.num("usedTime", 0)));
        JSONObject answer = c.params.getJSONObject("answer");
        if (answer != null) {
            p.getJSONObject("answers").put(answer.getString("questionId"), answer);
        }
        return "";
    }

    /** homeworkId, studentUserId: remainQuestion and remainTime (seconds) of the practice in progress. */
    static Object usedInfo(Call c) {
        JSONObject s = c.student();
        JSONObject h = homework(c, s);
        JSONObject p = obj(part(c.data), "progress").getJSONObject(key(h, s));
        int requireTime = h.getIntValue("requireTime");
        JSONObject out = new JSONObject(true);
        if (p == null) {
            out.put("remainQuestion", questions(c.data, h, s, "0").size());
            out.put("remainTime", requireTime);
        } else {
            out.put("remainQuestion", Math.max(0, p.getIntValue("total") - p.getIntValue("done")));
            out.put("remainTime", Math.max(0, requireTime - p.getIntValue("usedTime")));
        }
        return out;
    }

    /** homeworkId, studentUserId: the practice in progress starts again from its first question. */
    static Object restart(Call c) {
        JSONObject s = c.student();
        JSONObject h = homework(c, s);
        JSONObject p = obj(part(c.data), "progress").getJSONObject(key(h, s));
        if (p != null) {
            p.put("done", 0);
            p.put("usedTime", 0);
            p.put("answers", new JSONObject(true));
        }
        return "";
    }

    /**
     * type, homeworkId, studentUserId, score, usedTime, level, answers: ends the practice. The
     * answers saved one by one and those sent now are marked against the questions: type "0" writes
     * the student's result (score out of 100 by questions right, used time, wrong count) and wrong
     * questions, "1" marks the wrong questions answered right as revised, "2" keeps nothing.
     */
    static Object submit(Call c) {
        JSONObject s = c.student();
        JSONObject h = homework(c, s);
        String type = c.str("type");
        String key = key(h, s);
        JSONObject progress = obj(part(c.data), "progress");
        JSONObject p = progress.getJSONObject(key);
        JSONObject answers = new JSONObject(true);
        if (p != null && type.equals(p.getString("type"))) {
            answers.putAll(p.getJSONObject("answers"));
        }
        JSONArray sent = c.params.getJSONArray("answers");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject a = sent.getJSONObject(i);
            answers.put(a.getString("questionId"), a);
        }
        JSONObject results = h.getJSONObject("results");
        if (results == null) {
            results = new JSONObject(true);
            h.put("results", results);
        }
        String stu = s.getString("userId");
        if ("0".equals(type)) {
            JSONArray list = questions(c.data, h, s, "0");
            JSONArray wrong = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                JSONObject q = list.getJSONObject(i);
                JSONObject a = answers.getJSONObject(q.getString("questionId"));
                if (a == null || !right(q, a)) {
                    JSONObject w = new JSONObject(true);
                    w.put("questionId", q.getLongValue("questionId"));
                    w.put("content", q.getString("content"));
                    w.put("correctFlag", "0");
                    w.put("userAnswer", a == null || a.getJSONArray("userAnswer") == null ? "[]"
                            : a.getJSONArray("userAnswer").toJSONString());
                    wrong.add(w);
                }
            }
            int right = list.size() - wrong.size();
            JSONObject r = new JSONObject(true);
            r.put("score", String.valueOf(list.isEmpty() ? 0 : Math.round(right * 100f / list.size())));
            r.put("completeTime", Data.now());
            r.put("usedTime", c.num("usedTime", p == null ? 0 : p.getIntValue("usedTime")));
            r.put("errorCnt", wrong.size());
            r.put("revisedErrorCnt", 0);
            r.put("level", c.str("level"));
            results.put(stu, r);
            obj(part(c.data), "wrong").put(key, wrong);
        } else if ("1".equals(type)) {
            JSONObject r = results.getJSONObject(stu);
            if (r == null) {
                throw new Fail("还没有完成练习");
            }
            JSONArray wrong = wrong(c.data, h, s);
            int revised = 0;
            for (int i = 0; i < wrong.size(); i++) {
                JSONObject w = wrong.getJSONObject(i);
                JSONObject a = answers.getJSONObject(w.getString("questionId"));
                if (!"1".equals(w.getString("correctFlag")) && a != null && right(w, a)) {
                    w.put("correctFlag", "1");
                }
                if ("1".equals(w.getString("correctFlag"))) {
                    revised++;
                }
            }
            r.put("revisedErrorCnt", revised);
        }
        progress.remove(key);
        return "";
    }

    /** homeworkId, studentUserId: {"questions": [{questionId, content, correctFlag, userAnswer}]}. */
    static Object wrongQuestions(Call c) {
        JSONObject s = c.student();
        JSONObject h = homework(c, s);
        JSONObject out = new JSONObject(true);
        out.put("questions", wrong(c.data, h, s));
        return out;
    }

    /** Whether every blank of the question (content's objects with an answer) got its answer, in order. */
    static boolean right(JSONObject question, JSONObject answer) {
        JSONArray data = JSON.parseObject(question.getString("content")).getJSONArray("data");
        JSONArray given = answer.getJSONArray("userAnswer");
        int j = 0;
        for (int i = 0; data != null && i < data.size(); i++) {
            if (!(data.get(i) instanceof JSONObject)) {
                continue;
            }
            String key = data.getJSONObject(i).getString("answer");
            if (key == null || key.isEmpty()) {
                continue;
            }
            String val = given != null && j < given.size() ? given.getJSONObject(j).getString("val") : null;
            j++;
            if (val == null || !key.trim().equals(val.trim())) {
                return false;
            }
        }
        return true;
    }

    /** The questions for the type: "1" the wrong ones not revised yet, else all of the homework's. */
    static JSONArray questions(Data d, JSONObject h, JSONObject s, String type) {
        JSONArray out = new JSONArray();
        if ("1".equals(type)) {
            JSONArray wrong = wrong(d, h, s);
            for (int i = 0; i < wrong.size(); i++) {
                JSONObject w = wrong.getJSONObject(i);
                if (!"1".equals(w.getString("correctFlag"))) {
                    JSONObject q = new JSONObject(true);
                    q.put("questionId", w.getLongValue("questionId"));
                    q.put("content", w.getString("content"));
                    out.add(q);
                }
            }
            return out;
        }
        JSONArray seed = obj(part(d), "questions").getJSONArray(h.getString("homeworkId"));
        for (int i = 0; seed != null && i < seed.size(); i++) {
            JSONObject q = seed.getJSONObject(i);
            JSONObject content = new JSONObject(true);
            content.put("data", q.getJSONArray("data"));
            JSONObject v = new JSONObject(true);
            v.put("questionId", q.getLongValue("questionId"));
            v.put("content", content.toJSONString());
            out.add(v);
        }
        return out;
    }

    static JSONArray wrong(Data d, JSONObject h, JSONObject s) {
        JSONArray w = obj(part(d), "wrong").getJSONArray(key(h, s));
        return w == null ? new JSONArray() : w;
    }

    /** The practice in progress of the type, started anew when there is none of that type. */
    static JSONObject progress(Call c, JSONObject h, JSONObject s, String type) {
        JSONObject progress = obj(part(c.data), "progress");
        JSONObject p = progress.getJSONObject(key(h, s));
        if (p == null || !type.equals(p.getString("type"))) {
            p = newProgress(type, questions(c.data, h, s, type).size());
            progress.put(key(h, s), p);
        }
        return p;
    }

    static JSONObject newProgress(String type, int total) {
        JSONObject p = new JSONObject(true);
        p.put("type", type);
        p.put("total", total);
        p.put("done", 0);
        p.put("usedTime", 0);
        p.put("answers", new JSONObject(true));
        return p;
    }

    /** The homework named by homeworkId, set to one of the student's classes. */
    static JSONObject homework(Call c, JSONObject s) {
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        return h;
    }

    static String key(JSONObject h, JSONObject s) {
        return h.getLongValue("homeworkId") + ":" + s.getLongValue("userId");
    }

    static JSONObject obj(JSONObject parent, String name) {
        JSONObject o = parent.getJSONObject(name);
        if (o == null) {
            o = new JSONObject(true);
            parent.put(name, o);
        }
        return o;
    }

    /** The part's data, read from oralcalc.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("oralcalc");
        if (p == null) {
            p = d.readBeside("oralcalc.json");
            d.seed.put("oralcalc", p);
        }
        return p;
    }
}
