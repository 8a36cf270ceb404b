// Stands in for the backend server's study-report paths (/report/s/...): the report home, the week
// reports of a class by subject with one student's detail, the term reports (members only) with
// their knowledge points and wrong questions, and the self-study counts of the recent days
// (/bm/index/study/report). Every figure (averages, ranks, class averages, accuracy, levels) is
// worked out from the part's data, which comes from stubs/server/report.json beside the seed and is
// kept in the server's data under "report"; opening a week report marks it read.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class ReportPaths {

    /** Names of the self-study counts, types 1 to 13, as the study report screen lists them. */
    private static final String[] STUDY_TYPES = {"百分星", "鲜花", "完成练习", "错题", "订正错题", "英语点读机", "数学速算",
            "翻转课堂", "语文朗读", "英漫Party", "科学实验", "作文", "绘画书法"};
    private static final String[] SUBJECTS = {"1", "2", "3", "4"};

    static void register(Map<String, Handler> paths) {
        paths.put("/report/s/index", ReportPaths::index);
        paths.put("/report/s/week/head", ReportPaths::weekHead);
        paths.put("/report/s/week", ReportPaths::week);
        paths.put("/report/s/week/student/detail", ReportPaths::weekDetail);
        paths.put("/report/s/term/head", ReportPaths::termHead);
        paths.put("/report/s/term", ReportPaths::term);
        paths.put("/report/s/term/knowledges", ReportPaths::knowledges);
        paths.put("/report/s/term/knowledge/questions", ReportPaths::knowledgeQuestions);
        paths.put("/bm/index/study/report", ReportPaths::studyReport);
    }

    // ---------------------------------------------------------------- report home

    /** studentUserId: membership, grade and term, unread remark, the term's subject averages, weeks. */
    static Object index(Call c) {
        JSONObject s = c.student();
        long id = s.getLongValue("userId");
        String grade = s.getString("grade");
        String term = part(c.data).getString("currentTerm");
        List<JSONObject> weeks = weeks(c.data, s, grade, term);
        JSONArray scores = new JSONArray();
        for (String subject : SUBJECTS) {
            List<Integer> all = new ArrayList<Integer>();
            for (JSONObject w : weeks) {
                JSONObject e = entry(w, subject, id);
                if (e != null && e.getJSONArray("scores") != null) {
                    all.addAll(e.getJSONArray("scores").toJavaList(Integer.class));
                }
            }
            if (!all.isEmpty()) {
                JSONObject v = new JSONObject(true);
                v.put("subject", subject);
                v.put("score", avg(all));
                scores.add(v);
            }
        }
        JSONArray read = readBy(c.data, id);
        JSONArray list = new JSONArray();
        int unread = 0;
        for (int i = weeks.size() - 1; i >= 0; i--) {
            JSONObject w = weeks.get(i);
            boolean isRead = Data.has(read, w.getLongValue("reportIdWeek"));
            unread += isRead ? 0 : 1;
            JSONObject v = new JSONObject(true);
            v.put("reportIdWeek", w.getLongValue("reportIdWeek"));
            v.put("title", "第" + w.getIntValue("weekNo") + "周学习周报（" + w.getString("startDate") + "-" + w.getString("endDate") + "）");
            v.put("readFlag", isRead ? 1 : 0);
            list.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("isMemberShip", member(c.data, id) ? "1" : "0");
        out.put("grade", num(grade));
        out.put("term", num(term));
        out.put("remark", unread == 0 ? "" : "有<font color=\"#fc6156\">" + unread + "</font>份学习周报未读");
        out.put("subjectsScore", scores);
        out.put("reportWeeks", list);
        return out;
    }

    // ---------------------------------------------------------------- week reports

    /** studentUserId, reportIdWeek: the subjects with a report that week; the week becomes read. */
    static Object weekHead(Call c) {
        JSONObject s = c.student();
        JSONObject w = week(c, s);
        JSONArray list = new JSONArray();
        JSONObject subjects = w.getJSONObject("subjects");
        for (String subject : subjects.keySet()) {
            boolean any = false;
            for (JSONObject st : classStudents(c.data, w)) {
                any |= "1".equals(flag(entry(w, subject, st.getLongValue("userId"))));
            }
            JSONObject v = new JSONObject(true);
            v.put("subject", subject);
            v.put("reportFlag", any ? "1" : "0");
            list.add(v);
        }
        JSONArray read = readBy(c.data, s.getLongValue("userId"));
        if (!Data.has(read, w.getLongValue("reportIdWeek"))) {
            read.add(w.getLongValue("reportIdWeek"));
        }
        JSONObject out = new JSONObject(true);
        out.put("subjects", list);
        return out;
    }

    /** studentUserId, reportIdWeek, subject: every student of the class with his figures and rank. */
    static Object week(Call c) {
        JSONObject s = c.student();
        JSONObject w = week(c, s);
        String subject = c.str("subject");
        JSONObject sub = w.getJSONObject("subjects").getJSONObject(subject);
        if (sub == null) {
            throw new Fail("该科目没有周报");
        }
        JSONObject me = c.me();
        List<JSONObject> ranked = new ArrayList<JSONObject>();
        List<JSONObject> others = new ArrayList<JSONObject>();
        for (JSONObject st : classStudents(c.data, w)) {
            long id = st.getLongValue("userId");
            JSONObject e = entry(w, subject, id);
            int done = e == null ? 0 : e.getIntValue("ontime") + e.getIntValue("expired");
            int num = sub.getIntValue("homeworkNum");
            boolean mine = id == s.getLongValue("userId") || (me != null && c.data.mayView(me, id));
            JSONObject v = new JSONObject(true);
            v.put("userId", id);
            v.put("realName", st.getString("realName"));
            v.put("showName", mine || w.getIntValue("showNames") == 1 ? "1" : "0");
            v.put("homeworkComplete", done);
            v.put("homeworkNum", num);
            v.put("homeworkPercent", (num == 0 ? 0 : Math.round(done * 100f / num)) + "%");
            v.put("reportFlag", flag(e));
            v.put("avgScore", e == null ? 0 : avg(e.getJSONArray("scores")));
            ("1".equals(v.getString("reportFlag")) ? ranked : others).add(v);
        }
        ranked.sort((a, b) -> b.getIntValue("avgScore") - a.getIntValue("avgScore"));
        for (JSONObject v : ranked) {
            int rank = 1;
            for (JSONObject o : ranked) {
                rank += o.getIntValue("avgScore") > v.getIntValue("avgScore") ? 1 : 0;
            }
            v.put("rank", rank);
        }
        for (JSONObject v : others) {
            v.put("rank", 0);
        }
        JSONArray list = new JSONArray();
        list.addAll(ranked);
        list.addAll(others);
        JSONObject out = new JSONObject(true);
        out.put("show_order_flag", w.getIntValue("showOrder"));
        out.put("startDate", w.getString("startDate"));
        out.put("endDate", w.getString("endDate"));
        out.put("students", list);
        return out;
    }

    /**
     * studentUserId (the report's student, a classmate of the asker's child may be asked about),
     * reportIdWeek, subject: finish, average score against the class, reading or oral score, wrong
     * answers against the class and the self-study modules.
     */
    static Object weekDetail(Call c) {
        JSONObject s = classmate(c);
        JSONObject w = week(c, s);
        String subject = c.str("subject");
        JSONObject e = entry(w, subject, s.getLongValue("userId"));
        if (!"1".equals(flag(e))) {
            throw new Fail("没有该学生的周报");
        }
        List<JSONObject> done = new ArrayList<JSONObject>();
        for (JSONObject st : classStudents(c.data, w)) {
            JSONObject o = entry(w, subject, st.getLongValue("userId"));
            if ("1".equals(flag(o))) {
                done.add(o);
            }
        }
        JSONObject out = new JSONObject(true);

        int num = w.getJSONObject("subjects").getJSONObject(subject).getIntValue("homeworkNum");
        JSONObject finish = new JSONObject(true);
        boolean allOntime = e.getIntValue("ontime") >= num;
        finish.put("homeworkNum", num);
        finish.put("finishOntimeNum", e.getIntValue("ontime"));
        finish.put("finishExpiredNum", e.getIntValue("expired"));
        finish.put("goodFlag", allOntime ? "1" : "0");
        finish.put("remark", allOntime ? "本周练习全部按时完成，继续保持！" : "本周还有练习没有按时完成，要合理安排时间哦。");
        out.put("homeworkFinish", finish);

        List<Integer> avgs = new ArrayList<Integer>();
        for (JSONObject o : done) {
            avgs.add(avg(o.getJSONArray("scores")));
        }
        out.put("avgScore", compare(avg(e.getJSONArray("scores")), avgs, false, "平均成绩"));

        String ability = "1".equals(subject) ? "read" : "3".equals(subject) ? "oracy" : null;
        if (ability != null && e.containsKey(ability)) {
            List<Integer> all = new ArrayList<Integer>();
            for (JSONObject o : done) {
                if (o.containsKey(ability)) {
                    all.add(o.getIntValue(ability));
                }
            }
            JSONObject v = compare(e.getIntValue(ability), all, false, "read".equals(ability) ? "朗读成绩" : "口语成绩");
            if ("read".equals(ability)) {
                for (String k : new String[]{"scoreMine", "scoreClass", "maxScoreClass"}) {
                    v.put(k, v.getIntValue(k) + "分");
                }
                out.put("readScoreCh", v);
            } else {
                out.put("oracyScoreEn", v);
            }
        }

        List<Integer> wrongs = new ArrayList<Integer>();
        for (JSONObject o : done) {
            wrongs.add(o.getIntValue("wrong"));
        }
        JSONObject cmp = compare(e.getIntValue("wrong"), wrongs, true, "错题数");
        JSONObject wrong = new JSONObject(true);
        wrong.put("wrongCountMine", cmp.getIntValue("scoreMine"));
        wrong.put("wrongCountClass", cmp.getIntValue("scoreClass"));
        wrong.put("remark", cmp.getString("remark"));
        wrong.put("goodFlag", cmp.getString("goodFlag"));
        out.put("homeworkAvgWrong", wrong);

        JSONArray self = new JSONArray();
        JSONObject learned = e.getJSONObject("selfLearn");
        JSONObject names = part(c.data).getJSONObject("modules");
        for (String code : learned == null ? new ArrayList<String>() : learned.keySet()) {
            JSONObject v = new JSONObject(true);
            v.put("moduleCode", code);
            v.put("moduleName", names.getString(code));
            v.put("remark", names.getString(code) + "本周练习了" + learned.getIntValue(code) + "次");
            self.add(v);
        }
        out.put("selfLearn", self);
        out.put("ads", new JSONArray());
        return out;
    }

    /**
     * The student's figure against the class (the students with a report): class average, class
     * best (the lowest when less is better), whether the student did as well as the average.
     */
    private static JSONObject compare(int mine, List<Integer> all, boolean lessIsBetter, String what) {
        int best = mine;
        for (int v : all) {
            best = lessIsBetter ? Math.min(best, v) : Math.max(best, v);
        }
        int avg = avg(all);
        boolean good = lessIsBetter ? mine <= avg : mine >= avg;
        JSONObject v = new JSONObject(true);
        v.put("scoreMine", mine);
        v.put("scoreClass", avg);
        v.put("maxScoreClass", best);
        v.put("goodFlag", good ? "1" : "0");
        v.put("remark", lessIsBetter ? (good ? what + "不多于班级平均，真棒！" : what + "多于班级平均，记得订正错题哦！")
                : what + (good ? "达到了班级平均水平，真棒！" : "还没有达到班级平均水平，继续加油！"));
        return v;
    }

    // ---------------------------------------------------------------- term reports (members only)

    /** studentUserId: the grades and terms with a report, each subject with its term report id. */
    static Object termHead(Call c) {
        JSONObject s = memberStudent(c);
        JSONArray grades = new JSONArray();
        for (Object o : part(c.data).getJSONArray("terms")) {
            JSONObject t = (JSONObject) o;
            JSONObject g = null;
            for (int i = 0; i < grades.size(); i++) {
                if (t.getString("grade").equals(grades.getJSONObject(i).getString("grade"))) {
                    g = grades.getJSONObject(i);
                }
            }
            if (g == null) {
                g = new JSONObject(true);
                g.put("grade", t.getString("grade"));
                g.put("terms", new JSONArray());
                grades.add(g);
            }
            JSONArray subjects = new JSONArray();
            JSONObject ids = t.getJSONObject("reportIds");
            for (String subject : ids.keySet()) {
                JSONObject v = new JSONObject(true);
                v.put("subject", subject);
                v.put("reportFlag", scores(c.data, s, t, subject).isEmpty() ? "0" : "1");
                v.put("reportIdTerm", ids.getLongValue(subject));
                subjects.add(v);
            }
            JSONObject v = new JSONObject(true);
            v.put("term", t.getString("term"));
            v.put("subjects", subjects);
            g.getJSONArray("terms").add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("currentGrade", s.getString("grade"));
        out.put("currentTerm", part(c.data).getString("currentTerm"));
        out.put("grades", grades);
        return out;
    }

    /** studentUserId, reportIdTerm, subject: scores, rank, weekly averages and knowledge mastery. */
    static Object term(Call c) {
        JSONObject s = memberStudent(c);
        long id = s.getLongValue("userId");
        JSONObject t = termOf(c);
        String subject = c.str("subject");
        List<JSONObject> weeks = weeks(c.data, s, t.getString("grade"), t.getString("term"));

        JSONArray weeksScore = new JSONArray();
        for (JSONObject w : weeks) {
            if (w.getJSONObject("subjects").containsKey(subject)) {
                List<Integer> avgs = new ArrayList<Integer>();
                for (JSONObject st : classStudents(c.data, w)) {
                    JSONObject e = entry(w, subject, st.getLongValue("userId"));
                    if ("1".equals(flag(e))) {
                        avgs.add(avg(e.getJSONArray("scores")));
                    }
                }
                JSONObject e = entry(w, subject, id);
                JSONObject v = new JSONObject(true);
                v.put("weekNo", w.getIntValue("weekNo"));
                v.put("reportIdWeek", w.getLongValue("reportIdWeek"));
                v.put("avgScoreClass", avg(avgs));
                v.put("avgScoreMine", "1".equals(flag(e)) ? avg(e.getJSONArray("scores")) : 0);
                weeksScore.add(v);
            }
        }

        List<Integer> mine = scores(c.data, s, t, subject);
        List<Integer> classAvgs = new ArrayList<Integer>();
        int rank = 1;
        for (JSONObject st : classmates(c.data, s)) {
            List<Integer> theirs = scores(c.data, st, t, subject);
            if (!theirs.isEmpty()) {
                classAvgs.add(avg(theirs));
                rank += avg(theirs) > avg(mine) ? 1 : 0;
            }
        }
        JSONArray termScore = new JSONArray();
        termScore.add(score("1", String.valueOf(avg(mine))));
        int max = 0;
        for (int v : mine) {
            max = Math.max(max, v);
        }
        termScore.add(score("2", String.valueOf(max)));
        termScore.add(score("3", mine.isEmpty() ? "--" : String.valueOf(rank)));
        String ability = "1".equals(subject) ? "read" : "3".equals(subject) ? "oracy" : null;
        List<Integer> abilities = new ArrayList<Integer>();
        for (JSONObject w : weeks) {
            JSONObject e = entry(w, subject, id);
            if (ability != null && e != null && e.containsKey(ability)) {
                abilities.add(e.getIntValue(ability));
            }
        }
        if (!abilities.isEmpty()) {
            termScore.add(score("4", String.valueOf(avg(abilities))));
        }
        termScore.add(score("5", String.valueOf(avg(classAvgs))));

        JSONArray levels = part(c.data).getJSONArray("accuracyLevels");
        int studied = 0, ungrasp = 0, questions = 0, wrong = 0;
        int[] perLevel = new int[levels.size()];
        for (JSONObject k : points(c.data, t, subject, id)) {
            int done = k.getIntValue("questionNum");
            int acc = accuracy(done, k.getIntValue("errorQuestionNum"));
            studied++;
            ungrasp += acc < 90 ? 1 : 0;
            questions += done;
            wrong += k.getIntValue("errorQuestionNum");
            for (int i = 0; i < levels.size(); i++) {
                JSONObject l = levels.getJSONObject(i);
                if (acc >= l.getIntValue("start") && acc <= l.getIntValue("end")) {
                    perLevel[i]++;
                    break;
                }
            }
        }
        JSONArray knowledgeLevels = new JSONArray();
        for (int i = 0; i < levels.size(); i++) {
            if (perLevel[i] > 0) {
                JSONObject l = levels.getJSONObject(i);
                JSONObject v = new JSONObject(true);
                v.put("levelId", l.getLongValue("levelId"));
                v.put("levelName", l.getString("levelName"));
                v.put("levelDes", l.getString("levelDes"));
                v.put("knowledgeNum", perLevel[i]);
                knowledgeLevels.add(v);
            }
        }
        JSONObject knowledges = new JSONObject(true);
        knowledges.put("questionNum", questions);
        knowledges.put("knowledgeUngrasp", ungrasp);
        knowledges.put("knowledgeStudied", studied);
        knowledges.put("accuracy", (questions == 0 ? 0 : accuracy(questions, wrong)) + "%");
        knowledges.put("knowledgeLevels", knowledgeLevels);

        JSONObject out = new JSONObject(true);
        out.put("studentUserId", id);
        out.put("reportIdTerm", c.lng("reportIdTerm", 0));
        out.put("yearNo", t.getIntValue("yearNo"));
        out.put("grade", t.getString("grade"));
        out.put("term", t.getString("term"));
        out.put("subject", subject);
        out.put("knowledges", knowledges);
        out.put("termScoreMine", termScore);
        out.put("accuracyLevels", levels);
        out.put("weeksScore", weeksScore);
        return out;
    }

    /** studentUserId, reportIdTerm, subject: the knowledge points the student practised, by unit. */
    static Object knowledges(Call c) {
        JSONObject s = memberStudent(c);
        long id = s.getLongValue("userId");
        JSONObject t = termOf(c);
        JSONArray types = new JSONArray();
        JSONArray all = part(c.data).getJSONObject("knowledge").getJSONArray(String.valueOf(c.lng("reportIdTerm", 0)));
        for (int i = 0; all != null && i < all.size(); i++) {
            JSONObject type = all.getJSONObject(i);
            JSONArray list = new JSONArray();
            for (JSONObject k : points(c.data, t, c.str("subject"), id)) {
                if (type.getJSONArray("knowledges").stream().anyMatch(o -> ((JSONObject) o).getLongValue("knowledgeId") == k.getLongValue("knowledgeId"))) {
                    list.add(k);
                }
            }
            if (!list.isEmpty()) {
                JSONObject v = new JSONObject(true);
                v.put("knowledgeTypeId", type.getLongValue("knowledgeTypeId"));
                v.put("knowledgeTypeName", type.getString("knowledgeTypeName"));
                v.put("knowledges", list);
                types.add(v);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("studentUserId", id);
        out.put("reportIdTerm", c.lng("reportIdTerm", 0));
        out.put("knowledgeTypes", types);
        return out;
    }

    /** studentUserId, reportIdTerm, knowledgeId, subject: the questions of the point answered wrong. */
    static Object knowledgeQuestions(Call c) {
        JSONObject s = memberStudent(c);
        termOf(c);
        JSONObject point = null;
        JSONArray all = part(c.data).getJSONObject("knowledge").getJSONArray(String.valueOf(c.lng("reportIdTerm", 0)));
        for (int i = 0; all != null && i < all.size(); i++) {
            for (Object o : all.getJSONObject(i).getJSONArray("knowledges")) {
                if (((JSONObject) o).getLongValue("knowledgeId") == c.lng("knowledgeId", 0)) {
                    point = (JSONObject) o;
                }
            }
        }
        if (point == null) {
            throw new Fail("知识点不存在");
        }
        JSONObject answer = point.getJSONObject("answers").getJSONObject(s.getString("userId"));
        JSONArray wrong = answer == null ? new JSONArray() : answer.getJSONArray("wrong");
        JSONArray list = new JSONArray();
        for (int i = 0; i < wrong.size(); i++) {
            for (Object o : part(c.data).getJSONArray("questions")) {
                JSONObject q = (JSONObject) o;
                if (q.getLongValue("questionId") == wrong.getLongValue(i)) {
                    JSONObject v = new JSONObject(true);
                    v.putAll(q);
                    v.put("questionNo", list.size() + 1);
                    list.add(v);
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("questions", list);
        return out;
    }

    // ---------------------------------------------------------------- self study of the recent days

    /**
     * studentUserIds: for each student the asker may see, the counts of types 1 to 13. Finished
     * homework, wrong answers and corrected answers are counted from the last seven days' homework
     * results; the others come from the part's data.
     */
    static Object studyReport(Call c) {
        JSONObject me = c.meOrFail();
        JSONArray ids = c.params.getJSONArray("studentUserIds");
        long since = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
        JSONArray reports = new JSONArray();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject s = c.data.user(ids.getLongValue(i));
            if (s == null || !c.data.mayView(me, s.getLongValue("userId"))) {
                continue;
            }
            int[] counts = new int[STUDY_TYPES.length + 1];
            for (JSONObject h : c.data.homeworksOf(s)) {
                JSONObject r = c.data.result(h, s.getLongValue("userId"));
                if (r != null && Data.time(r.getString("completeTime")) >= since) {
                    counts[3]++;
                    counts[4] += r.getIntValue("errorCnt");
                    counts[5] += r.getIntValue("revisedErrorCnt");
                }
            }
            JSONObject own = part(c.data).getJSONObject("selfStudy").getJSONObject(s.getString("userId"));
            JSONArray report = new JSONArray();
            for (int type = 1; type <= STUDY_TYPES.length; type++) {
                JSONObject v = new JSONObject(true);
                v.put("type", type);
                v.put("typeName", STUDY_TYPES[type - 1]);
                v.put("quantity", type >= 3 && type <= 5 ? counts[type] : own == null ? 0 : own.getIntValue(String.valueOf(type)));
                v.put("webFlag", Data.has(part(c.data).getJSONArray("webTypes"), type) ? "1" : "0");
                report.add(v);
            }
            JSONObject v = new JSONObject(true);
            v.put("userId", s.getLongValue("userId"));
            v.put("report", report);
            reports.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("reports", reports);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** The part's data, read from report.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("report");
        if (p == null) {
            p = d.readBeside("report.json");
            for (String key : new String[]{"accuracyLevels", "weeks", "terms", "questions", "webTypes"}) {
                if (p.getJSONArray(key) == null) {
                    p.put(key, new JSONArray());
                }
            }
            for (String key : new String[]{"modules", "knowledge", "selfStudy", "read"}) {
                if (p.getJSONObject(key) == null) {
                    p.put(key, new JSONObject(true));
                }
            }
            if (!p.containsKey("currentTerm")) {
                p.put("currentTerm", "1");
            }
            d.seed.put("report", p);
        }
        return p;
    }

    /** Whether the student holds an unexpired membership (the VIP part's grants). */
    private static boolean member(Data d, long studentUserId) {
        for (Object o : VipPaths.part(d).getJSONArray("members")) {
            JSONObject m = (JSONObject) o;
            if (m.getLongValue("studentUserId") == studentUserId && Data.time(m.getString("endTime")) > System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject memberStudent(Call c) {
        JSONObject s = c.student();
        if (!member(c.data, s.getLongValue("userId"))) {
            throw new Fail("开通会员后才能查看学期报告");
        }
        return s;
    }

    /** The student asked about, who may also be a classmate of the asker or of the asker's child. */
    private static JSONObject classmate(Call c) {
        JSONObject me = c.me();
        JSONObject s = c.data.user(c.lng("studentUserId", 0));
        if (me == null || s == null || !"S".equals(s.getString("userType")) || c.data.mayView(me, s.getLongValue("userId"))) {
            return c.student();
        }
        for (JSONObject mate : classmates(c.data, s)) {
            if (c.data.mayView(me, mate.getLongValue("userId"))) {
                return s;
            }
        }
        throw new Fail("无权查看该学生");
    }

    /** The students of the student's classes, the student included. */
    private static List<JSONObject> classmates(Data d, JSONObject s) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : d.list("users")) {
            JSONObject u = (JSONObject) o;
            if (!"S".equals(u.getString("userType"))) {
                continue;
            }
            for (JSONObject cl : d.classesOf(s)) {
                if (Data.has(u.getJSONArray("classIds"), cl.getLongValue("classId")) && !out.contains(u)) {
                    out.add(u);
                }
            }
        }
        return out;
    }

    private static List<JSONObject> classStudents(Data d, JSONObject week) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : d.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("S".equals(u.getString("userType")) && Data.has(u.getJSONArray("classIds"), week.getLongValue("classId"))) {
                out.add(u);
            }
        }
        return out;
    }

    /** The week reports of the student's classes in the grade and term, oldest first. */
    private static List<JSONObject> weeks(Data d, JSONObject s, String grade, String term) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : part(d).getJSONArray("weeks")) {
            JSONObject w = (JSONObject) o;
            if (Data.has(s.getJSONArray("classIds"), w.getLongValue("classId"))
                    && w.getString("grade").equals(grade) && w.getString("term").equals(term)) {
                out.add(w);
            }
        }
        out.sort((a, b) -> a.getIntValue("weekNo") - b.getIntValue("weekNo"));
        return out;
    }

    /** reportIdWeek of one of the student's classes. */
    private static JSONObject week(Call c, JSONObject s) {
        long id = c.lng("reportIdWeek", 0);
        for (Object o : part(c.data).getJSONArray("weeks")) {
            JSONObject w = (JSONObject) o;
            if (w.getLongValue("reportIdWeek") == id && Data.has(s.getJSONArray("classIds"), w.getLongValue("classId"))) {
                return w;
            }
        }
        throw new Fail("周报不存在");
    }

    /** The term report's grade and term, by reportIdTerm, which must belong to the subject. */
    private static JSONObject termOf(Call c) {
        long id = c.lng("reportIdTerm", 0);
        for (Object o : part(c.data).getJSONArray("terms")) {
            JSONObject t = (JSONObject) o;
            JSONObject ids = t.getJSONObject("reportIds");
            if (ids.containsKey(c.str("subject")) && ids.getLongValue(c.str("subject")) == id) {
                return t;
            }
        }
        throw new Fail("学期报告不存在");
    }

    private static JSONObject entry(JSONObject week, String subject, long studentUserId) {
        JSONObject sub = week.getJSONObject("subjects").getJSONObject(subject);
        return sub == null ? null : sub.getJSONObject("students").getJSONObject(String.valueOf(studentUserId));
    }

    /** "1" a report (scored homework), "3" only offline homework, "2" no homework done. */
    private static String flag(JSONObject entry) {
        if (entry != null && entry.getJSONArray("scores") != null && !entry.getJSONArray("scores").isEmpty()) {
            return "1";
        }
        return entry != null && entry.getIntValue("offline") > 0 ? "3" : "2";
    }

    /** All the student's scores of the subject in the term. */
    private static List<Integer> scores(Data d, JSONObject s, JSONObject term, String subject) {
        List<Integer> out = new ArrayList<Integer>();
        for (JSONObject w : weeks(d, s, term.getString("grade"), term.getString("term"))) {
            JSONObject e = entry(w, subject, s.getLongValue("userId"));
            if ("1".equals(flag(e))) {
                out.addAll(e.getJSONArray("scores").toJavaList(Integer.class));
            }
        }
        return out;
    }

    /** The knowledge points of the term report the student answered, with his counts and accuracy. */
    private static List<JSONObject> points(Data d, JSONObject term, String subject, long studentUserId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONArray types = part(d).getJSONObject("knowledge").getJSONArray(term.getJSONObject("reportIds").getString(subject));
        for (int i = 0; types != null && i < types.size(); i++) {
            for (Object o : types.getJSONObject(i).getJSONArray("knowledges")) {
                JSONObject k = (JSONObject) o;
                JSONObject a = k.getJSONObject("answers").getJSONObject(String.valueOf(studentUserId));
                if (a == null || a.getIntValue("done") == 0) {
                    continue;
                }
                int wrong = a.getJSONArray("wrong").size();
                JSONObject v = new JSONObject(true);
                v.put("knowledgeId", k.getLongValue("knowledgeId"));
                v.put("knowledgeName", k.getString("knowledgeName"));
                v.put("accuracy", accuracy(a.getIntValue("done"), wrong) + "%");
                v.put("questionNum", a.getIntValue("done"));
                v.put("errorQuestionNum", wrong);
                out.add(v);
            }
        }
        return out;
    }

    private static JSONObject score(String type, String value) {
        JSONObject v = new JSONObject(true);
        v.put("type", type);
        v.put("value", value);
        return v;
    }

    private static JSONArray readBy(Data d, long studentUserId) {
        JSONObject read = part(d).getJSONObject("read");
        JSONArray a = read.getJSONArray(String.valueOf(studentUserId));
        if (a == null) {
            a = new JSONArray();
            read.put(String.valueOf(studentUserId), a);
        }
        return a;
    }

    private static int accuracy(int done, int wrong) {
        return Math.round((done - wrong) * 100f / done);
    }

    private static int avg(List<?> values) {
        if (values == null || values.isEmpty()) {
            return 0;
        }
        double sum = 0;
        for (Object v : values) {
            sum += ((Number) v).doubleValue();
        }
        return (int) Math.round(sum / values.size());
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
