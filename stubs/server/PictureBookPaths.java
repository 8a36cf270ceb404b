// Stands in for the backend server's picture-book paths: the self-study home (/sl/pb/index), a
// series, a book's detail with its pages and new words, reading done, the book's exercises and their
// submission with the score and the reward, and the same for picture-book homework (/hw/pb/s/...)
// with its wrong questions. Books come from stubs/server/picturebook.json beside the seed and are
// kept in the server's data under "picturebook", where the students' records are written too.
// Books that are not free open only for a student with the picture_book service (VipPaths) or a
// trial used on that book. Pages and audio are small placeholder files under /files/picturebook/.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class PictureBookPaths {

    private static final String[] GRADES = {"一", "二", "三", "四", "五", "六"};

    static void register(Map<String, Handler> paths) {
        paths.put("/sl/pb/index", PictureBookPaths::index);
        paths.put("/sl/pb/serie/books", PictureBookPaths::series);
        paths.put("/sl/pb/book", PictureBookPaths::book);
        paths.put("/sl/pb/submit/read", PictureBookPaths::read);
        paths.put("/sl/pb/book/questions", PictureBookPaths::questions);
        paths.put("/sl/pb/submit", PictureBookPaths::submit);
        paths.put("/hw/pb/s/book", PictureBookPaths::homeworkBook);
        paths.put("/hw/pb/s/submit/read", PictureBookPaths::homeworkRead);
        paths.put("/hw/pb/s/book/questions", PictureBookPaths::homeworkQuestions);
        paths.put("/hw/pb/s/submit", PictureBookPaths::homeworkSubmit);
        paths.put("/hw/pb/t/stu/wrong/questions", PictureBookPaths::wrongQuestions);
    }

    // ---------------------------------------------------------------- self-study

    /**
     * studentUserId, grade, term (empty: the student's grade and the current term): the books of that
     * grade and term, the topics, the series banners and whether the student has the service.
     */
    static Object index(Call c) {
        JSONObject s = c.student();
        long sid = s.getLongValue("userId");
        String grade = c.str("grade");
        String term = c.str("term");
        if (grade.isEmpty()) {
            grade = s.getString("grade") == null || s.getString("grade").isEmpty() ? "1" : s.getString("grade");
        }
        if (term.isEmpty()) {
            int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
            term = month >= 2 && month <= 7 ? "2" : "1";
        }
        JSONObject p = part(c.data);
        JSONArray books = new JSONArray();
        for (Object o : p.getJSONArray("books")) {
            JSONObject b = (JSONObject) o;
            if (grade.equals(b.getString("grade")) && term.equals(b.getString("term"))) {
                books.add(summary(c.data, b, record(c.data, sid, b.getLongValue("bookId"))));
            }
        }
        JSONArray series = new JSONArray();
        for (Object o : p.getJSONArray("series")) {
            JSONObject v = new JSONObject(true);
            v.put("seriesId", ((JSONObject) o).getLongValue("seriesId"));
            v.put("banner", ((JSONObject) o).getString("banner"));
            series.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("isVip", isVip(c.data, sid) ? "1" : "0");
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("priceDescription", p.getString("priceDescription"));
        out.put("topics", p.getJSONArray("topics"));
        out.put("grade", grade);
        out.put("term", term);
        out.put("books", books);
        out.put("series", series);
        return out;
    }

    /** studentUserId, seriesId: the series with its books grouped by grade and term. */
    static Object series(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject p = part(c.data);
        JSONObject series = null;
        for (Object o : p.getJSONArray("series")) {
            if (((JSONObject) o).getLongValue("seriesId") == c.need("seriesId")) {
                series = (JSONObject) o;
            }
        }
        if (series == null) {
            throw new Fail("系列不存在");
        }
        TreeMap<String, JSONArray> groups = new TreeMap<String, JSONArray>();
        for (Object o : p.getJSONArray("books")) {
            JSONObject b = (JSONObject) o;
            if (b.getLongValue("seriesId") == series.getLongValue("seriesId")) {
                String key = b.getString("grade") + "," + b.getString("term");
                if (!groups.containsKey(key)) {
                    groups.put(key, new JSONArray());
                }
                groups.get(key).add(summary(c.data, b, record(c.data, sid, b.getLongValue("bookId"))));
            }
        }
        JSONArray gradeTermBooks = new JSONArray();
        for (Map.Entry<String, JSONArray> e : groups.entrySet()) {
            JSONObject g = new JSONObject(true);
            g.put("grade", e.getKey().split(",")[0]);
            g.put("term", e.getKey().split(",")[1]);
            g.put("books", e.getValue());
            gradeTermBooks.add(g);
        }
        JSONObject out = new JSONObject(true);
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("content", series.getString("content"));
        out.put("image", series.getString("image"));
        out.put("isVip", isVip(c.data, sid) ? "1" : "0");
        out.put("gradeTermBooks", gradeTermBooks);
        return out;
    }

    /** studentUserId, bookId: the book with its pages and new words; a locked book is refused. */
    static Object book(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject b = openBook(c.data, sid, c.need("bookId"));
        return detail(c.data, b, record(c.data, sid, b.getLongValue("bookId")));
    }

    /** studentUserId, bookId, usedTime: the student read the book to the end. */
    static Object read(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject b = openBook(c.data, sid, c.need("bookId"));
        JSONObject r = record(c.data, sid, b.getLongValue("bookId"));
        r.put("readFlag", "1");
        r.put("readTime", r.getIntValue("readTime") + Math.max(0, c.num("usedTime", 0)));
        return "";
    }

    /** studentUserId, bookId: the book's questions with the student's last answers. */
    static Object questions(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject b = openBook(c.data, sid, c.need("bookId"));
        JSONObject out = new JSONObject(true);
        out.put("bookId", b.getLongValue("bookId"));
        out.put("bookQuestions", questionsOf(b, record(c.data, sid, b.getLongValue("bookId")).getJSONObject("answers"), false));
        return out;
    }

    /**
     * studentUserId, bookId, usedTime, answers ([{questionId, userAnswer:[seq]}]): marks the answers,
     * keeps them with the score; the first full score earns the reward ("2"), later ones "1", "0"
     * while not earned.
     */
    static Object submit(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject b = openBook(c.data, sid, c.need("bookId"));
        JSONObject r = record(c.data, sid, b.getLongValue("bookId"));
        JSONObject marked = mark(b, answers(c));
        JSONArray questions = b.getJSONArray("questions");
        int right = 0;
        for (Object o : questions) {
            JSONObject a = marked.getJSONObject(String.valueOf(((JSONObject) o).getLongValue("questionId")));
            right += a != null && "1".equals(a.getString("resultFlag")) ? 1 : 0;
        }
        int score = questions.isEmpty() ? 0 : 100 * right / questions.size();
        r.put("answerFlag", "1");
        r.put("score", score);
        r.put("errorCnt", questions.size() - right);
        r.put("usedTime", Math.max(0, c.num("usedTime", 0)));
        r.put("answers", marked);
        return result(c.data, r, score, score == 100);
    }

    // ---------------------------------------------------------------- homework

    /** homeworkId, studentUserId, bookId (absent: the homework's book): the book to read. */
    static Object homeworkBook(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject h = homework(c);
        long bookId = c.lng("bookId", 0) > 0 ? c.lng("bookId", 0) : h.getLongValue("bookId");
        JSONObject b = bookOrFail(c.data, bookId);
        JSONObject hr = homeworkRecord(c.data, h.getLongValue("homeworkId"), sid);
        // 作业里的绘本：阅读状态取作业的，不带自主阅读的成绩
        JSONObject v = detail(c.data, b, new JSONObject());
        v.put("readFlag", "1".equals(hr.getString("readFlag")) ? "1" : "0");
        return v;
    }

    /** homeworkId, type, studentUserId, bookId, usedTime: the homework's book was read. */
    static Object homeworkRead(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject h = homework(c);
        JSONObject hr = homeworkRecord(c.data, h.getLongValue("homeworkId"), sid);
        hr.put("readFlag", "1");
        hr.put("readTime", hr.getIntValue("readTime") + Math.max(0, c.num("usedTime", 0)));
        return "";
    }

    /**
     * homeworkId (absent: the book's plain questions, as for self-study), studentUserId, bookId: the
     * questions with the student's homework answers, resultFlag and userCorrectFlag.
     */
    static Object homeworkQuestions(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject answers;
        JSONObject b;
        if (c.lng("homeworkId", 0) > 0) {
            JSONObject h = homework(c);
            long bookId = c.lng("bookId", 0) > 0 ? c.lng("bookId", 0) : h.getLongValue("bookId");
            b = bookOrFail(c.data, bookId);
            answers = homeworkRecord(c.data, h.getLongValue("homeworkId"), sid).getJSONObject("answers");
        } else {
            b = openBook(c.data, sid, c.need("bookId"));
            answers = null;
        }
        JSONObject out = new JSONObject(true);
        out.put("bookId", b.getLongValue("bookId"));
        out.put("bookQuestions", questionsOf(b, answers, true));
        return out;
    }

    /**
     * type 1 (doing the homework), 2 (correcting the wrong questions) or 3 (practising again),
     * homeworkId, studentUserId, usedTime, answers: type 1 writes the homework's result (score,
     * errorCnt) and the reward for a full score; type 2 marks the wrong questions now answered right
     * as corrected (revisedErrorCnt) and rewards correcting them all; type 3 keeps nothing.
     */
    static Object homeworkSubmit(Call c) {
        JSONObject s = c.student();
        long sid = s.getLongValue("userId");
        JSONObject h = homework(c);
        JSONObject b = bookOrFail(c.data, h.getLongValue("bookId"));
        String type = c.str("type");
        JSONObject hr = homeworkRecord(c.data, h.getLongValue("homeworkId"), sid);
        JSONObject marked = mark(b, answers(c));
        int right = 0;
        for (String k : marked.keySet()) {
            right += "1".equals(marked.getJSONObject(k).getString("resultFlag")) ? 1 : 0;
        }
        if ("1".equals(type)) {
            if (c.data.result(h, sid) != null) {
                throw new Fail("作业已提交");
            }
            JSONArray questions = b.getJSONArray("questions");
            right = 0;
            for (Object o : questions) {
                String qid = String.valueOf(((JSONObject) o).getLongValue("questionId"));
                JSONObject a = marked.getJSONObject(qid);
                if (a == null) {
                    a = new JSONObject(true);
                    a.put("userAnswer", new JSONArray());
                    a.put("resultFlag", "0");
                    marked.put(qid, a);
                }
                a.put("userCorrectFlag", "1".equals(a.getString("resultFlag")) ? "1" : "0");
                right += "1".equals(a.getString("resultFlag")) ? 1 : 0;
            }
            int score = questions.isEmpty() ? 0 : 100 * right / questions.size();
            hr.put("answers", marked);
            JSONObject results = h.getJSONObject("results");
            if (results == null) {
                results = new JSONObject(true);
                h.put("results", results);
            }
            JSONObject res = new JSONObject(true);
            res.put("score", String.valueOf(score));
            res.put("completeTime", Data.now());
            res.put("usedTime", Math.max(0, c.num("usedTime", 0)) + hr.getIntValue("readTime"));
            res.put("errorCnt", questions.size() - right);
            res.put("revisedErrorCnt", 0);
            results.put(String.valueOf(sid), res);
            return result(c.data, hr, score, score == 100);
        }
        int score = marked.isEmpty() ? 0 : 100 * right / marked.size();
        if ("2".equals(type)) {
            JSONObject res = c.data.result(h, sid);
            JSONObject done = hr.getJSONObject("answers");
            if (res == null || done == null) {
                throw new Fail("请先完成作业");
            }
            int wrong = 0, revised = 0;
            for (String k : done.keySet()) {
                JSONObject a = done.getJSONObject(k);
                if (!"0".equals(a.getString("resultFlag"))) {
                    continue;
                }
                JSONObject now = marked.getJSONObject(k);
                if (now != null && "1".equals(now.getString("resultFlag"))) {
                    a.put("userCorrectFlag", "1");
                }
                wrong++;
                revised += "1".equals(a.getString("userCorrectFlag")) ? 1 : 0;
            }
            res.put("revisedErrorCnt", revised);
            return result(c.data, hr, score, wrong > 0 && revised == wrong);
        }
        JSONObject out = new JSONObject(true);
        out.put("score", score);
        out.put("rewardFlag", "1");
        return out;
    }

    /** homeworkId, studentUserId: the questions answered wrong in the homework, corrected or not. */
    static Object wrongQuestions(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject h = homework(c);
        JSONObject b = bookOrFail(c.data, h.getLongValue("bookId"));
        JSONObject answers = homeworkRecord(c.data, h.getLongValue("homeworkId"), sid).getJSONObject("answers");
        JSONArray wrong = new JSONArray();
        for (Object o : questionsOf(b, answers, true)) {
            if ("0".equals(((JSONObject) o).getString("resultFlag"))) {
                wrong.add(o);
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("questions", wrong);
        return out;
    }

    // ---------------------------------------------------------------- for other parts

    /** "1" once the student has read the picture-book homework's book, else "0". */
    public static String homeworkReadFlag(Data d, long homeworkId, long studentUserId) {
        JSONObject all = part(d).getJSONObject("homeworkRecords");
        JSONObject hr = all.getJSONObject(homeworkId + "_" + studentUserId);
        return hr != null && "1".equals(hr.getString("readFlag")) ? "1" : "0";
    }

    /** Whether contentId names a free picture book (one that needs no service or trial). */
    public static boolean isFreeBook(Data d, String contentId) {
        try {
            JSONObject b = findBook(d, Long.parseLong(contentId.trim()));
            return b != null && "1".equals(b.getString("isFree"));
        } catch (NumberFormatException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- helpers

    /** The part's data, read from picturebook.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("picturebook");
        if (p == null) {
            p = d.readBeside("picturebook.json");
            for (String key : new String[]{"topics", "series", "books"}) {
                if (p.getJSONArray(key) == null) {
                    p.put(key, new JSONArray());
                }
            }
            for (String key : new String[]{"records", "homeworkRecords"}) {
                if (p.getJSONObject(key) == null) {
                    p.put(key, new JSONObject(true));
                }
            }
            d.seed.put("picturebook", p);
        }
        return p;
    }

    private static JSONObject findBook(Data d, long bookId) {
        for (Object o : part(d).getJSONArray("books")) {
            if (((JSONObject) o).getLongValue("bookId") == bookId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject bookOrFail(Data d, long bookId) {
        JSONObject b = findBook(d, bookId);
        if (b == null) {
            throw new Fail("绘本不存在");
        }
        return b;
    }

    /** The book, when it is free, the student has the service or used a trial on it. */
    private static JSONObject openBook(Data d, long sid, long bookId) {
        JSONObject b = bookOrFail(d, bookId);
        if (!"1".equals(b.getString("isFree")) && !isVip(d, sid) && !tried(d, sid, bookId)) {
            throw new Fail("开通绘本会员后才能阅读");
        }
        return b;
    }

    /** Whether the student may use the picture-book service now (own, bundle or membership). */
    private static boolean isVip(Data d, long sid) {
        String code = part(d).getString("serviceCode");
        for (Object o : VipPaths.part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            if (code != null && code.equals(s.getString("serviceCode"))) {
                return VipPaths.accessUntil(d, sid, s.getLongValue("serviceId")) > 0;
            }
        }
        return false;
    }

    /** Whether the student used a trial of the service on this book. */
    private static boolean tried(Data d, long sid, long bookId) {
        String code = part(d).getString("serviceCode");
        for (Object o : VipPaths.part(d).getJSONArray("experiences")) {
            JSONObject e = (JSONObject) o;
            if (e.getLongValue("studentUserId") == sid && String.valueOf(bookId).equals(e.getString("contentId"))
                    && (code.equals(e.getString("serviceCode")) || code.equals(e.getString("moduleCode")))) {
                return true;
            }
        }
        return false;
    }

    /** The student's record of a book: readFlag, answerFlag, score, errorCnt, rewardFlag, answers. */
    private static JSONObject record(Data d, long sid, long bookId) {
        JSONObject all = part(d).getJSONObject("records");
        JSONObject mine = all.getJSONObject(String.valueOf(sid));
        if (mine == null) {
            mine = new JSONObject(true);
            all.put(String.valueOf(sid), mine);
        }
        JSONObject r = mine.getJSONObject(String.valueOf(bookId));
        if (r == null) {
            r = new JSONObject(true);
            mine.put(String.valueOf(bookId), r);
        }
        return r;
    }

    private static JSONObject homeworkRecord(Data d, long homeworkId, long sid) {
        JSONObject all = part(d).getJSONObject("homeworkRecords");
        String key = homeworkId + "_" + sid;
        JSONObject r = all.getJSONObject(key);
        if (r == null) {
            r = new JSONObject(true);
            all.put(key, r);
        }
        return r;
    }

    /** The picture-book homework (type 6) set to one of the student's classes. */
    private static JSONObject homework(Call c) {
        JSONObject s = c.student();
        JSONObject h = c.data.homework(c.need("homeworkId"));
        if (h == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))
                || !"6".equals(h.getString("homeworkType"))) {
            throw new Fail("作业不存在");
        }
        return h;
    }

    /** A book as the lists show it, with the student's reading and score (-1 while not answered). */
    private static JSONObject summary(Data d, JSONObject b, JSONObject r) {
        JSONObject v = new JSONObject(true);
        v.put("bookId", b.getLongValue("bookId"));
        v.put("bookName", b.getString("bookName"));
        v.put("image", b.getString("image"));
        v.put("isFree", b.getString("isFree"));
        JSONArray topics = new JSONArray();
        JSONArray ids = b.getJSONArray("topicIds");
        for (Object o : part(d).getJSONArray("topics")) {
            if (Data.has(ids, ((JSONObject) o).getLongValue("topicId"))) {
                topics.add(o);
            }
        }
        v.put("topics", topics);
        boolean answered = "1".equals(r.getString("answerFlag"));
        v.put("score", answered ? r.getIntValue("score") : -1);
        v.put("readFlag", "1".equals(r.getString("readFlag")) ? "1" : "0");
        v.put("answerFlag", answered ? "1" : "0");
        v.put("rewardFlag", "1".equals(r.getString("rewardFlag")) ? "1" : "0");
        v.put("errorCnt", answered ? r.getIntValue("errorCnt") : 0);
        int g = Math.max(1, Math.min(GRADES.length, parse(b.getString("grade"))));
        v.put("gradeTermStr", GRADES[g - 1] + "年级" + ("1".equals(b.getString("term")) ? "上册" : "下册"));
        v.put("vocabularyNum", b.getJSONArray("words") == null ? 0 : b.getJSONArray("words").size());
        return v;
    }

    /** The summary with the pages (picture, audio, text) and the new words, with file sizes. */
    private static JSONObject detail(Data d, JSONObject b, JSONObject r) {
        JSONObject v = summary(d, b, r);
        JSONArray pages = new JSONArray();
        for (Object o : b.getJSONArray("pages")) {
            JSONObject pg = (JSONObject) o;
            JSONObject x = new JSONObject(true);
            x.put("image", pg.getString("image"));
            x.put("audio", pg.getString("audio"));
            x.put("imageSize", size(d, pg.getString("image")));
            x.put("audioSize", size(d, pg.getString("audio")));
            x.put("original", pg.getString("original"));
            x.put("translate", pg.getString("translate"));
            pages.add(x);
        }
        v.put("bookPages", pages);
        JSONArray words = new JSONArray();
        for (Object o : b.getJSONArray("words")) {
            JSONObject w = (JSONObject) o;
            JSONObject x = new JSONObject(true);
            x.put("text", w.getString("text"));
            x.put("explanation", w.getString("explanation"));
            x.put("audio", w.getString("audio"));
            x.put("audioSize", size(d, w.getString("audio")));
            words.add(x);
        }
        v.put("bookWords", words);
        return v;
    }

    /**
     * The book's questions with their options (answerId, seq, type, title, correctFlag) and, from the
     * marked answers, userAnswer and resultFlag ("-1" not answered) and, for homework, userCorrectFlag.
     */
    private static JSONArray questionsOf(JSONObject b, JSONObject answers, boolean homework) {
        JSONArray out = new JSONArray();
        int no = 0;
        for (Object o : b.getJSONArray("questions")) {
            JSONObject q = (JSONObject) o;
            JSONObject v = new JSONObject(true);
            v.put("questionId", q.getLongValue("questionId"));
            v.put("questionNo", ++no);
            v.put("questionType", q.getIntValue("questionType"));
            v.put("summarize", q.getString("summarize"));
            v.put("image", q.containsKey("image") ? q.getString("image") : "");
            v.put("imageWidth", q.getIntValue("imageWidth"));
            v.put("imageHeight", q.getIntValue("imageHeight"));
            JSONArray options = new JSONArray();
            for (Object x : q.getJSONArray("answers")) {
                JSONObject a = (JSONObject) x;
                JSONObject ov = new JSONObject(true);
                ov.put("answerId", q.getLongValue("questionId") * 10 + a.getIntValue("seq"));
                ov.put("seq", a.getIntValue("seq"));
                ov.put("answerType", a.getIntValue("answerType"));
                ov.put("answerTitle", a.getString("answerTitle"));
                ov.put("correctFlag", a.getIntValue("correctFlag"));
                options.add(ov);
            }
            v.put("answers", options);
            JSONObject mine = answers == null ? null : answers.getJSONObject(String.valueOf(q.getLongValue("questionId")));
            v.put("userAnswer", mine == null ? new JSONArray() : mine.getJSONArray("userAnswer"));
            v.put("resultFlag", mine == null ? "-1" : mine.getString("resultFlag"));
            if (homework) {
                v.put("userCorrectFlag", mine == null ? "-1" : mine.getString("userCorrectFlag"));
            }
            out.add(v);
        }
        return out;
    }

    /** The submitted answers: a JSON text or array of {questionId, userAnswer:[seq as text]}. */
    private static JSONArray answers(Call c) {
        Object a = c.params.get("answers");
        if (a instanceof JSONArray) {
            return (JSONArray) a;
        }
        try {
            JSONArray parsed = a == null ? null : JSON.parseArray(String.valueOf(a));
            return parsed == null ? new JSONArray() : parsed;
        } catch (RuntimeException e) {
            throw new Fail("答案格式错误");
        }
    }

    /** Marks each answer of a question of the book: right when the chosen options are the right ones. */
    private static JSONObject mark(JSONObject b, JSONArray answers) {
        JSONObject out = new JSONObject(true);
        for (Object o : answers) {
            JSONObject a = (JSONObject) o;
            long qid = a.getLongValue("questionId");
            JSONObject q = null;
            for (Object x : b.getJSONArray("questions")) {
                if (((JSONObject) x).getLongValue("questionId") == qid) {
                    q = (JSONObject) x;
                }
            }
            if (q == null) {
                continue;
            }
            List<Integer> chosen = new ArrayList<Integer>();
            JSONArray ua = a.getJSONArray("userAnswer");
            for (int i = 0; ua != null && i < ua.size(); i++) {
                int seq = parse(ua.getString(i));
                if (!chosen.contains(seq)) {
                    chosen.add(seq);
                }
            }
            boolean right = !chosen.isEmpty();
            int correct = 0;
            for (Object x : q.getJSONArray("answers")) {
                JSONObject opt = (JSONObject) x;
                boolean isRight = opt.getIntValue("correctFlag") == 1;
                correct += isRight ? 1 : 0;
                if (isRight != chosen.contains(opt.getIntValue("seq"))) {
                    right = false;
                }
            }
            right &= chosen.size() <= correct;
            JSONObject m = new JSONObject(true);
            m.put("userAnswer", new JSONArray(new ArrayList<Object>(chosen)));
            m.put("resultFlag", right ? "1" : "0");
            out.put(String.valueOf(qid), m);
        }
        return out;
    }

    /**
     * The submission's result: rewardFlag "2" with the points when the reward is earned now (once per
     * record), "1" when it was earned before, else "0".
     */
    private static JSONObject result(Data d, JSONObject r, int score, boolean earned) {
        JSONObject out = new JSONObject(true);
        out.put("score", score);
        if ("1".equals(r.getString("rewardFlag"))) {
            out.put("rewardFlag", "1");
        } else if (earned) {
            r.put("rewardFlag", "1");
            out.put("rewardFlag", "2");
            JSONObject reward = new JSONObject(true);
            reward.put("point", part(d).getIntValue("rewardPoint"));
            out.put("reward", reward);
        } else {
            out.put("rewardFlag", "0");
        }
        return out;
    }

    private static long size(Data d, String url) {
        if (url == null || !url.startsWith("/files/")) {
            return 0;
        }
        byte[] f = d.file(url.substring("/files/".length()));
        return f == null ? 0 : f.length;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s == null ? "" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
