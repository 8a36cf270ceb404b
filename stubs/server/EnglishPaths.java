// Stands in for the backend server's English listening-and-speaking paths: an English homework's
// detail with its lessons and the student's results (/hw/en/english/homework/info/392, on top of
// HomeworkPaths' detail), saving a reading score (/saveScore), the scores of a set of items
// (/getScore), saving word-fill and dictation answers (/saveDictation), submitting the homework
// (/submit), the recording time allowed (/hw/en/001/14/grade/readtime), recordings sent up
// (/bm/up/audio/fupload) and the dubbing login token (/sl/va/singsound/login/token). The lessons
// come from stubs/server/english.json beside the seed; results are kept in the server's data
// under "english".
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;
import java.util.UUID;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class EnglishPaths {

    /** The reading lists of a lesson, scored by the speech engine (type 1 to 4). */
    private static final String[] READ_LISTS = {"wordList", "sentenceList", "extraSentenceList"};
    /** The listening lists and their exercise type in saveDictation. */
    private static final String[] DICTATE_LISTS = {"wordFillList", "wordDictateList", "sentenceDictateList"};
    private static final String[] DICTATE_TYPES = {"11", "12", "13"};
    private static final String[] DICTATE_AVGS = {"wordFillAvgScore", "wordDictateAvgScore", "sentenceDictateAvgScore"};

    static void register(Map<String, Handler> paths) {
        // 英语作业详情：在 HomeworkPaths 的详情上加课文和成绩
        paths.put("/hw/en/english/homework/info/392", EnglishPaths::detail);
        paths.put("/hw/en/english/homework/getScore", EnglishPaths::getScore);
        paths.put("/hw/en/english/homework/saveScore", EnglishPaths::saveScore);
        paths.put("/hw/en/english/homework/saveDictation", EnglishPaths::saveDictation);
        paths.put("/hw/en/english/homework/submit", EnglishPaths::submit);
        paths.put("/hw/en/001/14/grade/readtime", c -> {
            JSONObject out = new JSONObject();
            out.put("readTime", part(c.data).getJSONObject("readTime"));
            return out;
        });
        paths.putIfAbsent("/bm/up/audio/fupload", EnglishPaths::uploadAudio);
        paths.put("/sl/va/singsound/login/token", EnglishPaths::loginToken);
    }

    /**
     * homeworkId, studentUserId: HomeworkPaths' detail plus, for an English homework of
     * english.json, the channel, its conf (JSON text) and the lessons with the student's results.
     */
    static Object detail(Call c) {
        JSONObject v = (JSONObject) HomeworkPaths.detail(c);
        JSONObject p = part(c.data);
        JSONObject hw = p.getJSONObject("homeworks").getJSONObject(String.valueOf(c.need("homeworkId")));
        if (hw == null) {
            return v;
        }
        long sid = c.student().getLongValue("userId");
        v.put("channel", hw.containsKey("channel") ? hw.getString("channel") : p.getString("channel"));
        v.put("conf", JSON.toJSONString(p.getJSONObject("conf")));
        if (v.containsKey("score")) {
            v.put("overall", (int) v.getDoubleValue("score"));
        }
        JSONArray lessons = new JSONArray();
        for (Object o : hw.getJSONArray("lessons")) {
            lessons.add(lesson(p, (JSONObject) o, sid));
        }
        v.put("lessons", lessons);
        return v;
    }

    /** A lesson with each item's result (score -1 while not done) and the group averages. */
    private static JSONObject lesson(JSONObject p, JSONObject src, long sid) {
        JSONObject l = JSON.parseObject(src.toJSONString(), Feature.OrderedField);
        JSONObject mine = answers(p, sid);
        for (String list : READ_LISTS) {
            l.put(list.replace("List", "AvgScore"), withResults(l.getJSONArray(list), mine));
        }
        JSONArray dialogs = l.getJSONArray("dialogList");
        for (int i = 0; dialogs != null && i < dialogs.size(); i++) {
            int avg = withResults(dialogs.getJSONObject(i).getJSONArray("sentenceList"), mine);
            dialogs.getJSONObject(i).put("overallForApp", avg);
            if (i == 0) {
                l.put("dialogAvgScore", avg);
            }
        }
        JSONObject done = dictations(p, sid).getJSONObject(l.getString("lessonId"));
        for (int i = 0; i < DICTATE_LISTS.length; i++) {
            withResults(l.getJSONArray(DICTATE_LISTS[i]), mine);
            Integer avg = done == null ? null : done.getInteger(DICTATE_TYPES[i]);
            l.put(DICTATE_AVGS[i], avg == null ? -1 : avg);
        }
        return l;
    }

    /** Puts the student's results on the items; returns their average, -1 unless all are done. */
    private static int withResults(JSONArray items, JSONObject mine) {
        if (items == null || items.isEmpty()) {
            return -1;
        }
        int sum = 0;
        boolean all = true;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONObject a = mine.getJSONObject(item.getString("homeworkEnglishId"));
            if (a == null || a.getIntValue("score") < 0) {
                item.put("score", -1);
                all = false;
                continue;
            }
            item.putAll(a);
            sum += a.getIntValue("score");
        }
        return all ? sum / items.size() : -1;
    }

    /** ids (homeworkEnglishIds), studentUserId: each item's score and word scores, in order. */
    static Object getScore(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject mine = answers(part(c.data), sid);
        JSONArray ids = c.params.getJSONArray("ids");
        JSONArray list = new JSONArray();
        int sum = 0;
        boolean all = ids != null && !ids.isEmpty();
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject a = mine.getJSONObject(ids.getString(i));
            JSONObject s = new JSONObject(true);
            s.put("id", ids.getLongValue(i));
            s.put("score", a == null ? -1 : a.getIntValue("score"));
            s.put("wordList", a == null || a.getJSONArray("wordList") == null ? new JSONArray() : a.getJSONArray("wordList"));
            if (s.getIntValue("score") < 0) {
                all = false;
            } else {
                sum += s.getIntValue("score");
            }
            list.add(s);
        }
        JSONObject out = new JSONObject(true);
        out.put("avgScore", all ? sum / ids.size() : -1);
        out.put("scoreList", list);
        return out;
    }

    /**
     * studentUserId, id (homeworkEnglishId), score, errorStatus ("1" normal, "2" with a tip,
     * "0" the engine failed), errorCode, audioFile (the name the recording was sent up under),
     * audioLength, usedTime, scoreList (the engine's result as JSON text): keeps the result
     * unless the engine failed and answers the status with a hint.
     */
    static Object saveScore(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject p = part(c.data);
        long id = c.need("id");
        if (item(p, id) == null) {
            throw new Fail("题目不存在");
        }
        String status = c.str("errorStatus");
        int score = c.num("score", -1);
        String hint = "";
        if (!"0".equals(status) && !status.isEmpty()) {
            JSONObject a = new JSONObject(true);
            a.put("score", Math.max(0, Math.min(100, score)));
            a.put("originalScore", c.num("originalScore", score));
            if (!c.str("audioFile").isEmpty()) {
                a.put("audioPath", "/files/" + c.str("audioFile"));
            }
            a.put("timeLength", c.num("audioLength", 0));
            a.put("wordList", wordList(c.str("scoreList")));
            a.put("time", System.currentTimeMillis());
            if ("2".equals(status)) {
                hint = p.getJSONObject("hints").getString("tip");
            } else if (score < 60) {
                hint = p.getJSONObject("hints").getString("low");
            }
            a.put("hintMsg", hint);
            answers(p, sid).put(String.valueOf(id), a);
        }
        JSONObject out = new JSONObject(true);
        out.put("id", id);
        out.put("errorStatus", status);
        out.put("hintMsg", hint);
        return out;
    }

    /** The word scores of an engine result: result.details[{word, score}] as [{text, score}]. */
    private static JSONArray wordList(String scoreList) {
        JSONArray out = new JSONArray();
        if (!scoreList.startsWith("{")) {
            return out;
        }
        JSONObject result = JSON.parseObject(scoreList).getJSONObject("result");
        JSONArray details = result == null ? null : result.getJSONArray("details");
        for (int i = 0; details != null && i < details.size(); i++) {
            JSONObject w = new JSONObject(true);
            w.put("text", details.getJSONObject(i).getString("word"));
            w.put("score", details.getJSONObject(i).getIntValue("score"));
            out.add(w);
        }
        return out;
    }

    /**
     * studentUserId, type (11 word fill, 12 word dictation, 13 sentence dictation), lessonId,
     * answers [{id, userAnswer, result 1/0}]: keeps each answer and the lesson's average for the
     * type, the share of right answers in percent.
     */
    static Object saveDictation(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject p = part(c.data);
        JSONArray list = c.params.getJSONArray("answers");
        if (list == null || list.isEmpty()) {
            throw new Fail("没有答案");
        }
        int right = 0;
        for (Object o : list) {
            JSONObject ans = (JSONObject) o;
            if (item(p, ans.getLongValue("id")) == null) {
                throw new Fail("题目不存在");
            }
            JSONObject a = new JSONObject(true);
            a.put("score", ans.getIntValue("result"));
            a.put("content", ans.getString("userAnswer"));
            a.put("time", System.currentTimeMillis());
            answers(p, sid).put(ans.getString("id"), a);
            right += ans.getIntValue("result") == 1 ? 1 : 0;
        }
        JSONObject lessons = dictations(p, sid);
        JSONObject lesson = lessons.getJSONObject(c.str("lessonId"));
        if (lesson == null) {
            lesson = new JSONObject(true);
            lessons.put(c.str("lessonId"), lesson);
        }
        lesson.put(c.str("type"), (int) (right * 100f / list.size()));
        return "";
    }

    /**
     * homeworkId, studentUserId: when every item is done, the homework's result: the mean of the
     * group averages (as the app shows it), completed now.
     */
    static Object submit(Call c) {
        JSONObject s = c.student();
        long sid = s.getLongValue("userId");
        long homeworkId = c.need("homeworkId");
        JSONObject h = c.data.homework(homeworkId);
        JSONObject p = part(c.data);
        JSONObject hw = p.getJSONObject("homeworks").getJSONObject(String.valueOf(homeworkId));
        if (h == null || hw == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        int sum = 0;
        int groups = 0;
        long first = System.currentTimeMillis();
        for (Object o : hw.getJSONArray("lessons")) {
            JSONObject l = lesson(p, (JSONObject) o, sid);
            for (String key : new String[]{"extraSentenceAvgScore", "wordAvgScore", "sentenceAvgScore", "dialogAvgScore",
                    "wordFillAvgScore", "wordDictateAvgScore", "sentenceDictateAvgScore"}) {
                String list = key.equals("dialogAvgScore") ? "dialogList" : key.replace("AvgScore", "List");
                JSONArray items = l.getJSONArray(list);
                if (items == null || items.isEmpty()) {
                    continue;
                }
                if (l.getIntValue(key) < 0) {
                    throw new Fail("还有未完成的练习");
                }
                sum += l.getIntValue(key);
                groups++;
            }
        }
        for (Object a : answers(p, sid).values()) {
            long t = ((JSONObject) a).getLongValue("time");
            if (t > 0 && t < first) {
                first = t;
            }
        }
        JSONObject results = h.getJSONObject("results");
        if (results == null) {
            results = new JSONObject(true);
            h.put("results", results);
        }
        JSONObject r = new JSONObject(true);
        r.put("score", String.valueOf(groups == 0 ? 0 : sum / groups));
        r.put("completeTime", Data.now());
        r.put("usedTime", (System.currentTimeMillis() - first) / 1000);
        r.put("errorCnt", 0);
        r.put("revisedErrorCnt", 0);
        results.put(String.valueOf(sid), r);
        return "";
    }

    /**
     * A recording sent up (file), kept under fileName (or a new name) and served from /files/;
     * url is the name the app gave it, else the file's address.
     */
    static Object uploadAudio(Call c) {
        byte[] file = c.files.get("file");
        if (file == null || file.length == 0) {
            throw new Fail("没有收到录音");
        }
        String name = c.str("fileName");
        boolean named = !(name.isEmpty() || name.contains("..") || name.startsWith("/"));
        if (!named) {
            name = "audio-" + (c.data.uploads.size() + 1) + ".mp3";
        }
        c.data.uploads.put(name, file);
        JSONObject out = new JSONObject(true);
        // 应用起了名字的录音，url 就是那个名字（保存成绩时再用它）；否则是文件地址
        out.put("url", named ? name : "/files/" + name);
        out.put("fullUrl", "/files/" + name);
        return out;
    }

    /**
     * studentUserId: the student's login token for dubbing (kept per student) and the dubbing
     * module's service code, as JSON text.
     */
    static Object loginToken(Call c) {
        long sid = c.student().getLongValue("userId");
        JSONObject tokens = part(c.data).getJSONObject("loginTokens");
        if (tokens == null) {
            tokens = new JSONObject(true);
            part(c.data).put("loginTokens", tokens);
        }
        if (!tokens.containsKey(String.valueOf(sid))) {
            tokens.put(String.valueOf(sid), UUID.randomUUID().toString().replace("-", ""));
        }
        JSONObject out = new JSONObject(true);
        out.put("loginToken", tokens.getString(String.valueOf(sid)));
        // 配音模块的服务编码（app 只在令牌和编码都有时才接着走）
        out.put("serviceCode", "voice_actor");
        return out.toJSONString();
    }

    /** The item with this homeworkEnglishId in any lesson of english.json, or null. */
    private static JSONObject item(JSONObject p, long id) {
        for (Object hw : p.getJSONObject("homeworks").values()) {
            for (Object o : ((JSONObject) hw).getJSONArray("lessons")) {
                JSONObject l = (JSONObject) o;
                for (String key : l.keySet()) {
                    if (!(l.get(key) instanceof JSONArray)) {
                        continue;
                    }
                    for (Object x : l.getJSONArray(key)) {
                        JSONObject it = (JSONObject) x;
                        if (it.getLongValue("homeworkEnglishId") == id) {
                            return it;
                        }
                        JSONArray inner = it.getJSONArray("sentenceList");
                        for (int i = 0; inner != null && i < inner.size(); i++) {
                            if (inner.getJSONObject(i).getLongValue("homeworkEnglishId") == id) {
                                return inner.getJSONObject(i);
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    private static JSONObject answers(JSONObject p, long sid) {
        return child(child(p, "answers"), String.valueOf(sid));
    }

    private static JSONObject dictations(JSONObject p, long sid) {
        return child(child(p, "dictations"), String.valueOf(sid));
    }

    private static JSONObject child(JSONObject o, String key) {
        JSONObject c = o.getJSONObject(key);
        if (c == null) {
            c = new JSONObject(true);
            o.put(key, c);
        }
        return c;
    }

    /** The part's data, read from english.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("english");
        if (p == null) {
            p = d.readBeside("english.json");
            d.seed.put("english", p);
        }
        return p;
    }
}
