// Stands in for the backend server's wrong-question corrector paths (/sl/corrector420/...): the
// corrector home (uncorrected count, subjects, the weekly task box and its award), the student's
// wrong questions per term, subject, book and unit with their lists and the questions to correct
// or practise, the wrong-question pass (error-prone topics per textbook, the books to choose from,
// the share card), and the answers the exercise page hands in. Books, topics, questions and the
// students' wrong questions come from stubs/server/corrector.json beside the seed and are kept in
// the server's data under "corrector", where practice records, awards and book choices are written.
// Being a VIP of the corrector is the VIP part's business (VipPaths): nobody is one until a paid
// order grants the service; the service is added to the VIP part's list when vip.json lacks it.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class CorrectorPaths {

    private static final String[] SUBJECTS = {"1", "2", "3", "4"};
    private static final String[] SUBJECT_NAMES = {"语文", "数学", "英语", "科学"};
    private static final String[] GRADES = {"一", "二", "三", "四", "五", "六"};
    /** A wrong question counts as often wrong from this many wrong answers on. */
    private static final int OFTEN = 2;
    /** More uncorrected questions than this are corrected PART at a time. */
    private static final int ONCE_LIMIT = 15;
    private static final int PART = 10;
    private static final long DAY = 86400000L;

    static void register(Map<String, Handler> paths) {
        paths.put("/sl/corrector420/index", CorrectorPaths::index);
        paths.put("/sl/corrector420/task/award", CorrectorPaths::award);
        paths.put("/sl/corrector420/waitingErr", CorrectorPaths::waitingErr);
        paths.put("/sl/corrector420/myerror/index/term", CorrectorPaths::terms);
        paths.put("/sl/corrector420/myerror/index", CorrectorPaths::myErrorIndex);
        paths.put("/sl/corrector420/myerror/list", CorrectorPaths::myErrorList);
        paths.put("/sl/corrector420/answer/questions", CorrectorPaths::answerQuestions);
        paths.put("/sl/corrector420/answer/submit", CorrectorPaths::submit);
        paths.put("/sl/corrector420/explain/index", CorrectorPaths::explainIndex);
        paths.put("/sl/corrector420/explain/books", CorrectorPaths::books);
        paths.put("/sl/corrector420/explain/invite", CorrectorPaths::invite);
        paths.putIfAbsent("/hw/tb/h/q/image/generate", CorrectorPaths::imageGenerate);
        paths.putIfAbsent("/hw/common/reddot", CorrectorPaths::redDot);
    }

    // ---------------------------------------------------------------- home

    /**
     * studentUserId: VIP state, the uncorrected count of this term, the subjects having some and
     * the weekly task box (0 task not done, 1 award to take, 2 award taken).
     */
    static Object index(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        int waiting = 0;
        JSONArray mine = new JSONArray();
        for (int i = 0; i < SUBJECTS.length; i++) {
            int n = count(errors(c.data, sid, "1", SUBJECTS[i], "0-0", 0), "0");
            waiting += n;
            if (n > 0) {
                JSONObject s = new JSONObject(true);
                s.put("subjectId", SUBJECTS[i]);
                s.put("subjectName", SUBJECT_NAMES[i]);
                mine.add(s);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("isVip", isVip(c.data, sid) ? "1" : "0");
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("correctorUp360Des", p.getString("description"));
        out.put("delayCount", String.valueOf(waiting));
        out.put("taskStatus", taskStatus(c.data, sid));
        out.put("correctorMine", mine);
        return out;
    }

    /** studentUserId: takes this week's task award; the points go to the student's points. */
    static Object award(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        String status = taskStatus(c.data, sid);
        if ("0".equals(status)) {
            throw new Fail("完成1个错题通练习，即可打开宝箱");
        }
        if ("2".equals(status)) {
            throw new Fail("已领取过宝箱");
        }
        int point = p.getIntValue("taskPoint");
        JSONObject a = new JSONObject(true);
        a.put("studentUserId", sid);
        a.put("week", weekStart());
        a.put("point", point);
        a.put("time", Data.now());
        Data.list(p, "awards").add(a);
        JSONObject points = MinePaths.part(c.data).getJSONObject("points");
        JSONObject mine = points.getJSONObject(String.valueOf(sid));
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("point", 0);
            mine.put("ucoin", 0);
            points.put(String.valueOf(sid), mine);
        }
        mine.put("point", mine.getIntValue("point") + point);
        JSONObject out = new JSONObject(true);
        out.put("point", point);
        return out.toJSONString();
    }

    /**
     * studentUserId: the entrance badges: uncorrected questions of this term; the study report is
     * open when one of the student's classes has it open.
     */
    static Object redDot(Call c) {
        JSONObject student = c.student();
        int waiting = count(errors(c.data, student.getLongValue("userId"), "1", "", "0-0", 0), "0");
        int open = 0;
        for (JSONObject k : c.data.classesOf(student)) {
            open = k.getIntValue("reportOpenFlag") == 1 ? 1 : open;
        }
        JSONObject out = new JSONObject(true);
        out.put("correctorRedDotFlag", waiting > 0 ? 1 : 0);
        out.put("correctorRedDotCount", waiting);
        out.put("reportRedDotFlag", 0);
        out.put("reportRedDotCount", 0);
        out.put("reportOpenFlag", open);
        return out;
    }

    /** studentUserId: the subjects having uncorrected questions this term, with their counts. */
    static Object waitingErr(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONArray subjects = new JSONArray();
        for (String s : SUBJECTS) {
            int n = count(errors(c.data, sid, "1", s, "0-0", 0), "0");
            if (n > 0) {
                JSONObject v = new JSONObject(true);
                v.put("subjectId", s);
                v.put("unrevisedCount", n);
                subjects.add(v);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("subjects", subjects);
        return out;
    }

    // ---------------------------------------------------------------- my wrong questions

    /** studentUserId: this term ("1") and last term ("2"), each with the subjects having wrong questions. */
    static Object terms(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONArray terms = new JSONArray();
        for (String term : new String[]{"1", "2"}) {
            JSONArray subjects = new JSONArray();
            for (int i = 0; i < SUBJECTS.length; i++) {
                if (!errors(c.data, sid, term, SUBJECTS[i], "", 0).isEmpty()) {
                    JSONObject s = new JSONObject(true);
                    s.put("id", SUBJECTS[i]);
                    s.put("subjectName", SUBJECT_NAMES[i]);
                    subjects.add(s);
                }
            }
            JSONObject t = new JSONObject(true);
            t.put("nowTerm", term);
            t.put("subjects", subjects);
            terms.add(t);
        }
        JSONObject out = new JSONObject(true);
        out.put("terms", terms);
        return out;
    }

    /**
     * studentUserId, nowTerm, subject: the counts (all, corrected, uncorrected, last 7 days, often
     * wrong) and the books with the units holding wrong questions.
     */
    static Object myErrorIndex(Call c) {
        long sid = c.student().getLongValue("userId");
        List<JSONObject> errs = errors(c.data, sid, term(c), c.str("subject"), "", 0);
        JSONObject info = new JSONObject(true);
        info.put("count", errs.size());
        info.put("revision", count(errs, "1"));
        info.put("waiting", String.valueOf(count(errs, "0")));
        info.put("seven", String.valueOf(errors(c.data, sid, term(c), c.str("subject"), "1-7", 0).size()));
        info.put("often", String.valueOf(errors(c.data, sid, term(c), c.str("subject"), "2-2", 0).size()));
        Map<String, JSONObject> found = index(c.data);
        JSONArray books = new JSONArray();
        for (Object b : Data.list(part(c.data), "books")) {
            JSONObject book = (JSONObject) b;
            JSONArray units = new JSONArray();
            for (Object u : Data.list(book, "units")) {
                JSONObject unit = (JSONObject) u;
                int n = 0;
                for (JSONObject e : errs) {
                    if (found.get(e.getString("questionSubId")).getJSONObject("unit") == unit) {
                        n++;
                    }
                }
                if (n > 0) {
                    JSONObject v = new JSONObject(true);
                    v.put("unitId", unit.getLongValue("unitId"));
                    v.put("name", unit.getString("name"));
                    v.put("count", n);
                    units.add(v);
                }
            }
            if (!units.isEmpty()) {
                JSONObject v = new JSONObject(true);
                v.put("name", book.getString("name"));
                v.put("grade", book.getString("grade"));
                v.put("term", book.getString("term"));
                v.put("units", units);
                books.add(v);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("questionInfo", info);
        out.put("books", books);
        return out;
    }

    /**
     * pageType (1 my wrong questions, 2 to correct, 3 a topic of the wrong-question pass),
     * studentUserId, subject, period ("0-0" uncorrected, "1-7" last 7 days, "2-2" often wrong),
     * unitId, nowTerm, begin, end, topicId: the counts and the questions from begin to end.
     */
    static Object myErrorList(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        Map<String, JSONObject> found = index(c.data);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        int allCount;
        int waiting;
        int doCount;
        if ("3".equals(c.str("pageType"))) {
            JSONObject topic = topic(c.data, c.str("topicId"));
            int done = 0;
            int wrong = 0;
            for (Object q : Data.list(topic, "questions")) {
                JSONObject question = (JSONObject) q;
                String subId = question.getString("questionSubId");
                JSONObject last = lastPractice(c.data, sid, subId);
                JSONObject err = error(c.data, sid, subId);
                JSONObject v = question(p, found.get(subId), err);
                v.put("questionStatus", last == null ? "1" : last.getBooleanValue("right") ? "2" : "3");
                v.put("errTime", err == null ? "" : err.getString("errTime"));
                rows.add(v);
                done += last == null ? 0 : 1;
                wrong += last != null && !last.getBooleanValue("right") ? 1 : 0;
            }
            allCount = rows.size();
            waiting = wrong;
            doCount = done;
        } else {
            List<JSONObject> errs = errors(c.data, sid, term(c), c.str("subject"), c.str("period"), c.lng("unitId", 0));
            for (JSONObject e : errs) {
                JSONObject v = question(p, found.get(e.getString("questionSubId")), e);
                v.put("questionStatus", "");
                v.put("errTime", e.getString("errTime"));
                rows.add(v);
            }
            allCount = errs.size();
            waiting = count(errs, "0");
            doCount = allCount - waiting;
        }
        int begin = Math.max(0, c.num("begin", 0));
        int end = Math.min(rows.size(), Math.max(begin, c.num("end", rows.size())));
        JSONObject out = new JSONObject(true);
        out.put("doCount", doCount);
        out.put("allCount", allCount);
        out.put("waiting", waiting);
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("isVip", isVip(c.data, sid) ? "1" : "0");
        out.put("questions", new JSONArray(new ArrayList<Object>(begin < end ? rows.subList(begin, end) : new ArrayList<JSONObject>())));
        return out;
    }

    /**
     * The list's filters and btnType (1 correct the uncorrected / wrongly answered, 2 practise
     * all): the groups of question ids to do. More than 15 to correct give the first 10; 15 or more
     * to practise are grouped by book.
     */
    static Object answerQuestions(Call c) {
        long sid = c.student().getLongValue("userId");
        boolean correct = "1".equals(c.str("btnType"));
        JSONArray groups = new JSONArray();
        if ("3".equals(c.str("pageType"))) {
            JSONArray ids = new JSONArray();
            for (Object q : Data.list(topic(c.data, c.str("topicId")), "questions")) {
                String subId = ((JSONObject) q).getString("questionSubId");
                JSONObject last = lastPractice(c.data, sid, subId);
                if (!correct || last != null && !last.getBooleanValue("right")) {
                    ids.add(Long.parseLong(subId));
                }
            }
            groups.add(group("", ids));
        } else {
            List<JSONObject> errs = errors(c.data, sid, term(c), c.str("subject"), c.str("period"), c.lng("unitId", 0));
            Map<String, JSONObject> found = index(c.data);
            if (correct) {
                JSONArray ids = new JSONArray();
                for (JSONObject e : errs) {
                    if ("0".equals(e.getString("status"))) {
                        ids.add(e.getLongValue("questionSubId"));
                    }
                }
                if (ids.size() > ONCE_LIMIT) {
                    ids = new JSONArray(new ArrayList<Object>(ids.subList(0, PART)));
                }
                groups.add(group("", ids));
            } else if (errs.size() >= ONCE_LIMIT) {
                Map<String, JSONArray> byBook = new LinkedHashMap<String, JSONArray>();
                for (JSONObject e : errs) {
                    JSONObject book = found.get(e.getString("questionSubId")).getJSONObject("book");
                    String name = GRADES[Math.max(0, Math.min(5, book.getIntValue("grade") - 1))] + "年级" + ("1".equals(book.getString("term")) ? "上册" : "下册");
                    byBook.computeIfAbsent(name, k -> new JSONArray()).add(e.getLongValue("questionSubId"));
                }
                for (Map.Entry<String, JSONArray> g : byBook.entrySet()) {
                    groups.add(group(g.getKey(), g.getValue()));
                }
            } else {
                JSONArray ids = new JSONArray();
                for (JSONObject e : errs) {
                    ids.add(e.getLongValue("questionSubId"));
                }
                groups.add(group("", ids));
            }
        }
        if (groups.getJSONObject(0).getJSONArray("questionIds").isEmpty()) {
            throw new Fail("没有需要练习的题目");
        }
        JSONObject out = new JSONObject(true);
        out.put("answerQuestions", groups);
        return out;
    }

    /**
     * What the exercise page hands in: studentUserId, module ("corrector-mine" or
     * "corrector-cuotitong"), type ("correct" or "practice") and answers [{questionId (the
     * question's sub id), right}]. A right correction marks the wrong question corrected; a wrong
     * answer to one of the student's wrong questions counts once more with its time. Every answer
     * is kept as a practice; a pass practice this week fills the weekly task.
     */
    static Object submit(Call c) {
        long sid = c.student().getLongValue("userId");
        String module = c.str("module");
        boolean correct = "correct".equals(c.str("type"));
        JSONArray answers = c.params.getJSONArray("answers");
        if (answers == null || answers.isEmpty()) {
            throw new Fail("缺少参数answers");
        }
        Map<String, JSONObject> found = index(c.data);
        int right = 0;
        for (Object o : answers) {
            JSONObject a = (JSONObject) o;
            String subId = a.getString("questionId");
            if (!found.containsKey(subId)) {
                throw new Fail("题目不存在");
            }
            boolean ok = a.getBooleanValue("right");
            right += ok ? 1 : 0;
            JSONObject err = error(c.data, sid, subId);
            if (err != null && "corrector-mine".equals(module)) {
                if (ok && correct) {
                    err.put("status", "1");
                } else if (!ok) {
                    err.put("errCount", err.getIntValue("errCount") + 1);
                    err.put("errTime", Data.now());
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("studentUserId", sid);
            r.put("questionSubId", Long.parseLong(subId));
            r.put("module", module);
            r.put("type", correct ? "correct" : "practice");
            r.put("right", ok);
            r.put("time", Data.now());
            Data.list(part(c.data), "practices").add(r);
        }
        JSONObject out = new JSONObject(true);
        out.put("rightCount", right);
        out.put("wrongCount", answers.size() - right);
        return out;
    }

    // ---------------------------------------------------------------- wrong-question pass

    /**
     * studentUserId, bookId (given: it becomes the student's book for the subject), subject: the
     * book, the topics recommended to the student, each unit's topics and the VIP state.
     */
    static Object explainIndex(Call c) {
        JSONObject p = part(c.data);
        JSONObject student = c.student();
        long sid = student.getLongValue("userId");
        String subject = c.str("subject");
        JSONObject book = book(c.data, student, subject, c.lng("bookId", 0));
        JSONArray units = new JSONArray();
        List<JSONObject> all = new ArrayList<JSONObject>();
        for (Object u : Data.list(book, "units")) {
            JSONObject unit = (JSONObject) u;
            JSONArray topics = new JSONArray();
            for (Object t : Data.list(unit, "topics")) {
                JSONObject v = topicOut(c.data, sid, (JSONObject) t);
                topics.add(v);
                all.add(v);
            }
            JSONObject g = new JSONObject(true);
            g.put("topicId", unit.getLongValue("unitId"));
            g.put("titleName", unit.getString("name"));
            g.put("topics", topics);
            units.add(g);
        }
        // 推荐：学生答错过的易错点在前，再按答错率从高到低，最多3个
        all.sort((a, b) -> {
            int ea = a.getIntValue("userErrCount") > 0 ? 1 : 0;
            int eb = b.getIntValue("userErrCount") > 0 ? 1 : 0;
            return ea != eb ? eb - ea : b.getIntValue("rate") - a.getIntValue("rate");
        });
        JSONArray recommends = new JSONArray();
        if (!all.isEmpty()) {
            JSONObject g = new JSONObject(true);
            g.put("titleName", "为你推荐");
            g.put("topics", new JSONArray(new ArrayList<Object>(all.subList(0, Math.min(3, all.size())))));
            recommends.add(g);
        }
        JSONObject vip = new JSONObject(true);
        vip.put("isVip", isVip(c.data, sid) ? "1" : "0");
        vip.put("serviceCode", p.getString("serviceCode"));
        JSONObject out = new JSONObject(true);
        out.put("bookId", book.getString("bookId"));
        out.put("bookName", book.getString("name"));
        out.put("bookGrade", book.getString("grade"));
        out.put("bookTerm", book.getString("term"));
        out.put("bookSeries", book.getString("grade"));
        out.put("subject", subject);
        out.put("recommends", recommends);
        out.put("bookTopics", units);
        out.put("vipInfo", vip);
        return out;
    }

    /** subject: grades "1".."6", each with the subject's books (bookId, name, term, image). */
    static Object books(Call c) {
        String subject = c.str("subject");
        JSONArray grades = new JSONArray();
        for (int g = 1; g <= GRADES.length; g++) {
            JSONArray books = new JSONArray();
            for (Object o : Data.list(part(c.data), "books")) {
                JSONObject b = (JSONObject) o;
                if (String.valueOf(g).equals(b.getString("grade")) && (subject.isEmpty() || subject.equals(b.getString("subject")))) {
                    JSONObject v = new JSONObject(true);
                    v.put("bookId", b.getLongValue("bookId"));
                    v.put("name", b.getString("name"));
                    v.put("term", b.getString("term"));
                    v.put("image", part(c.data).getString("cover"));
                    books.add(v);
                }
            }
            JSONObject grade = new JSONObject(true);
            grade.put("grade", String.valueOf(g));
            grade.put("books", books);
            grades.add(grade);
        }
        JSONObject out = new JSONObject(true);
        out.put("grades", grades);
        return out;
    }

    /** studentUserId, topicId: the share card of a pass topic, as JSON text. */
    static Object invite(Call c) {
        JSONObject student = c.student();
        JSONObject topic = topic(c.data, c.str("topicId"));
        JSONObject found = index(c.data).get(Data.list(topic, "questions").getJSONObject(0).getString("questionSubId"));
        JSONObject out = new JSONObject(true);
        out.put("avatar", c.url(student.getString("avatar")));
        out.put("realName", student.getString("realName"));
        out.put("topicName", found.getJSONObject("unit").getString("name") + " 易错点" + topic.getIntValue("topicNum"));
        out.put("bookName", found.getJSONObject("book").getString("name"));
        out.put("rate", topic.getString("rate"));
        return out.toJSONString();
    }

    /** questionId: the question picture is made again; the app waits waitSeconds before reloading it. */
    static Object imageGenerate(Call c) {
        long id = c.need("questionId");
        for (JSONObject f : index(c.data).values()) {
            if (f.getJSONObject("question").getLongValue("questionId") == id) {
                JSONObject out = new JSONObject(true);
                out.put("waitSeconds", 1);
                return out.toJSONString();
            }
        }
        throw new Fail("题目不存在");
    }

    // ---------------------------------------------------------------- helpers

    /** "1" this term (also when none is sent), "2" last term. */
    private static String term(Call c) {
        return c.str("nowTerm").isEmpty() ? "1" : c.str("nowTerm");
    }

    /**
     * The student's wrong questions, newest first, of a term and subject ("" any), a period
     * ("0-0" uncorrected, "1-7" wrong in the last 7 days, "2-2" often wrong, else any) and a unit
     * (0 any).
     */
    private static List<JSONObject> errors(Data d, long sid, String term, String subject, String period, long unitId) {
        Map<String, JSONObject> found = index(d);
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : Data.list(part(d), "errors")) {
            JSONObject e = (JSONObject) o;
            JSONObject f = found.get(e.getString("questionSubId"));
            if (e.getLongValue("studentUserId") != sid || f == null || !term.equals(e.getString("term"))) {
                continue;
            }
            if (!subject.isEmpty() && !subject.equals(f.getJSONObject("book").getString("subject"))) {
                continue;
            }
            if (unitId > 0 && f.getJSONObject("unit").getLongValue("unitId") != unitId) {
                continue;
            }
            if ("0-0".equals(period) && !"0".equals(e.getString("status"))
                    || "1-7".equals(period) && Data.time(e.getString("errTime")) < System.currentTimeMillis() - 7 * DAY
                    || "2-2".equals(period) && e.getIntValue("errCount") < OFTEN) {
                continue;
            }
            out.add(e);
        }
        out.sort((a, b) -> b.getString("errTime").compareTo(a.getString("errTime")));
        return out;
    }

    private static int count(List<JSONObject> errs, String status) {
        int n = 0;
        for (JSONObject e : errs) {
            n += status.equals(e.getString("status")) ? 1 : 0;
        }
        return n;
    }

    private static JSONObject error(Data d, long sid, String subId) {
        for (Object o : Data.list(part(d), "errors")) {
            JSONObject e = (JSONObject) o;
            if (e.getLongValue("studentUserId") == sid && subId.equals(e.getString("questionSubId"))) {
                return e;
            }
        }
        return null;
    }

    private static JSONObject lastPractice(Data d, long sid, String subId) {
        JSONObject last = null;
        for (Object o : Data.list(part(d), "practices")) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("studentUserId") == sid && subId.equals(r.getString("questionSubId"))
                    && "corrector-cuotitong".equals(r.getString("module"))) {
                last = r;
            }
        }
        return last;
    }

    /** A question as the lists show it, with the student's wrong record (null: none). */
    private static JSONObject question(JSONObject p, JSONObject found, JSONObject err) {
        JSONObject q = found.getJSONObject("question");
        JSONObject v = new JSONObject(true);
        v.put("questionId", q.getLongValue("questionId"));
        v.put("questionSubId", q.getLongValue("questionSubId"));
        v.put("questionTypeName", q.getString("typeName"));
        v.put("status", err == null ? "" : err.getString("status"));
        v.put("rate", q.getIntValue("rate"));
        v.put("errCount", err == null ? "0" : err.getString("errCount"));
        v.put("lessonName", q.getString("lessonName"));
        v.put("questionImg", q.containsKey("image") ? q.getString("image") : p.getString("questionImage"));
        v.put("questionImgNoAnswer", q.containsKey("imageNoAnswer") ? q.getString("imageNoAnswer") : p.getString("questionImageNoAnswer"));
        v.put("audioPath", q.containsKey("audioPath") ? q.getString("audioPath") : "");
        return v;
    }

    private static JSONObject group(String name, JSONArray ids) {
        JSONObject g = new JSONObject(true);
        g.put("gradeName", name);
        g.put("questionIds", ids);
        return g;
    }

    /** A pass topic with the student's wrong count (wrong in homework or last practised wrong). */
    private static JSONObject topicOut(Data d, long sid, JSONObject topic) {
        JSONArray ids = new JSONArray();
        int wrong = 0;
        for (Object q : Data.list(topic, "questions")) {
            String subId = ((JSONObject) q).getString("questionSubId");
            ids.add(Long.parseLong(subId));
            JSONObject last = lastPractice(d, sid, subId);
            if (last != null ? !last.getBooleanValue("right") : error(d, sid, subId) != null) {
                wrong++;
            }
        }
        JSONObject v = new JSONObject(true);
        v.put("topicId", topic.getIntValue("topicId"));
        v.put("topicNum", topic.getIntValue("topicNum"));
        v.put("userErrCount", String.valueOf(wrong));
        v.put("rate", topic.getString("rate"));
        v.put("questionIds", ids);
        v.put("star", topic.getIntValue("star"));
        return v;
    }

    private static JSONObject topic(Data d, String topicId) {
        for (Object b : Data.list(part(d), "books")) {
            for (Object u : Data.list((JSONObject) b, "units")) {
                for (Object t : Data.list((JSONObject) u, "topics")) {
                    if (topicId.equals(((JSONObject) t).getString("topicId"))) {
                        return (JSONObject) t;
                    }
                }
            }
        }
        throw new Fail("易错点不存在");
    }

    /**
     * The given book (kept as the student's choice for its subject), else the student's chosen
     * book, else the subject's book of the student's grade and this term, else its first book.
     */
    private static JSONObject book(Data d, JSONObject student, String subject, long bookId) {
        JSONObject p = part(d);
        long sid = student.getLongValue("userId");
        JSONObject choice = null;
        for (Object o : Data.list(p, "choices")) {
            JSONObject ch = (JSONObject) o;
            if (ch.getLongValue("studentUserId") == sid && subject.equals(ch.getString("subject"))) {
                choice = ch;
            }
        }
        if (bookId > 0) {
            if (choice == null) {
                choice = new JSONObject(true);
                choice.put("studentUserId", sid);
                choice.put("subject", subject);
                Data.list(p, "choices").add(choice);
            }
            choice.put("bookId", bookId);
        }
        JSONObject first = null;
        JSONObject ofGrade = null;
        for (Object o : Data.list(p, "books")) {
            JSONObject b = (JSONObject) o;
            if (choice != null && b.getLongValue("bookId") == choice.getLongValue("bookId")) {
                return b;
            }
            if (!subject.equals(b.getString("subject"))) {
                continue;
            }
            first = first == null ? b : first;
            if (ofGrade == null && b.getString("grade").equals(student.getString("grade")) && "1".equals(b.getString("term"))) {
                ofGrade = b;
            }
        }
        if (ofGrade != null || first != null) {
            return ofGrade != null ? ofGrade : first;
        }
        throw new Fail("暂无该学科的课本");
    }

    /** Question sub id -> {question, topic, unit, book}. */
    private static Map<String, JSONObject> index(Data d) {
        Map<String, JSONObject> out = new LinkedHashMap<String, JSONObject>();
        for (Object b : Data.list(part(d), "books")) {
            for (Object u : Data.list((JSONObject) b, "units")) {
                for (Object t : Data.list((JSONObject) u, "topics")) {
                    for (Object q : Data.list((JSONObject) t, "questions")) {
                        JSONObject f = new JSONObject();
                        f.put("question", q);
                        f.put("topic", t);
                        f.put("unit", u);
                        f.put("book", b);
                        out.put(((JSONObject) q).getString("questionSubId"), f);
                    }
                }
            }
        }
        return out;
    }

    /** "0" the weekly task is not done, "1" done and its award not taken, "2" award taken. */
    private static String taskStatus(Data d, long sid) {
        String week = weekStart();
        for (Object o : Data.list(part(d), "awards")) {
            JSONObject a = (JSONObject) o;
            if (a.getLongValue("studentUserId") == sid && week.equals(a.getString("week"))) {
                return "2";
            }
        }
        for (Object o : Data.list(part(d), "practices")) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("studentUserId") == sid && "corrector-cuotitong".equals(r.getString("module"))
                    && r.getString("time").compareTo(week) >= 0) {
                return "1";
            }
        }
        return "0";
    }

    /** Monday 00:00:00 of this week, in the server's time format. */
    private static String weekStart() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        int back = (cal.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        cal.add(Calendar.DAY_OF_MONTH, -back);
        return new SimpleDateFormat(Data.TIME).format(cal.getTime());
    }

    /** Whether the student may use the corrector's VIP service, as the VIP part grants it. */
    private static boolean isVip(Data d, long sid) {
        String code = part(d).getString("serviceCode");
        for (Object o : VipPaths.part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            if (code.equals(s.getString("serviceCode"))) {
                return VipPaths.accessUntil(d, sid, s.getLongValue("serviceId")) > 0;
            }
        }
        return false;
    }

    /**
     * The part's data, read from corrector.json beside the seed on first use after each load. A
     * wrong question's time is given there as days before the load ("daysAgo").
     */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("corrector");
        if (p == null) {
            p = d.readBeside("corrector.json");
            for (Object o : Data.list(p, "errors")) {
                JSONObject e = (JSONObject) o;
                if (!e.containsKey("errTime")) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, -e.getIntValue("daysAgo"));
                    cal.set(Calendar.HOUR_OF_DAY, 19);
                    cal.set(Calendar.MINUTE, 30);
                    cal.set(Calendar.SECOND, 0);
                    e.put("errTime", new SimpleDateFormat(Data.TIME).format(cal.getTime()));
                }
            }
            d.seed.put("corrector", p);
            JSONObject service = p.getJSONObject("vipService");
            JSONArray services = VipPaths.part(d).getJSONArray("services");
            boolean known = false;
            for (Object o : services) {
                known |= p.getString("serviceCode").equals(((JSONObject) o).getString("serviceCode"));
            }
            if (!known && service != null) {
                services.add(service);
            }
        }
        return p;
    }
}
