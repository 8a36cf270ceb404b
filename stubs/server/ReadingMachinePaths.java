// Stands in for the backend server's reading machine paths (/sl/en/click/..., the english_click_read
// module): the books by grade, the student's home (book, last lesson, daily task, box, wrong count),
// the pages with their touch areas and sounds, following the reading with saved scores, the lesson's
// score page, the spoken-English units and lessons, the pronunciations to correct, listening to
// classmates and giving them flowers (paid in U coins), the monthly achievement ranks and the word
// lists. The books come from stubs/server/readingmachine.json beside the seed (sounds and page images
// under files/rm/); the students' records are kept in the server's data under "readingmachine".
// Units that are not free need the english_click_read service (VipPaths.accessUntil).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class ReadingMachinePaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/sl/en/click/books", ReadingMachinePaths::books);
        paths.put("/sl/en/click/index", ReadingMachinePaths::index);
        paths.put("/sl/en/click/page/bubbles", ReadingMachinePaths::bubbles);
        paths.put("/sl/en/click/book/resource", ReadingMachinePaths::resource);
        paths.put("/sl/en/click/book/units", ReadingMachinePaths::bookUnits);
        paths.put("/sl/en/click/save/last/lesson", ReadingMachinePaths::saveLastLesson);
        paths.put("/sl/en/click/save/click/count", ReadingMachinePaths::saveClickCount);
        paths.put("/sl/en/click/get/day/award", ReadingMachinePaths::dayAward);
        paths.put("/sl/en/click/words", ReadingMachinePaths::words);
        paths.put("/sl/en/click/bar/units/info", ReadingMachinePaths::unitsInfo);
        paths.put("/sl/en/click/bar/contents/info", ReadingMachinePaths::contents);
        paths.put("/sl/en/click/bar/saveScore", ReadingMachinePaths::saveScore);
        paths.put("/sl/en/click/bar/batchSaveScore", ReadingMachinePaths::batchSaveScore);
        paths.put("/sl/en/click/bar/getScore", ReadingMachinePaths::getScore);
        paths.put("/sl/en/click/bar/correctionList", ReadingMachinePaths::correctionList);
        paths.put("/sl/en/click/bar/othersAudio", ReadingMachinePaths::othersAudio);
        paths.put("/sl/en/click/bar/audioList", ReadingMachinePaths::audioList);
        paths.put("/sl/en/click/bar/saveFlowers", ReadingMachinePaths::saveFlowers);
        paths.put("/sl/en/click/bar/rank", ReadingMachinePaths::rank);
    }

    /** The books of each grade, grades 1 to 6 in order. */
    static Object books(Call c) {
        JSONObject p = part(c.data);
        JSONArray grades = new JSONArray();
        for (Object g : p.getJSONArray("grades")) {
            JSONArray list = new JSONArray();
            for (Object o : p.getJSONArray("books")) {
                JSONObject b = (JSONObject) o;
                if (String.valueOf(g).equals(b.getString("grade"))) {
                    list.add(book(b));
                }
            }
            JSONObject grade = new JSONObject(true);
            grade.put("grade", g);
            grade.put("books", list);
            grades.add(grade);
        }
        JSONObject out = new JSONObject(true);
        out.put("grades", grades);
        return out;
    }

    /**
     * studentUserId, bookId (0: the student's book): the book (which becomes the student's), the
     * lesson read last, today's clicks against the task, the box and the pronunciations to correct.
     */
    static Object index(Call c) {
        JSONObject p = part(c.data);
        JSONObject student = c.student();
        long sid = student.getLongValue("userId");
        JSONObject st = state(p, sid);
        JSONObject b = bookOf(p, c.lng("bookId", 0));
        if (b == null) {
            b = bookOf(p, st.getLongValue("bookId"));
        }
        // A student without a book starts on the first book of his grade, else the first book.
        for (Object o : p.getJSONArray("books")) {
            if (b == null && ((JSONObject) o).getString("grade").equals(student.getString("grade"))) {
                b = (JSONObject) o;
            }
        }
        if (b == null && !p.getJSONArray("books").isEmpty()) {
            b = p.getJSONArray("books").getJSONObject(0);
        }
        if (b == null) {
            throw new Fail("没有课本");
        }
        st.put("bookId", b.getLongValue("bookId"));
        JSONObject last = st.getJSONObject("lastLessons") == null ? null : st.getJSONObject("lastLessons").getJSONObject(b.getString("bookId"));
        JSONObject[] at = last == null ? null : lesson(p, last.getLongValue("lessonId"));
        JSONObject unit = at != null ? at[1] : b.getJSONArray("units").getJSONObject(0);
        JSONObject lesson = at != null ? at[2] : unit.getJSONArray("lessons").getJSONObject(0);
        boolean vip = vip(c.data, sid);
        int words = 0;
        for (Object u : b.getJSONArray("units")) {
            words += ((JSONObject) u).getJSONArray("words").size();
        }
        JSONObject out = new JSONObject(true);
        out.put("book", book(b));
        out.put("unit", unitBean(unit));
        out.put("lesson", lessonBean(lesson));
        out.put("todayClickCount", todayClicks(st));
        out.put("taskClickCount", p.getIntValue("taskClickCount"));
        out.put("todayAwardStatus", today().equals(st.getString("awardDate")) ? "2"
                : todayClicks(st) >= p.getIntValue("taskClickCount") ? "1" : "0");
        out.put("clickBarWrongCount", wrongs(p, sid, "0").size());
        out.put("isVip", vip ? "1" : "0");
        out.put("isFree", "1".equals(unit.getString("isFree")) ? "1" : "0");
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("wordsCount", words);
        out.put("channel", p.getString("channel"));
        out.put("conf", JSON.toJSONString(p.getJSONObject("conf")));
        return out;
    }

    /** studentUserId, bookId: the book's units, lessons and pages with their touch areas. */
    static Object bubbles(Call c) {
        JSONObject p = part(c.data);
        JSONObject b = bookOrFail(p, c.lng("bookId", 0));
        JSONArray units = new JSONArray();
        for (Object u : b.getJSONArray("units")) {
            JSONObject unit = unitBean((JSONObject) u);
            JSONArray lessons = new JSONArray();
            for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                JSONObject lesson = lessonBean((JSONObject) l);
                JSONArray pages = new JSONArray();
                for (Object g : ((JSONObject) l).getJSONArray("pages")) {
                    JSONObject src = (JSONObject) g;
                    JSONArray bubbles = new JSONArray();
                    for (Object x : src.getJSONArray("bubbles")) {
                        JSONObject bubble = new JSONObject(true);
                        for (String k : new String[]{"text", "traText", "sound", "x", "y", "w", "h"}) {
                            bubble.put(k, ((JSONObject) x).get(k));
                        }
                        bubbles.add(bubble);
                    }
                    JSONObject content = new JSONObject(true);
                    content.put("bgUrl", src.getString("bgUrl"));
                    content.put("bubbleList", bubbles);
                    JSONObject page = new JSONObject(true);
                    page.put("pageId", src.getString("pageId"));
                    page.put("pageContent", content);
                    pages.add(page);
                }
                lesson.put("pages", pages);
                lessons.add(lesson);
            }
            unit.put("lessons", lessons);
            units.add(unit);
        }
        JSONObject out = new JSONObject(true);
        out.put("dataServer", p.getString("dataServer"));
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("isVip", vip(c.data, c.student().getLongValue("userId")) ? "1" : "0");
        out.put("units", units);
        return out;
    }

    /** bookId: the sounds of every page and their total size in MB (at least 1). */
    static Object resource(Call c) {
        JSONObject p = part(c.data);
        JSONObject b = bookOrFail(p, c.lng("bookId", 0));
        JSONArray pages = new JSONArray();
        long bytes = 0;
        for (Object u : b.getJSONArray("units")) {
            for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                for (Object g : ((JSONObject) l).getJSONArray("pages")) {
                    JSONArray audio = new JSONArray();
                    for (Object x : ((JSONObject) g).getJSONArray("bubbles")) {
                        String sound = ((JSONObject) x).getString("sound");
                        audio.add(sound);
                        byte[] f = c.data.file(p.getString("dataServer").substring("/files/".length()) + sound);
                        bytes += f == null ? 0 : f.length;
                    }
                    JSONObject page = new JSONObject(true);
                    page.put("pageId", ((JSONObject) g).getString("pageId"));
                    page.put("audio", audio);
                    pages.add(page);
                }
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("dataServer", p.getString("dataServer"));
        out.put("filesSize", Math.max(1, (int) ((bytes + (1 << 20) - 1) >> 20)));
        out.put("pages", pages);
        return out;
    }

    /** bookId, studentUserId: the book's units (for the word list). */
    static Object bookUnits(Call c) {
        JSONObject p = part(c.data);
        JSONObject b = bookOrFail(p, c.lng("bookId", 0));
        JSONArray units = new JSONArray();
        for (Object u : b.getJSONArray("units")) {
            units.add(unitBean((JSONObject) u));
        }
        JSONObject out = new JSONObject(true);
        out.put("serviceCode", p.getString("serviceCode"));
        out.put("isVip", vip(c.data, c.student().getLongValue("userId")) ? "1" : "0");
        out.put("units", units);
        return out;
    }

    /** studentUserId, bookId, unitId, lessonId: the lesson the reading machine opens next time. */
    static Object saveLastLesson(Call c) {
        JSONObject p = part(c.data);
        JSONObject st = state(p, c.student().getLongValue("userId"));
        JSONObject[] at = lesson(p, c.lng("lessonId", 0));
        if (at == null || at[0].getLongValue("bookId") != c.lng("bookId", 0)) {
            throw new Fail("课程不存在");
        }
        JSONObject last = st.getJSONObject("lastLessons");
        if (last == null) {
            last = new JSONObject(true);
            st.put("lastLessons", last);
        }
        JSONObject l = new JSONObject(true);
        l.put("unitId", at[1].getLongValue("unitId"));
        l.put("lessonId", at[2].getLongValue("lessonId"));
        last.put(at[0].getString("bookId"), l);
        return "";
    }

    /** studentUserId, todayClickCount: the sentences listened to today (never lowered). */
    static Object saveClickCount(Call c) {
        JSONObject st = state(part(c.data), c.student().getLongValue("userId"));
        int n = Math.max(todayClicks(st), c.num("todayClickCount", 0));
        st.put("clickDate", today());
        st.put("todayClickCount", n);
        return "";
    }

    /**
     * studentUserId: opens today's box once the task is done: status 1 with the points and
     * achievement given, 2 when already opened today, 3 while the task is not done.
     */
    static Object dayAward(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        JSONObject st = state(p, sid);
        JSONObject out = new JSONObject(true);
        if (today().equals(st.getString("awardDate"))) {
            out.put("status", "2");
        } else if (todayClicks(st) < p.getIntValue("taskClickCount")) {
            out.put("status", "3");
        } else {
            JSONObject award = p.getJSONObject("dayAward");
            st.put("awardDate", today());
            addPoints(c.data, sid, award.getIntValue("pointCount"), 0);
            addAchievement(p, sid, award.getIntValue("successCount"));
            out.put("status", "1");
            out.put("pointCount", award.getIntValue("pointCount"));
            out.put("successCount", award.getIntValue("successCount"));
        }
        return out;
    }

    /** studentUserId, bookId, unitId (0: the first unit): the unit's words with their sounds. */
    static Object words(Call c) {
        JSONObject p = part(c.data);
        JSONObject b = bookOrFail(p, c.lng("bookId", 0));
        JSONObject unit = b.getJSONArray("units").getJSONObject(0);
        for (Object u : b.getJSONArray("units")) {
            if (((JSONObject) u).getLongValue("unitId") == c.lng("unitId", 0)) {
                unit = (JSONObject) u;
            }
        }
        JSONArray list = new JSONArray();
        for (Object o : unit.getJSONArray("words")) {
            JSONObject w = (JSONObject) o;
            JSONObject word = new JSONObject(true);
            word.put("id", w.getLongValue("id"));
            word.put("text", w.getString("text"));
            word.put("explanation", w.getString("explanation"));
            word.put("sysAudio", p.getString("dataServer") + w.getString("sound"));
            list.add(word);
        }
        JSONObject out = new JSONObject(true);
        out.put("unitName", unit.getString("unitName"));
        out.put("wordList", list);
        return out;
    }

    /**
     * studentUserId, bookId: the units and lessons for spoken English with the student's lesson
     * score (empty until every sentence is read), flowers received and the lesson practised last.
     */
    static Object unitsInfo(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        JSONObject b = bookOrFail(p, c.lng("bookId", 0));
        long current = state(p, sid).getLongValue("spokenLessonId");
        JSONArray units = new JSONArray();
        for (Object u : b.getJSONArray("units")) {
            JSONObject unit = unitBean((JSONObject) u);
            JSONArray lessons = new JSONArray();
            for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                JSONObject src = (JSONObject) l;
                JSONObject lesson = lessonBean(src);
                Integer score = lessonScore(p, sid, src);
                lesson.put("score", score == null ? "" : String.valueOf(score));
                lesson.put("flowerCount", String.valueOf(flowers(p, sid, src.getLongValue("lessonId"))));
                if (src.getLongValue("lessonId") == current) {
                    lesson.put("current", 1);
                    unit.put("current", 1);
                }
                lessons.add(lesson);
            }
            unit.put("lessons", lessons);
            units.add(unit);
        }
        return units;
    }

    /** lessonId, studentUserId: the lesson's sentences with the student's last reading of each. */
    static Object contents(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        JSONObject[] at = lesson(p, c.lng("lessonId", 0));
        if (at == null) {
            throw new Fail("课程不存在");
        }
        boolean vip = vip(c.data, sid);
        JSONArray list = new JSONArray();
        for (JSONObject x : bubblesOf(at[2])) {
            list.add(sentence(p, sid, at, x, vip));
        }
        return list;
    }

    /**
     * studentUserId, lessonId (0 when correcting), module, type, id (the sentence), correct ("1"
     * when correcting), audioLength, audioFile, score, originalScore, errorCode, errorStatus,
     * scoreList, usedTime, channel: keeps the reading; the first reading of 85 or more earns
     * points and achievement. Sentences of a unit that is not free need the service.
     */
    static Object saveScore(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        JSONObject r = save(c, p, sid, c.params, "1".equals(c.str("correct")));
        JSONObject out = new JSONObject(true);
        out.put("id", r.getLongValue("id"));
        out.put("errorStatus", c.str("errorStatus"));
        out.put("hintMsg", r.getString("hintMsg"));
        return out;
    }

    /** lessonId, studentUserId, correct, scoreArr (the readings not saved yet), channel. */
    static Object batchSaveScore(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        Object arr = c.params.get("scoreArr");
        JSONArray list = arr instanceof String ? JSON.parseArray((String) arr) : (JSONArray) arr;
        for (int i = 0; list != null && i < list.size(); i++) {
            save(c, p, sid, list.getJSONObject(i), "1".equals(c.str("correct")));
        }
        return "";
    }

    /** studentUserId, lessonId, channel: the lesson's average and each sentence's reading. */
    static Object getScore(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        JSONObject[] at = lesson(p, c.lng("lessonId", 0));
        if (at == null) {
            throw new Fail("课程不存在");
        }
        boolean vip = vip(c.data, sid);
        JSONArray list = new JSONArray();
        int sum = 0;
        int n = 0;
        for (JSONObject x : bubblesOf(at[2])) {
            JSONObject s = sentence(p, sid, at, x, vip);
            JSONObject r = record(p, sid, x.getLongValue("id"));
            if (r != null) {
                sum += r.getIntValue("score");
                n++;
            }
            list.add(s);
        }
        JSONObject out = new JSONObject(true);
        out.put("avgScore", n == 0 ? "" : String.valueOf(sum / n));
        out.put("contentList", list);
        return out;
    }

    /**
     * state ("0" to correct, "1" corrected), studentUserId, pageNum: the student's pronunciations,
     * newest first, ten a page, with the count of that state.
     */
    static Object correctionList(Call c) {
        JSONObject p = part(c.data);
        long sid = c.student().getLongValue("userId");
        String state = "1".equals(c.str("state")) ? "1" : "0";
        boolean vip = vip(c.data, sid);
        List<JSONObject> all = wrongs(p, sid, state);
        int size = p.getIntValue("pageSize");
        int from = (Math.max(1, c.num("pageNum", 1)) - 1) * size;
        JSONArray list = new JSONArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            JSONObject w = all.get(i);
            JSONObject[] at = bubble(p, w.getLongValue("id"));
            if (at == null) {
                continue;
            }
            JSONObject s = sentence(p, sid, at, at[3], vip);
            s.put("date", w.getString("time").substring(0, 10));
            list.add(s);
        }
        JSONObject out = new JSONObject(true);
        out.put("count", all.size());
        out.put("list", list);
        out.put("isVip", vip ? "1" : "0");
        return out;
    }

    /**
     * scope ("2" the student's school, "1" everyone), studentUserId, lessonId: the students who
     * read the whole lesson, best first; the student comes first with his own rank (score -1 while
     * not read).
     */
    static Object othersAudio(Call c) {
        JSONObject p = part(c.data);
        JSONObject me = c.student();
        long sid = me.getLongValue("userId");
        JSONObject[] at = lesson(p, c.lng("lessonId", 0));
        if (at == null) {
            throw new Fail("课程不存在");
        }
        boolean school = "2".equals(c.str("scope"));
        List<JSONObject> done = new ArrayList<JSONObject>();
        for (Object o : c.data.list("users")) {
            JSONObject u = (JSONObject) o;
            if (!"S".equals(u.getString("userType")) || school && !String.valueOf(me.getString("schoolName")).equals(u.getString("schoolName"))) {
                continue;
            }
            Integer score = lessonScore(p, u.getLongValue("userId"), at[2]);
            if (score != null) {
                done.add(classmate(c.data, p, u, at[2].getLongValue("lessonId"), score));
            }
        }
        Collections.sort(done, (a, b) -> b.getIntValue("score") - a.getIntValue("score"));
        JSONArray out = new JSONArray();
        JSONObject mine = null;
        for (int i = 0; i < done.size(); i++) {
            done.get(i).put("rank", String.valueOf(i + 1));
            if (done.get(i).getLongValue("userId") == sid) {
                mine = done.get(i);
            }
        }
        if (mine == null) {
            mine = classmate(c.data, p, me, at[2].getLongValue("lessonId"), -1);
            mine.put("rank", "");
        }
        out.add(mine);
        for (JSONObject o : done) {
            if (o != mine) {
                out.add(o);
            }
        }
        for (Object o : out) {
            ((JSONObject) o).put("score", String.valueOf(((JSONObject) o).getIntValue("score")));
        }
        return out;
    }

    /** id (the classmate), studentUserId, lessonId: the classmate's recordings of the lesson. */
    static Object audioList(Call c) {
        JSONObject p = part(c.data);
        c.student();
        JSONObject[] at = lesson(p, c.lng("lessonId", 0));
        if (at == null) {
            throw new Fail("课程不存在");
        }
        JSONArray out = new JSONArray();
        for (JSONObject x : bubblesOf(at[2])) {
            JSONObject r = record(p, c.lng("id", 0), x.getLongValue("id"));
            if (r != null && !r.getString("audioFile").isEmpty()) {
                JSONObject a = new JSONObject(true);
                a.put("userAudio", "/files/" + r.getString("audioFile"));
                out.add(a);
            }
        }
        return out;
    }

    /**
     * id (the classmate), studentUserId (who gives), completeId (the lesson): one flower for the
     * classmate's reading of the lesson, paid with the giver's U coins.
     */
    static Object saveFlowers(Call c) {
        JSONObject p = part(c.data);
        long from = c.student().getLongValue("userId");
        long to = c.lng("id", 0);
        long lessonId = c.lng("completeId", 0);
        JSONObject[] at = lesson(p, lessonId);
        if (at == null || lessonScore(p, to, at[2]) == null) {
            throw new Fail("该同学还没有读完这一课");
        }
        if (from == to) {
            throw new Fail("不能给自己送花");
        }
        int cost = p.getIntValue("flowerUcoin");
        addPoints(c.data, from, 0, -cost);
        JSONObject f = new JSONObject(true);
        f.put("from", from);
        f.put("to", to);
        f.put("lessonId", lessonId);
        f.put("time", Data.now());
        p.getJSONArray("flowers").add(f);
        JSONObject out = new JSONObject(true);
        out.put("ucoinCost", cost);
        out.put("status", "1");
        return out;
    }

    /**
     * studentUserId, rankType (1 the student's school, 2 everyone): this month's achievement rank;
     * the student's own entry comes first, then everyone in order.
     */
    static Object rank(Call c) {
        JSONObject p = part(c.data);
        JSONObject me = c.student();
        boolean school = c.num("rankType", 1) == 1;
        String month = new SimpleDateFormat("yyyy-MM").format(new Date());
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (Object o : c.data.list("users")) {
            JSONObject u = (JSONObject) o;
            if (!"S".equals(u.getString("userType")) || school && !String.valueOf(me.getString("schoolName")).equals(u.getString("schoolName"))) {
                continue;
            }
            int n = 0;
            for (Object a : p.getJSONArray("achievements")) {
                JSONObject x = (JSONObject) a;
                if (x.getLongValue("studentUserId") == u.getLongValue("userId") && x.getString("time").startsWith(month)) {
                    n += x.getIntValue("successCount");
                }
            }
            JSONObject r = new JSONObject(true);
            r.put("userId", u.getLongValue("userId"));
            r.put("avatar", u.getString("avatar"));
            r.put("realName", u.getString("realName"));
            r.put("successCount", n);
            r.put("className", className(c.data, u));
            r.put("schoolName", u.getString("schoolName"));
            list.add(r);
        }
        Collections.sort(list, (a, b) -> b.getIntValue("successCount") - a.getIntValue("successCount"));
        JSONArray rankList = new JSONArray();
        for (int i = 0; i < list.size(); i++) {
            list.get(i).put("rank", String.valueOf(i + 1));
            if (list.get(i).getLongValue("userId") == me.getLongValue("userId")) {
                rankList.add(0, JSON.parseObject(list.get(i).toJSONString(), Feature.OrderedField));
            }
        }
        rankList.addAll(list);
        JSONObject out = new JSONObject(true);
        out.put("month", (Calendar.getInstance().get(Calendar.MONTH) + 1) + "月");
        out.put("rankList", rankList);
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** The part's data, read from readingmachine.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("readingmachine");
        if (p == null) {
            p = d.readBeside("readingmachine.json");
            for (String key : new String[]{"records", "wrongs", "flowers", "achievements"}) {
                if (p.getJSONArray(key) == null) {
                    p.put(key, new JSONArray());
                }
                // Seed times are given as days before the load.
                for (Object o : p.getJSONArray(key)) {
                    JSONObject x = (JSONObject) o;
                    if (x.containsKey("daysAgo")) {
                        Calendar cal = Calendar.getInstance();
                        cal.add(Calendar.DAY_OF_MONTH, -x.getIntValue("daysAgo"));
                        x.put("time", new SimpleDateFormat(Data.TIME).format(cal.getTime()));
                        x.remove("daysAgo");
                    }
                }
            }
            if (p.getJSONObject("students") == null) {
                p.put("students", new JSONObject(true));
            }
            d.seed.put("readingmachine", p);
        }
        return p;
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The student's reading machine state: book, last lessons, today's clicks, box. */
    private static JSONObject state(JSONObject p, long sid) {
        JSONObject st = p.getJSONObject("students").getJSONObject(String.valueOf(sid));
        if (st == null) {
            st = new JSONObject(true);
            p.getJSONObject("students").put(String.valueOf(sid), st);
        }
        return st;
    }

    private static int todayClicks(JSONObject st) {
        return today().equals(st.getString("clickDate")) ? st.getIntValue("todayClickCount") : 0;
    }

    /** Whether the student may use the english_click_read service now. */
    private static boolean vip(Data d, long sid) {
        for (Object o : VipPaths.part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) o;
            if ("english_click_read".equals(s.getString("serviceCode")) && VipPaths.accessUntil(d, sid, s.getLongValue("serviceId")) > 0) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject bookOf(JSONObject p, long bookId) {
        for (Object o : p.getJSONArray("books")) {
            if (((JSONObject) o).getLongValue("bookId") == bookId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject bookOrFail(JSONObject p, long bookId) {
        JSONObject b = bookOf(p, bookId);
        if (b == null) {
            throw new Fail("课本不存在");
        }
        return b;
    }

    /** {book, unit, lesson} of a lesson id, or null. */
    private static JSONObject[] lesson(JSONObject p, long lessonId) {
        for (Object b : p.getJSONArray("books")) {
            for (Object u : ((JSONObject) b).getJSONArray("units")) {
                for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                    if (((JSONObject) l).getLongValue("lessonId") == lessonId) {
                        return new JSONObject[]{(JSONObject) b, (JSONObject) u, (JSONObject) l};
                    }
                }
            }
        }
        return null;
    }

    /** {book, unit, lesson, bubble} of a sentence id, or null. */
    private static JSONObject[] bubble(JSONObject p, long id) {
        for (Object b : p.getJSONArray("books")) {
            for (Object u : ((JSONObject) b).getJSONArray("units")) {
                for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                    for (JSONObject x : bubblesOf((JSONObject) l)) {
                        if (x.getLongValue("id") == id) {
                            return new JSONObject[]{(JSONObject) b, (JSONObject) u, (JSONObject) l, x};
                        }
                    }
                }
            }
        }
        return null;
    }

    private static List<JSONObject> bubblesOf(JSONObject lesson) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object g : lesson.getJSONArray("pages")) {
            for (Object x : ((JSONObject) g).getJSONArray("bubbles")) {
                out.add((JSONObject) x);
            }
        }
        return out;
    }

    private static JSONObject book(JSONObject b) {
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"bookId", "grade", "term", "name", "image"}) {
            out.put(k, b.get(k));
        }
        return out;
    }

    private static JSONObject unitBean(JSONObject u) {
        JSONObject out = new JSONObject(true);
        out.put("unitId", u.getLongValue("unitId"));
        out.put("unitName", u.getString("unitName"));
        out.put("isFree", u.getString("isFree"));
        return out;
    }

    private static JSONObject lessonBean(JSONObject l) {
        JSONObject out = new JSONObject(true);
        out.put("lessonId", l.getLongValue("lessonId"));
        out.put("lessonName", l.getString("lessonName"));
        return out;
    }

    /** The student's last reading of a sentence, or null. */
    private static JSONObject record(JSONObject p, long sid, long id) {
        for (Object o : p.getJSONArray("records")) {
            JSONObject r = (JSONObject) o;
            if (r.getLongValue("studentUserId") == sid && r.getLongValue("id") == id) {
                return r;
            }
        }
        return null;
    }

    /** The average of the lesson's sentences, or null until each one is read. */
    private static Integer lessonScore(JSONObject p, long sid, JSONObject lesson) {
        int sum = 0;
        List<JSONObject> list = bubblesOf(lesson);
        for (JSONObject x : list) {
            JSONObject r = record(p, sid, x.getLongValue("id"));
            if (r == null) {
                return null;
            }
            sum += r.getIntValue("score");
        }
        return list.isEmpty() ? null : sum / list.size();
    }

    private static int flowers(JSONObject p, long sid, long lessonId) {
        int n = 0;
        for (Object o : p.getJSONArray("flowers")) {
            JSONObject f = (JSONObject) o;
            if (f.getLongValue("to") == sid && f.getLongValue("lessonId") == lessonId) {
                n++;
            }
        }
        return n;
    }

    /** The student's pronunciations in one state ("0" to correct, "1" corrected), newest first. */
    private static List<JSONObject> wrongs(JSONObject p, long sid, String state) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : p.getJSONArray("wrongs")) {
            JSONObject w = (JSONObject) o;
            if (w.getLongValue("studentUserId") == sid && state.equals(w.getString("state"))) {
                out.add(w);
            }
        }
        Collections.sort(out, (a, b) -> b.getString("time").compareTo(a.getString("time")));
        return out;
    }

    /**
     * A sentence as the app reads it, with the student's last reading. state "2" lets a free unit
     * be read by anyone; "0" asks for the service.
     */
    private static JSONObject sentence(JSONObject p, long sid, JSONObject[] at, JSONObject x, boolean vip) {
        JSONObject r = record(p, sid, x.getLongValue("id"));
        String text = x.getString("text");
        JSONObject s = new JSONObject(true);
        s.put("id", x.getLongValue("id"));
        s.put("contentListId", x.getLongValue("id"));
        s.put("lessonId", at[2].getLongValue("lessonId"));
        s.put("module", "1");
        s.put("type", text.trim().split("\\s+").length == 1 ? "1" : "2");
        s.put("text", text);
        s.put("scoreText", text);
        s.put("explanation", x.getString("traText"));
        s.put("sysAudio", p.getString("dataServer") + x.getString("sound"));
        s.put("userAudio", r == null || r.getString("audioFile") == null ? "" : "/files/" + r.getString("audioFile"));
        s.put("score", r == null ? "" : String.valueOf(r.getIntValue("score")));
        JSONObject scoreList = new JSONObject(true);
        scoreList.put("score", r == null ? "" : String.valueOf(r.getIntValue("score")));
        scoreList.put("wordList", wordList(r));
        s.put("scoreList", scoreList);
        s.put("hintMsg", r == null ? "" : r.getString("hintMsg"));
        s.put("isVip", vip ? "1" : "0");
        s.put("state", "1".equals(at[1].getString("isFree")) ? "2" : "0");
        s.put("rewardFlag", r != null && r.getBooleanValue("rewarded") ? "1" : "0");
        s.put("timeStamp", System.currentTimeMillis());
        return s;
    }

    /** The words of a reading's score list (the JSON the app sent), each with text and score. */
    private static JSONArray wordList(JSONObject r) {
        JSONArray out = new JSONArray();
        String list = r == null ? null : r.getString("scoreList");
        if (list == null || !list.trim().startsWith("{") && !list.trim().startsWith("[")) {
            return out;
        }
        try {
            Object v = JSON.parse(list);
            JSONArray words = null;
            if (v instanceof JSONArray) {
                words = (JSONArray) v;
            } else {
                JSONObject o = (JSONObject) v;
                JSONObject result = o.getJSONObject("result");
                words = result != null && result.getJSONArray("details") != null ? result.getJSONArray("details")
                        : o.getJSONArray("wordList") != null ? o.getJSONArray("wordList") : o.getJSONArray("details");
            }
            for (int i = 0; words != null && i < words.size(); i++) {
                if (words.get(i) instanceof JSONObject) {
                    JSONObject w = words.getJSONObject(i);
                    JSONObject word = new JSONObject(true);
                    word.put("text", w.containsKey("word") ? w.getString("word") : w.containsKey("char") ? w.getString("char") : w.getString("text"));
                    word.put("score", w.getString("score"));
                    out.add(word);
                }
            }
        } catch (RuntimeException e) {
            return new JSONArray();
        }
        return out;
    }

    /** Keeps one reading (the request, or one entry of a batch) and returns the record. */
    private static JSONObject save(Call c, JSONObject p, long sid, JSONObject in, boolean correcting) {
        long id = in.getLongValue("id");
        JSONObject[] at = bubble(p, id);
        if (at == null) {
            throw new Fail("句子不存在");
        }
        if (!"1".equals(at[1].getString("isFree")) && !vip(c.data, sid)) {
            throw new Fail("开通会员后才能跟读");
        }
        int score = Math.max(0, Math.min(100, in.getIntValue("score")));
        JSONObject r = record(p, sid, id);
        if (r == null) {
            r = new JSONObject(true);
            r.put("studentUserId", sid);
            r.put("id", id);
            r.put("rewarded", false);
            p.getJSONArray("records").add(r);
        }
        r.put("lessonId", at[2].getLongValue("lessonId"));
        r.put("score", score);
        r.put("originalScore", in.getIntValue("originalScore"));
        r.put("audioFile", in.getString("audioFile") == null ? "" : in.getString("audioFile"));
        r.put("audioLength", in.getIntValue("audioLength"));
        r.put("errorCode", in.getString("errorCode"));
        r.put("errorStatus", in.getString("errorStatus"));
        r.put("scoreList", in.getString("scoreList"));
        r.put("time", Data.now());
        r.put("hintMsg", score >= 85 ? "读得真棒！" : score >= 75 ? "读得不错，继续加油！"
                : score >= 60 ? "还可以读得更好，再试一次吧。" : "多听几遍原音，再读一遍吧。");
        JSONObject reward = p.getJSONObject("reward");
        if (score >= reward.getIntValue("score") && !r.getBooleanValue("rewarded")) {
            r.put("rewarded", true);
            addPoints(c.data, sid, reward.getIntValue("pointCount"), 0);
            addAchievement(p, sid, reward.getIntValue("successCount"));
        }
        JSONObject w = null;
        for (Object o : p.getJSONArray("wrongs")) {
            JSONObject x = (JSONObject) o;
            if (x.getLongValue("studentUserId") == sid && x.getLongValue("id") == id) {
                w = x;
            }
        }
        boolean poor = score < p.getIntValue("wrongBelow");
        if (correcting && !poor && w != null && "0".equals(w.getString("state"))) {
            w.put("state", "1");
            w.put("time", Data.now());
        } else if (poor && (w == null || "1".equals(w.getString("state")))) {
            if (w == null) {
                w = new JSONObject(true);
                w.put("studentUserId", sid);
                w.put("id", id);
                p.getJSONArray("wrongs").add(w);
            }
            w.put("lessonId", at[2].getLongValue("lessonId"));
            w.put("state", "0");
            w.put("time", Data.now());
        }
        state(p, sid).put("spokenLessonId", at[2].getLongValue("lessonId"));
        return r;
    }

    /** Points and U coins of the mine part; U coins may not go below 0. */
    private static void addPoints(Data d, long sid, int point, int ucoin) {
        JSONObject points = MinePaths.part(d).getJSONObject("points");
        JSONObject mine = points.getJSONObject(String.valueOf(sid));
        if (mine == null) {
            mine = new JSONObject(true);
            mine.put("point", 0);
            mine.put("ucoin", 0);
            points.put(String.valueOf(sid), mine);
        }
        if (mine.getIntValue("ucoin") + ucoin < 0) {
            throw new Fail("U币不足");
        }
        mine.put("point", mine.getIntValue("point") + point);
        mine.put("ucoin", mine.getIntValue("ucoin") + ucoin);
    }

    private static void addAchievement(JSONObject p, long sid, int count) {
        JSONObject a = new JSONObject(true);
        a.put("studentUserId", sid);
        a.put("successCount", count);
        a.put("time", Data.now());
        p.getJSONArray("achievements").add(a);
    }

    private static String className(Data d, JSONObject u) {
        List<JSONObject> classes = d.classesOf(u);
        return classes.isEmpty() ? "" : classes.get(0).getString("className");
    }

    /** A student's entry in the classmates list of a lesson. */
    private static JSONObject classmate(Data d, JSONObject p, JSONObject u, long lessonId, int score) {
        JSONObject o = new JSONObject(true);
        o.put("userId", u.getLongValue("userId"));
        o.put("userName", u.getString("realName"));
        o.put("avatar", u.getString("avatar"));
        o.put("score", score);
        o.put("flowerCount", String.valueOf(flowers(p, u.getLongValue("userId"), lessonId)));
        o.put("className", className(d, u));
        o.put("schoolName", u.getString("schoolName"));
        o.put("completeId", String.valueOf(lessonId));
        return o;
    }
}
