// Stands in for the backend server's Chinese characters paths (self study /sl/cw/... and the
// homework ones /hw/cw/word/detail, /hw/cw/lesson/pinyin, /hw/cw/s/finish/one/word): the books by
// grade, a book's units and lessons with the student's counts, a lesson's characters or pinyin, one
// character's detail with its stroke data, studying a character, the student's collected characters
// (add, cancel, list), the learned and all characters of a book and searching a character in a book
// series. Books, units, lessons, words (stroke outlines and medians, see DrawFontView), collections,
// learned marks and lesson scores come from stubs/server/character.json beside the seed and are kept
// in the server's data under "character". Whether the student is VIP comes from the VIP part, whose
// trial check this part extends: a free lesson may be studied without VIP.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class CharacterPaths {

    private static final String[] GRADES = {"一", "二", "三", "四", "五", "六"};

    static void register(Map<String, Handler> paths) {
        paths.put("/sl/cw/books", CharacterPaths::books);
        paths.put("/sl/cw/index", CharacterPaths::index);
        paths.put("/sl/cw/lesson", CharacterPaths::lesson);
        paths.put("/sl/cw/word/detail", c -> detail(c, true));
        paths.put("/hw/cw/word/detail", c -> detail(c, false));
        paths.put("/sl/cw/lesson/pinyin", c -> pinyin(c, true));
        paths.put("/hw/cw/lesson/pinyin", c -> pinyin(c, false));
        paths.put("/sl/cw/finish/one/word", c -> finish(c, false));
        paths.put("/hw/cw/s/finish/one/word", c -> finish(c, true));
        paths.put("/sl/cw/word/addFav", CharacterPaths::addFav);
        paths.put("/sl/cw/word/cancelFav", CharacterPaths::cancelFav);
        paths.put("/sl/cw/word/favList", CharacterPaths::favList);
        paths.put("/sl/cw/word/learnedList", CharacterPaths::learnedList);
        paths.put("/sl/cw/word/allWordList", CharacterPaths::allWordList);
        paths.put("/sl/cw/word/search", CharacterPaths::search);
        // 免费课不用开通：识字的体验检查对免费课答 moduleFlag 1（VipPaths 先注册了这个路径）
        Handler check = paths.get("/vip/experience/check/410");
        if (check != null) {
            paths.put("/vip/experience/check/410", c -> freeLesson(c, check.handle(c)));
        }
    }

    /** moduleCode chinese_word, contentId (a lessonId): a free lesson (isFree 1) may be studied without VIP. */
    static Object freeLesson(Call c, Object out) {
        JSONObject l = find(c.data, "lessons", "lessonId", c.lng("contentId", 0));
        if ("chinese_word".equals(c.str("moduleCode")) && l != null && l.getIntValue("isFree") == 1) {
            ((JSONObject) out).put("moduleFlag", 1);
        }
        return out;
    }

    /** No parameters: grades "1".."6", each with its books (empty when it has none). */
    static Object books(Call c) {
        JSONArray grades = new JSONArray();
        for (int g = 1; g <= 6; g++) {
            JSONArray books = new JSONArray();
            for (Object o : list(c.data, "books")) {
                JSONObject b = (JSONObject) o;
                if (String.valueOf(g).equals(b.getString("grade"))) {
                    books.add(book(b));
                    books.getJSONObject(books.size() - 1).put("image", c.url(b.getString("image")));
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

    /**
     * studentUserId, bookId (absent: the book the student chose last, else the one of his grade and
     * the current term, else the first): the book's units and lessons and the student's counts.
     */
    static Object index(Call c) {
        JSONObject student = c.student();
        long sid = student.getLongValue("userId");
        JSONObject p = part(c.data);
        JSONObject chosen = p.getJSONObject("chosenBooks");
        JSONObject book = find(c.data, "books", "bookId", c.lng("bookId", 0));
        if (book != null) {
            chosen.put(String.valueOf(sid), book.getLongValue("bookId"));
        } else {
            book = find(c.data, "books", "bookId", chosen.getLongValue(String.valueOf(sid)));
        }
        if (book == null) {
            int month = java.time.LocalDate.now().getMonthValue();
            String term = month >= 2 && month < 8 ? "2" : "1";
            JSONObject ofGrade = null;
            for (Object o : list(c.data, "books")) {
                JSONObject b = (JSONObject) o;
                if (b.getString("grade") != null && b.getString("grade").equals(student.getString("grade"))) {
                    if (book == null && term.equals(b.getString("term"))) {
                        book = b;
                    }
                    if (ofGrade == null) {
                        ofGrade = b;
                    }
                }
            }
            if (book == null) {
                book = ofGrade;
            }
        }
        if (book == null && !list(c.data, "books").isEmpty()) {
            book = list(c.data, "books").getJSONObject(0);
        }
        if (book == null) {
            throw new Fail("暂无教材");
        }
        long bookId = book.getLongValue("bookId");
        long lastLesson = lastStudiedLesson(c.data, sid, bookId);
        JSONArray units = new JSONArray();
        boolean anyCurrent = false;
        for (JSONObject u : unitsOf(c.data, bookId)) {
            JSONArray lessons = new JSONArray();
            boolean current = false;
            for (JSONObject l : lessonsOf(c.data, u.getLongValue("unitId"))) {
                JSONObject v = new JSONObject(true);
                v.put("lessonId", l.getLongValue("lessonId"));
                v.put("lessonName", l.getString("lessonName"));
                v.put("isFree", l.getIntValue("isFree"));
                int score = score(c.data, sid, l.getLongValue("lessonId"));
                v.put("score", score >= 0 ? String.valueOf(score) : "");
                v.put("current", l.getLongValue("lessonId") == lastLesson ? 1 : 0);
                current |= l.getLongValue("lessonId") == lastLesson;
                lessons.add(v);
            }
            JSONObject uv = new JSONObject(true);
            uv.put("unitId", u.getLongValue("unitId"));
            uv.put("unitName", u.getString("unitName"));
            uv.put("isFree", u.getString("isFree"));
            uv.put("current", current ? 1 : 0);
            uv.put("lessons", lessons);
            anyCurrent |= current;
            units.add(uv);
        }
        if (!anyCurrent && !units.isEmpty()) {
            units.getJSONObject(0).put("current", 1);
        }
        List<JSONObject> all = charactersOf(c.data, bookId);
        int learned = 0;
        for (JSONObject w : all) {
            learned += learned(c.data, sid, w.getLongValue("lessonWordId")) ? 1 : 0;
        }
        JSONObject series = find(c.data, "series", "seriesId", book.getLongValue("seriesId"));
        JSONObject out = new JSONObject(true);
        out.put("bookId", bookId);
        out.put("bookName", bookName(book));
        out.put("bookGrade", book.getString("grade"));
        out.put("seriesId", book.getLongValue("seriesId"));
        out.put("seriesName", series == null ? "" : series.getString("seriesName"));
        out.put("learnedWordCount", learned);
        out.put("favWordCount", favsOf(c.data, sid).size());
        out.put("allWordCount", all.size());
        out.put("isVip", vip(c.data, sid) ? "1" : "0");
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("priceDescription", p.getString("priceDescription"));
        out.put("units", units);
        return out;
    }

    /** studentUserId, lessonId: the lesson's characters (or pinyin) with learned marks, score and reward. */
    static Object lesson(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject l = lessonOrFail(c.data, c.need("lessonId"));
        JSONObject book = bookOfLesson(c.data, l);
        JSONArray words = new JSONArray();
        for (JSONObject w : wordsOf(c.data, l.getLongValue("lessonId"))) {
            words.add(brief(c.data, w, sid));
        }
        int score = score(c.data, sid, l.getLongValue("lessonId"));
        JSONObject out = new JSONObject(true);
        out.put("wordType", l.getIntValue("wordType"));
        out.put("bookName", bookName(book));
        out.put("gradeTermStr", gradeTerm(book));
        out.put("lessonName", l.getString("lessonName"));
        out.put("score", score);
        out.put("rewardFlag", score >= 100 ? "1" : "0");
        out.put("words", words);
        return out;
    }

    /** lessonWordId (studentUserId): one character with its strokes, the rules, the domain and VIP state. */
    static Object detail(Call c, boolean auto) {
        JSONObject w = wordOrFail(c.data, c.need("lessonWordId"));
        JSONObject student = auto ? c.student() : optStudent(c);
        long sid = student == null ? 0 : student.getLongValue("userId");
        JSONObject p = part(c.data);
        JSONObject word = (JSONObject) w.clone();
        word.put("favFlag", fav(c.data, sid, w.getLongValue("lessonWordId")) != null ? "1" : "0");
        JSONObject out = new JSONObject(true);
        out.put("word", word);
        out.put("wordRules", p.getJSONObject("wordRules"));
        out.put("domain", c.url(p.getString("domain")));
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("isVip", sid > 0 && vip(c.data, sid) ? "1" : "0");
        return out;
    }

    /** lessonId (studentUserId): the lesson's pinyin with strokes and learned marks, and its reading pages. */
    static Object pinyin(Call c, boolean auto) {
        JSONObject l = lessonOrFail(c.data, c.need("lessonId"));
        JSONObject student = auto ? c.student() : optStudent(c);
        long sid = student == null ? 0 : student.getLongValue("userId");
        JSONObject p = part(c.data);
        JSONArray pinyins = new JSONArray();
        for (JSONObject w : wordsOf(c.data, l.getLongValue("lessonId"))) {
            JSONObject v = new JSONObject(true);
            v.put("lessonWordId", w.getLongValue("lessonWordId"));
            v.put("wordName", w.getString("wordName"));
            v.put("sound1", w.getString("sound1"));
            v.put("strokeData", w.getString("strokeData"));
            v.put("medianData", w.getString("medianData"));
            v.put("learned", learned(c.data, sid, w.getLongValue("lessonWordId")) ? "1" : "0");
            pinyins.add(v);
        }
        JSONArray pages = new JSONArray();
        JSONArray contents = l.getJSONArray("pages");
        for (int i = 0; contents != null && i < contents.size(); i++) {
            JSONObject page = new JSONObject(true);
            page.put("content", contents.getString(i));
            pages.add(page);
        }
        JSONObject out = new JSONObject(true);
        out.put("pinYins", pinyins);
        out.put("pinYinPages", pages);
        out.put("domain", c.url(p.getString("domain")));
        out.put("wordRules", p.getJSONObject("wordRules"));
        return out;
    }

    /** studentUserId, lessonWordId, wordType (homeworkId): marks the character (or pinyin) learned. */
    static Object finish(Call c, boolean homework) {
        long sid = c.student().getLongValue("userId");
        long wid = wordOrFail(c.data, c.need("lessonWordId")).getLongValue("lessonWordId");
        long homeworkId = homework ? c.need("homeworkId") : 0;
        for (Object o : list(c.data, "learned")) {
            JSONObject e = (JSONObject) o;
            if (e.getLongValue("studentUserId") == sid && e.getLongValue("lessonWordId") == wid
                    && e.getLongValue("homeworkId") == homeworkId) {
                e.put("time", Data.now());
                return "";
            }
        }
        JSONObject e = new JSONObject(true);
        e.put("studentUserId", sid);
        e.put("lessonWordId", wid);
        e.put("wordType", c.num("wordType", 1));
        e.put("homeworkId", homeworkId);
        e.put("time", Data.now());
        list(c.data, "learned").add(e);
        return "";
    }

    /** studentUserId, lessonWordId: puts the character in the student's character book. */
    static Object addFav(Call c) {
        long sid = c.student().getLongValue("userId");
        long wid = wordOrFail(c.data, c.need("lessonWordId")).getLongValue("lessonWordId");
        if (fav(c.data, sid, wid) == null) {
            long id = 0;
            for (Object o : list(c.data, "favs")) {
                id = Math.max(id, ((JSONObject) o).getLongValue("favId"));
            }
            JSONObject f = new JSONObject(true);
            f.put("favId", id + 1);
            f.put("studentUserId", sid);
            f.put("lessonWordId", wid);
            list(c.data, "favs").add(f);
        }
        return "";
    }

    /** studentUserId, lessonWordId: takes the character out of the character book. */
    static Object cancelFav(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject f = fav(c.data, sid, c.need("lessonWordId"));
        if (f == null) {
            throw new Fail("该字不在生字本中");
        }
        list(c.data, "favs").remove(f);
        return "";
    }

    /** studentUserId: the collected characters, newest first. */
    static Object favList(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONArray out = new JSONArray();
        List<JSONObject> favs = favsOf(c.data, sid);
        for (int i = favs.size() - 1; i >= 0; i--) {
            JSONObject w = find(c.data, "words", "lessonWordId", favs.get(i).getLongValue("lessonWordId"));
            if (w != null) {
                JSONObject v = brief(c.data, w, sid);
                v.put("favId", favs.get(i).getLongValue("favId"));
                out.add(v);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("favList", out);
        return r;
    }

    /** studentUserId, bookId: the book's characters the student has learned. */
    static Object learnedList(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONArray out = new JSONArray();
        for (JSONObject w : charactersOf(c.data, c.need("bookId"))) {
            if (learned(c.data, sid, w.getLongValue("lessonWordId"))) {
                out.add(brief(c.data, w, sid));
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("learnedWordList", out);
        return r;
    }

    /** studentUserId, bookId: the book's character lessons, each with its characters and learned marks. */
    static Object allWordList(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONArray out = new JSONArray();
        for (JSONObject u : unitsOf(c.data, c.need("bookId"))) {
            for (JSONObject l : lessonsOf(c.data, u.getLongValue("unitId"))) {
                if (l.getIntValue("wordType") != 1) {
                    continue;
                }
                JSONArray words = new JSONArray();
                for (JSONObject w : wordsOf(c.data, l.getLongValue("lessonId"))) {
                    words.add(brief(c.data, w, sid));
                }
                JSONObject v = new JSONObject(true);
                v.put("lessonId", l.getLongValue("lessonId"));
                v.put("lessonName", l.getString("lessonName"));
                v.put("wordList", words);
                out.add(v);
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("allLessonWordList", out);
        return r;
    }

    /**
     * seriesId, word: the characters of the series' books that the text holds, or whose pinyin it is
     * (tone marks optional).
     */
    static Object search(Call c) {
        String q = c.str("word");
        if (q.isEmpty()) {
            throw new Fail("请输入搜索生字");
        }
        long seriesId = c.lng("seriesId", 0);
        JSONObject student = optStudent(c);
        long sid = student == null ? 0 : student.getLongValue("userId");
        JSONArray out = new JSONArray();
        for (Object o : list(c.data, "books")) {
            JSONObject b = (JSONObject) o;
            if (seriesId > 0 && b.getLongValue("seriesId") != seriesId) {
                continue;
            }
            for (JSONObject w : charactersOf(c.data, b.getLongValue("bookId"))) {
                String name = w.getString("wordName");
                String py = w.getString("pinyin");
                if (q.contains(name) || q.equalsIgnoreCase(py) || q.equalsIgnoreCase(plain(py))) {
                    out.add(brief(c.data, w, sid));
                }
            }
        }
        JSONObject r = new JSONObject(true);
        r.put("result", out);
        return r;
    }

    // ---------------------------------------------------------------- helpers

    /** The part's data, read from character.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("character");
        if (p == null) {
            p = d.readBeside("character.json");
            for (String key : new String[]{"series", "books", "units", "lessons", "words", "favs", "learned", "scores"}) {
                if (p.getJSONArray(key) == null) {
                    p.put(key, new JSONArray());
                }
            }
            if (p.getJSONObject("chosenBooks") == null) {
                p.put("chosenBooks", new JSONObject(true));
            }
            d.seed.put("character", p);
        }
        return p;
    }

    private static JSONArray list(Data d, String key) {
        return part(d).getJSONArray(key);
    }

    private static JSONObject find(Data d, String list, String key, long id) {
        for (Object o : list(d, list)) {
            if (((JSONObject) o).getLongValue(key) == id) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject lessonOrFail(Data d, long lessonId) {
        JSONObject l = find(d, "lessons", "lessonId", lessonId);
        if (l == null) {
            throw new Fail("课文不存在");
        }
        return l;
    }

    private static JSONObject wordOrFail(Data d, long lessonWordId) {
        JSONObject w = find(d, "words", "lessonWordId", lessonWordId);
        if (w == null) {
            throw new Fail("生字不存在");
        }
        return w;
    }

    /** The student asked about when the request names one or a session knows one, else null. */
    private static JSONObject optStudent(Call c) {
        try {
            return c.student();
        } catch (Fail f) {
            return null;
        }
    }

    private static List<JSONObject> select(Data d, String list, String key, long id) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : list(d, list)) {
            if (((JSONObject) o).getLongValue(key) == id) {
                out.add((JSONObject) o);
            }
        }
        return out;
    }

    private static List<JSONObject> unitsOf(Data d, long bookId) {
        return select(d, "units", "bookId", bookId);
    }

    private static List<JSONObject> lessonsOf(Data d, long unitId) {
        return select(d, "lessons", "unitId", unitId);
    }

    private static List<JSONObject> wordsOf(Data d, long lessonId) {
        return select(d, "words", "lessonId", lessonId);
    }

    /** The characters (not pinyin) of a book, lesson by lesson. */
    private static List<JSONObject> charactersOf(Data d, long bookId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject u : unitsOf(d, bookId)) {
            for (JSONObject l : lessonsOf(d, u.getLongValue("unitId"))) {
                if (l.getIntValue("wordType") == 1) {
                    out.addAll(wordsOf(d, l.getLongValue("lessonId")));
                }
            }
        }
        return out;
    }

    private static JSONObject bookOfLesson(Data d, JSONObject lesson) {
        JSONObject u = find(d, "units", "unitId", lesson.getLongValue("unitId"));
        return u == null ? null : find(d, "books", "bookId", u.getLongValue("bookId"));
    }

    private static JSONObject book(JSONObject b) {
        JSONObject v = new JSONObject(true);
        v.put("bookId", b.getLongValue("bookId"));
        v.put("grade", b.getString("grade"));
        v.put("name", b.getString("name"));
        v.put("term", b.getString("term"));
        v.put("image", b.getString("image"));
        return v;
    }

    /** "语文（人教版）一年级上册" */
    private static String bookName(JSONObject b) {
        return b == null ? "" : b.getString("name") + gradeTerm(b);
    }

    private static String gradeTerm(JSONObject b) {
        if (b == null) {
            return "";
        }
        int g = b.getIntValue("grade");
        return (g >= 1 && g <= 6 ? GRADES[g - 1] + "年级" : "") + ("1".equals(b.getString("term")) ? "上册" : "下册");
    }

    /** A list item: the character with its lesson, book and the student's learned mark. */
    private static JSONObject brief(Data d, JSONObject w, long sid) {
        JSONObject l = find(d, "lessons", "lessonId", w.getLongValue("lessonId"));
        JSONObject v = new JSONObject(true);
        v.put("lessonWordId", w.getLongValue("lessonWordId"));
        v.put("wordName", w.getString("wordName"));
        v.put("pinyin", w.getString("pinyin"));
        v.put("lessonId", w.getLongValue("lessonId"));
        v.put("lessonName", l == null ? "" : l.getString("lessonName"));
        v.put("bookName", l == null ? "" : bookName(bookOfLesson(d, l)));
        v.put("learned", learned(d, sid, w.getLongValue("lessonWordId")) ? "1" : "0");
        v.put("wordRequired", w.getIntValue("wordRequired"));
        return v;
    }

    private static boolean learned(Data d, long sid, long lessonWordId) {
        for (Object o : list(d, "learned")) {
            JSONObject e = (JSONObject) o;
            if (e.getLongValue("studentUserId") == sid && e.getLongValue("lessonWordId") == lessonWordId) {
                return true;
            }
        }
        return false;
    }

    /** The lesson of the character the student studied last in the book, 0 when none. */
    private static long lastStudiedLesson(Data d, long sid, long bookId) {
        long lesson = 0;
        String time = "";
        for (Object o : list(d, "learned")) {
            JSONObject e = (JSONObject) o;
            JSONObject w = find(d, "words", "lessonWordId", e.getLongValue("lessonWordId"));
            JSONObject l = w == null ? null : find(d, "lessons", "lessonId", w.getLongValue("lessonId"));
            JSONObject b = l == null ? null : bookOfLesson(d, l);
            String t = e.getString("time") == null ? "" : e.getString("time");
            if (e.getLongValue("studentUserId") == sid && b != null && b.getLongValue("bookId") == bookId && t.compareTo(time) >= 0) {
                lesson = l.getLongValue("lessonId");
                time = t;
            }
        }
        return lesson;
    }

    /** The student's practice score of the lesson, -1 when he has none. */
    private static int score(Data d, long sid, long lessonId) {
        for (Object o : list(d, "scores")) {
            JSONObject s = (JSONObject) o;
            if (s.getLongValue("studentUserId") == sid && s.getLongValue("lessonId") == lessonId) {
                return s.getIntValue("score");
            }
        }
        return -1;
    }

    private static List<JSONObject> favsOf(Data d, long sid) {
        return select(d, "favs", "studentUserId", sid);
    }

    private static JSONObject fav(Data d, long sid, long lessonWordId) {
        for (JSONObject f : favsOf(d, sid)) {
            if (f.getLongValue("lessonWordId") == lessonWordId) {
                return f;
            }
        }
        return null;
    }

    /** Whether the student may use the characters service (own, bundle or membership; see VipPaths). */
    private static boolean vip(Data d, long sid) {
        String code = part(d).getString("serviceCode");
        for (Object o : VipPaths.part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            if (code != null && code.equals(s.getString("serviceCode"))) {
                return VipPaths.accessUntil(d, sid, s.getLongValue("serviceId")) > 0;
            }
        }
        return false;
    }

    /** Pinyin without tone marks: "dà" -> "da", "lǜ" -> "lü". */
    private static String plain(String pinyin) {
        if (pinyin == null) {
            return "";
        }
        String s = Normalizer.normalize(pinyin, Normalizer.Form.NFD);
        return Normalizer.normalize(s.replaceAll("[\u0300\u0301\u030c\u0304]", ""), Normalizer.Form.NFC);
    }
}
