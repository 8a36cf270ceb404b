// Stands in for the backend server's Chinese dictation paths (/sl/ch/dictation/...): the books per
// grade, a book's units and lessons with the student's scores, a lesson's dictation (sections of
// questions with their audio), finishing and checking a lesson, and the student's wrong questions
// per unit (listing and deleting). Books and lessons come from stubs/server/dictation.json beside
// the seed and are kept in the server's data under "dictation", where the students' records are
// written too. No speech can be had here: the audio clips are short silent WAV files and the
// pictures plain PNGs, made on demand and served under /files/dictation/.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class DictationPaths {

    private static final String[] GRADES = {"一", "二", "三", "四", "五", "六"};
    /** Per question type 1..4: the lesson's seed key and the section title. */
    private static final String[] KEYS = {"", "pinyin", "words", "pictures", "meanings"};
    private static final String[] TITLES = {"", "看词语，写拼音", "听读音，写词语", "看图，写词语", "听意思，写词语"};
    /** Wrong-question groups: 91 the student still can't write, 90 written right in a later check. */
    private static final int CANT_WRITE = 91;
    private static final int CAN_WRITE = 90;
    private static final String LINE = "/dictation/line.png";

    static void register(Map<String, Handler> paths) {
        paths.put("/sl/ch/dictation/books", DictationPaths::books);
        paths.put("/sl/ch/dictation/index", DictationPaths::index);
        paths.put("/sl/ch/dictation/lesson", DictationPaths::lesson);
        paths.put("/sl/ch/dictation/lesson/finish", DictationPaths::finish);
        paths.put("/sl/ch/dictation/lesson/checkbtn/click", DictationPaths::checkClick);
        paths.put("/sl/ch/dictation/lesson/check/submit", DictationPaths::checkSubmit);
        paths.put("/sl/ch/dictation/wrong", DictationPaths::wrong);
        paths.put("/sl/ch/dictation/unit/wrong", DictationPaths::unitWrong);
        paths.put("/sl/ch/dictation/unit/wrong/delete", DictationPaths::deleteWrong);
    }

    /** No parameters: grades "1".."6", each with its books (bookId, name, term, image). */
    static Object books(Call c) {
        file(c.data, "/dictation/cover.png");
        JSONArray grades = new JSONArray();
        for (int g = 1; g <= GRADES.length; g++) {
            JSONArray books = new JSONArray();
            for (Object o : Data.list(part(c.data), "books")) {
                JSONObject b = (JSONObject) o;
                if (String.valueOf(g).equals(b.getString("grade"))) {
                    JSONObject v = new JSONObject(true);
                    v.put("bookId", b.getIntValue("bookId"));
                    v.put("name", b.getString("name"));
                    v.put("term", b.getString("term"));
                    v.put("image", "/files/dictation/cover.png");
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

    /**
     * studentUserId, bookId (0 or -1: the student's book): the book's units and lessons with the
     * student's scores ("" while not listened). A given book becomes the student's book.
     */
    static Object index(Call c) {
        JSONObject rec = record(c.data, c.student());
        JSONObject book = book(c, rec, true);
        JSONObject out = new JSONObject(true);
        out.put("bookId", book.getIntValue("bookId"));
        out.put("bookName", bookName(book));
        out.put("bookGrade", book.getString("grade"));
        out.put("helpId", part(c.data).getString("helpId"));
        int selected = 0;
        JSONArray units = new JSONArray();
        for (Object u : Data.list(book, "units")) {
            JSONObject unit = (JSONObject) u;
            if (unit.getIntValue("unitId") == rec.getIntValue("lastUnitId")) {
                selected = unit.getIntValue("unitId");
            }
            JSONArray lessons = new JSONArray();
            for (Object l : Data.list(unit, "lessons")) {
                JSONObject lesson = (JSONObject) l;
                JSONObject r = result(rec, lesson.getLongValue("lessonId"), false);
                JSONObject v = new JSONObject(true);
                v.put("lessonId", lesson.getIntValue("lessonId"));
                v.put("lessonName", lesson.getString("lessonName"));
                v.put("score", r == null || r.getIntValue("status") == 0 ? "" : r.getString("score"));
                lessons.add(v);
            }
            JSONObject v = new JSONObject(true);
            v.put("unitId", unit.getIntValue("unitId"));
            v.put("unitName", unit.getString("unitName"));
            v.put("lessons", lessons);
            units.add(v);
        }
        out.put("unitIdSelected", selected);
        out.put("units", units);
        return out;
    }

    /**
     * studentUserId, lessonId: the lesson's dictation, one section per question type the lesson
     * has, with the student's state (0 not listened, 1 listened, 2 checked), score and results.
     */
    static Object lesson(Call c) {
        JSONObject rec = record(c.data, c.student());
        JSONObject[] at = lessonAt(c.data, c.need("lessonId"));
        JSONObject r = result(rec, at[2].getLongValue("lessonId"), false);
        int status = r == null ? 0 : r.getIntValue("status");
        JSONArray wrong = r == null ? new JSONArray() : Data.list(r, "wrong");
        JSONObject out = dictation(c, at[0], at[1], rec, r);
        out.put("lessonId", at[2].getIntValue("lessonId"));
        out.put("dictationTitle", at[2].getString("lessonName"));
        JSONArray contents = new JSONArray();
        for (int type = 1; type < KEYS.length; type++) {
            JSONArray words = at[2].getJSONArray(KEYS[type]);
            if (words == null || words.isEmpty()) {
                continue;
            }
            JSONArray questions = new JSONArray();
            for (int n = 1; n <= words.size(); n++) {
                JSONObject q = question(c.data, at[2], type, n);
                boolean right = status == 1 || status == 2 && !wrong.contains(key(q));
                q.put("studentResult", right ? 1 : 0);
                questions.add(q);
            }
            int index = contents.size() + 1;
            contents.add(section(TITLES[type], type, "/dictation/index_" + index + ".wav", "/dictation/title_" + type + ".wav", questions));
        }
        out.put("contents", contents);
        return withAudio(c.data, out);
    }

    /** studentUserId, lessonId: the lesson has been listened to; it counts as 100 until checked. */
    static Object finish(Call c) {
        JSONObject rec = record(c.data, c.student());
        JSONObject[] at = lessonAt(c.data, c.need("lessonId"));
        JSONObject r = result(rec, at[2].getLongValue("lessonId"), true);
        r.put("status", 1);
        r.put("score", 100);
        r.put("wrong", new JSONArray());
        rec.put("lastUnitId", at[1].getIntValue("unitId"));
        return "";
    }

    /** studentUserId, lessonId: the answers were looked at; the check hint is not shown again. */
    static Object checkClick(Call c) {
        JSONObject rec = record(c.data, c.student());
        JSONObject[] at = lessonAt(c.data, c.need("lessonId"));
        result(rec, at[2].getLongValue("lessonId"), true).put("pointStatus", 1);
        JSONObject out = new JSONObject(true);
        out.put("status", 1);
        return out;
    }

    /**
     * studentUserId, lessonId, score, wrongQuestions [{questionId, questionSubId}]: the parent's
     * check. The wrong ones go to the student's wrong questions as "can't write"; wrong questions
     * of the lesson written right this time become "can write".
     */
    static Object checkSubmit(Call c) {
        JSONObject rec = record(c.data, c.student());
        JSONObject[] at = lessonAt(c.data, c.need("lessonId"));
        Set<String> marked = keys(c.params.getJSONArray("wrongQuestions"));
        JSONArray wrong = new JSONArray();
        JSONArray book = Data.list(rec, "wrongs");
        for (int type = 1; type < KEYS.length; type++) {
            JSONArray words = at[2].getJSONArray(KEYS[type]);
            for (int n = 1; words != null && n <= words.size(); n++) {
                JSONObject q = question(null, at[2], type, n);
                JSONObject entry = wrongEntry(book, key(q));
                if (marked.contains(key(q))) {
                    wrong.add(key(q));
                    if (entry == null) {
                        entry = new JSONObject(true);
                        entry.put("questionId", q.getLongValue("questionId"));
                        entry.put("questionSubId", q.getLongValue("questionSubId"));
                        entry.put("lessonId", at[2].getLongValue("lessonId"));
                        entry.put("unitId", at[1].getLongValue("unitId"));
                        book.add(entry);
                    }
                    entry.put("state", CANT_WRITE);
                } else if (entry != null) {
                    entry.put("state", CAN_WRITE);
                }
            }
        }
        JSONObject r = result(rec, at[2].getLongValue("lessonId"), true);
        r.put("status", 2);
        r.put("score", Math.max(0, Math.min(100, c.num("score", 0))));
        r.put("wrong", wrong);
        rec.put("lastUnitId", at[1].getIntValue("unitId"));
        return "";
    }

    /** studentUserId, bookId (0 or -1: the student's book): each unit's count of wrong questions. */
    static Object wrong(Call c) {
        JSONObject rec = record(c.data, c.student());
        JSONObject book = book(c, rec, false);
        JSONArray units = new JSONArray();
        for (Object u : Data.list(book, "units")) {
            JSONObject unit = (JSONObject) u;
            int count = 0;
            for (Object o : Data.list(rec, "wrongs")) {
                if (((JSONObject) o).getLongValue("unitId") == unit.getLongValue("unitId")) {
                    count++;
                }
            }
            JSONObject v = new JSONObject(true);
            v.put("unitId", unit.getLongValue("unitId"));
            v.put("unitName", unit.getString("unitName"));
            v.put("wrongCount", count);
            units.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("bookName", bookName(book));
        out.put("bookGrade", book.getString("grade"));
        out.put("units", units);
        return out;
    }

    /**
     * studentUserId, unitId, bookId: the unit's wrong questions as a dictation, the ones the student
     * can't write (titleType 91) before the ones written right since (90).
     */
    static Object unitWrong(Call c) {
        JSONObject rec = record(c.data, c.student());
        long unitId = c.need("unitId");
        JSONObject[] at = unitAt(c.data, unitId);
        JSONObject out = dictation(c, at[0], at[1], rec, null);
        out.put("lessonId", 0);
        out.put("dictationTitle", at[1].getString("unitName"));
        JSONArray contents = new JSONArray();
        for (int state : new int[]{CANT_WRITE, CAN_WRITE}) {
            JSONArray questions = new JSONArray();
            for (Object o : Data.list(rec, "wrongs")) {
                JSONObject w = (JSONObject) o;
                if (w.getLongValue("unitId") != unitId || w.getIntValue("state") != state) {
                    continue;
                }
                JSONObject lesson = lessonIn(at[1], w.getLongValue("lessonId"));
                int type = (int) (w.getLongValue("questionId") % 10);
                int n = w.getIntValue("questionSubId");
                JSONArray words = lesson == null || type < 1 || type >= KEYS.length ? null : lesson.getJSONArray(KEYS[type]);
                if (words != null && n >= 1 && n <= words.size()) {
                    questions.add(question(c.data, lesson, type, n));
                }
            }
            if (!questions.isEmpty()) {
                contents.add(section(state == CANT_WRITE ? "不会写的词语" : "已会写的词语", state, "", "", questions));
            }
        }
        out.put("contents", contents);
        return withAudio(c.data, out);
    }

    /** studentUserId, unitId, wrongQuestions [{questionId, questionSubId}]: removed from the unit. */
    static Object deleteWrong(Call c) {
        JSONObject rec = record(c.data, c.student());
        long unitId = c.need("unitId");
        Set<String> keys = keys(c.params.getJSONArray("wrongQuestions"));
        JSONArray book = Data.list(rec, "wrongs");
        for (int i = book.size() - 1; i >= 0; i--) {
            JSONObject w = book.getJSONObject(i);
            if (w.getLongValue("unitId") == unitId && keys.contains(key(w))) {
                book.remove(i);
            }
        }
        return "";
    }

    /** Fields every dictation has: where its files are, the book and unit, the student's state. */
    private static JSONObject dictation(Call c, JSONObject book, JSONObject unit, JSONObject rec, JSONObject r) {
        file(c.data, LINE);
        JSONObject out = new JSONObject(true);
        out.put("bookId", book.getIntValue("bookId"));
        out.put("unitId", unit.getLongValue("unitId"));
        out.put("domain", "http://" + c.host + "/files");
        out.put("imageLine", LINE);
        out.put("studentStatus", r == null ? 0 : r.getIntValue("status"));
        out.put("studentScore", r == null ? 0 : r.getIntValue("score"));
        JSONObject point = new JSONObject(true);
        point.put("status", r == null ? 0 : r.getIntValue("pointStatus"));
        out.put("studentPointStatus", point);
        out.put("cpSchoolFlag", part(c.data).getString("cpSchoolFlag"));
        out.put("cpFlag", rec.getString("cpFlag"));
        return out;
    }

    private static JSONObject section(String title, int titleType, String indexAudio, String titleAudio, JSONArray questions) {
        JSONObject s = new JSONObject(true);
        s.put("title", title);
        s.put("titleType", titleType);
        s.put("indexAudio", indexAudio);
        s.put("titleAudio", titleAudio);
        s.put("questions", questions);
        return s;
    }

    /**
     * The n-th (1-based) question of a type in the lesson: questionId is lessonId * 10 + type,
     * questionSubId n. Its content is the JSON text the app parses per type; the pictures are made
     * in d's files (none when d is null).
     */
    private static JSONObject question(Data d, JSONObject lesson, int type, int n) {
        long questionId = lesson.getLongValue("lessonId") * 10 + type;
        String[] w = lesson.getJSONArray(KEYS[type]).getString(n - 1).split("\\|", 2);
        String first = w[0];
        String second = w.length > 1 ? w[1] : "";
        JSONObject content = new JSONObject(true);
        if (type == 1) {
            content.put("left", items("txt", first));
            content.put("right", items("txt", second));
        } else if (type == 3) {
            String picture = "/dictation/pic_" + questionId + "_" + n + ".png";
            if (d != null) {
                file(d, picture);
            }
            content.put("content", items("txt", first));
            content.put("explanation", items("img", picture, "br", "", "txt", second));
        } else {
            // 听意思写词语: the meaning is read out, the word is the answer
            content.put("content", items("txt", type == 4 ? second : first));
        }
        JSONObject q = new JSONObject(true);
        q.put("questionId", questionId);
        q.put("questionSubId", n);
        q.put("questionType", type);
        q.put("content", content.toJSONString());
        q.put("indexAudio", "");
        q.put("questionAudio", "/dictation/q_" + questionId + "_" + n + ".wav");
        q.put("studentResult", 0);
        return q;
    }

    /** {"items": [{"type", "value"}, ...]} from type, value pairs. */
    private static JSONObject items(String... typeValue) {
        JSONArray a = new JSONArray();
        for (int i = 0; i + 1 < typeValue.length; i += 2) {
            JSONObject item = new JSONObject(true);
            item.put("type", typeValue[i]);
            item.put("value", typeValue[i + 1]);
            a.add(item);
        }
        JSONObject o = new JSONObject(true);
        o.put("items", a);
        return o;
    }

    /** Makes the dictation's audio clips and puts their total size (in K) in audioSize. */
    private static JSONObject withAudio(Data d, JSONObject out) {
        Set<String> audio = new LinkedHashSet<String>();
        for (Object o : Data.list(out, "contents")) {
            JSONObject s = (JSONObject) o;
            audio.add(s.getString("indexAudio"));
            audio.add(s.getString("titleAudio"));
            for (Object q : Data.list(s, "questions")) {
                audio.add(((JSONObject) q).getString("indexAudio"));
                audio.add(((JSONObject) q).getString("questionAudio"));
            }
        }
        long size = 0;
        for (String a : audio) {
            if (a != null && !a.isEmpty()) {
                size += file(d, a).length;
            }
        }
        out.put("audioSize", (int) Math.max(1, size / 1024));
        return out;
    }

    /** The file under /files (a WAV clip or a PNG picture), made when missing. */
    private static byte[] file(Data d, String path) {
        String name = path.substring(1);
        byte[] b = d.uploads.get(name);
        if (b == null) {
            b = name.endsWith(".wav") ? silence(800) : png(name);
            d.uploads.put(name, b);
        }
        return b;
    }

    /** A silent clip of ms milliseconds: 8 kHz, 8 bit, mono. */
    private static byte[] silence(int ms) {
        int n = 8 * ms;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) {
            b.put((byte) 0x80);
        }
        return b.array();
    }

    /** A plain one-colour PNG: a thin grey line for the writing line, else a picture. */
    private static byte[] png(String name) {
        boolean line = name.endsWith("line.png");
        int w = line ? 120 : 90, h = line ? 4 : 90;
        int rgb = line ? 0x999999 : 0x40A0C0 + (name.hashCode() & 0x3F3F3F);
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                for (int y = 0; y < h; y++) {
                    z.write(0);
                    for (int x = 0; x < w; x++) {
                        z.write(rgb >> 16 & 0xFF);
                        z.write(rgb >> 8 & 0xFF);
                        z.write(rgb & 0xFF);
                    }
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    /**
     * The book asked for (bookId > 0; remembered as the student's when remember), else the
     * student's, else the one of the student's grade and the running term (上册 from August to
     * January).
     */
    private static JSONObject book(Call c, JSONObject rec, boolean remember) {
        long id = c.lng("bookId", 0);
        if (id > 0) {
            JSONObject b = findBook(c.data, id);
            if (b == null) {
                throw new Fail("教材不存在");
            }
            if (remember) {
                rec.put("bookId", id);
            }
            return b;
        }
        JSONObject b = findBook(c.data, rec.getLongValue("bookId"));
        if (b != null) {
            return b;
        }
        String grade = c.student().getString("grade");
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        String term = month >= 2 && month <= 7 ? "2" : "1";
        JSONArray books = Data.list(part(c.data), "books");
        for (Object o : books) {
            JSONObject book = (JSONObject) o;
            if (book.getString("grade").equals(grade) && book.getString("term").equals(term)) {
                return book;
            }
        }
        if (books.isEmpty()) {
            throw new Fail("教材不存在");
        }
        return books.getJSONObject(0);
    }

    private static JSONObject findBook(Data d, long bookId) {
        for (Object o : Data.list(part(d), "books")) {
            if (((JSONObject) o).getLongValue("bookId") == bookId) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** e.g. "语文三年级上册" */
    private static String bookName(JSONObject book) {
        int g = Math.max(1, Math.min(GRADES.length, book.getIntValue("grade")));
        return book.getString("name") + GRADES[g - 1] + "年级" + ("1".equals(book.getString("term")) ? "上册" : "下册");
    }

    /** {book, unit} of the unit id. */
    private static JSONObject[] unitAt(Data d, long unitId) {
        for (Object b : Data.list(part(d), "books")) {
            for (Object u : Data.list((JSONObject) b, "units")) {
                if (((JSONObject) u).getLongValue("unitId") == unitId) {
                    return new JSONObject[]{(JSONObject) b, (JSONObject) u};
                }
            }
        }
        throw new Fail("单元不存在");
    }

    /** {book, unit, lesson} of the lesson id. */
    private static JSONObject[] lessonAt(Data d, long lessonId) {
        for (Object b : Data.list(part(d), "books")) {
            for (Object u : Data.list((JSONObject) b, "units")) {
                JSONObject lesson = lessonIn((JSONObject) u, lessonId);
                if (lesson != null) {
                    return new JSONObject[]{(JSONObject) b, (JSONObject) u, lesson};
                }
            }
        }
        throw new Fail("课文不存在");
    }

    private static JSONObject lessonIn(JSONObject unit, long lessonId) {
        for (Object l : Data.list(unit, "lessons")) {
            if (((JSONObject) l).getLongValue("lessonId") == lessonId) {
                return (JSONObject) l;
            }
        }
        return null;
    }

    private static String key(JSONObject q) {
        return q.getLongValue("questionId") + "_" + q.getLongValue("questionSubId");
    }

    private static Set<String> keys(JSONArray questions) {
        Set<String> keys = new LinkedHashSet<String>();
        for (int i = 0; questions != null && i < questions.size(); i++) {
            keys.add(key(questions.getJSONObject(i)));
        }
        return keys;
    }

    private static JSONObject wrongEntry(JSONArray book, String key) {
        for (Object o : book) {
            if (key.equals(key((JSONObject) o))) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The student's record: chosen book, last unit, lesson results and wrong questions. */
    private static JSONObject record(Data d, JSONObject student) {
        JSONObject all = part(d).getJSONObject("students");
        if (all == null) {
            all = new JSONObject(true);
            part(d).put("students", all);
        }
        String uid = String.valueOf(student.getLongValue("userId"));
        JSONObject rec = all.getJSONObject(uid);
        if (rec == null) {
            rec = new JSONObject(true);
            rec.put("bookId", 0);
            rec.put("lastUnitId", 0);
            rec.put("cpFlag", "0");
            rec.put("lessons", new JSONObject(true));
            rec.put("wrongs", new JSONArray());
            all.put(uid, rec);
        }
        return rec;
    }

    /** The student's result of a lesson {status, score, pointStatus, wrong}, made when create. */
    private static JSONObject result(JSONObject rec, long lessonId, boolean create) {
        JSONObject lessons = rec.getJSONObject("lessons");
        JSONObject r = lessons.getJSONObject(String.valueOf(lessonId));
        if (r == null && create) {
            r = new JSONObject(true);
            r.put("status", 0);
            r.put("score", 0);
            r.put("pointStatus", 0);
            r.put("wrong", new JSONArray());
            lessons.put(String.valueOf(lessonId), r);
        }
        return r;
    }

    /** The part's data, read from dictation.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("dictation");
        if (p == null) {
            p = d.readBeside("dictation.json");
            d.seed.put("dictation", p);
        }
        return p;
    }
}
