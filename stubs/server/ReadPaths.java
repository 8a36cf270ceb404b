// Stands in for the backend server's Chinese reading paths: a reading homework's detail with its
// pages and the student's page results (/hw/ch/s/homeworkInfo, on top of HomeworkPaths' detail),
// saving a page's score (/hw/ch/s/saveScore), submitting the homework (/hw/ch/s/submit), the
// score page (/hw/ch/s/getHomeworkScore) and the recording time allowed
// (/hw/ch/001/17/grade/readtime). The recordings themselves go up through /bm/up/audio/fupload
// (EnglishPaths). The texts come from stubs/server/read.json beside the seed; page results are
// kept in the server's data under "read".
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class ReadPaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/hw/ch/s/homeworkInfo", ReadPaths::detail);
        paths.put("/hw/ch/s/saveScore", ReadPaths::saveScore);
        paths.put("/hw/ch/s/submit", ReadPaths::submit);
        paths.put("/hw/ch/s/getHomeworkScore", ReadPaths::score);
        paths.put("/hw/ch/001/17/grade/readtime", c -> {
            JSONObject out = new JSONObject();
            out.put("readTime", part(c.data).getJSONObject("readTime"));
            return out;
        });
    }

    /**
     * homeworkId, studentUserId: HomeworkPaths' detail plus, for a reading homework of read.json,
     * its text settings, model reading, channel and conf (JSON text), the score rule and the pages
     * with the student's saved score, score list and recording (userScore -1 while not read).
     */
    static Object detail(Call c) {
        JSONObject v = (JSONObject) HomeworkPaths.detail(c);
        JSONObject p = part(c.data);
        JSONObject hw = p.getJSONObject("homeworks").getJSONObject(String.valueOf(c.need("homeworkId")));
        if (hw == null) {
            return v;
        }
        JSONObject mine = pages(p, v.getLongValue("homeworkId"), c.student().getLongValue("userId"));
        for (String key : hw.keySet()) {
            if (!"pageList".equals(key)) {
                v.put(key, "conf".equals(key) ? JSON.toJSONString(hw.get(key)) : hw.get(key));
            }
        }
        v.put("scoreRule", p.getJSONObject("scoreRule"));
        JSONArray list = new JSONArray();
        JSONArray src = hw.getJSONArray("pageList");
        for (int i = 0; i < src.size(); i++) {
            JSONObject page = JSON.parseObject(src.getJSONObject(i).toJSONString(), Feature.OrderedField);
            page.put("pageIndex", i);
            JSONObject done = mine.getJSONObject(String.valueOf(i));
            page.put("userScore", done == null ? -1 : done.getIntValue("score"));
            if (done != null) {
                page.put("scoreList", done.getString("scoreList"));
                page.put("userAudio", done.getString("userAudio"));
                page.put("userAudioLength", done.getIntValue("audioLength"));
            }
            list.add(page);
        }
        v.put("pageList", list);
        return v;
    }

    /**
     * homeworkId, studentUserId, splitIndex (page), audioFile (the name the recording was sent up
     * under), audioLength, score, originalScore, errorStatus ("1" normal, "2" with a tip, "0" the
     * engine failed), errorCode, scoreList (JSON text), repetFlag, channel: keeps the page's
     * result unless the engine failed; answers the page and a hint.
     */
    static Object saveScore(Call c) {
        JSONObject p = part(c.data);
        JSONObject hw = reading(c, p);
        long sid = c.student().getLongValue("userId");
        int page = c.num("splitIndex", -1);
        if (page < 0 || page >= hw.getJSONArray("pageList").size()) {
            throw new Fail("页码不存在");
        }
        String hint = keep(p, c.need("homeworkId"), sid, page, c.params);
        JSONObject out = new JSONObject(true);
        out.put("result", 1);
        out.put("splitIndex", page);
        out.put("hintMsg", hint);
        return out;
    }

    /** Keeps one page result (a saveScore call or a scoreArr item); returns its hint. */
    private static String keep(JSONObject p, long homeworkId, long sid, int page, JSONObject a) {
        String status = a.getString("errorStatus") == null ? "" : a.getString("errorStatus");
        if ("0".equals(status) || status.isEmpty()) {
            return "";
        }
        int score = Math.max(0, Math.min(100, a.getIntValue("score")));
        JSONObject r = new JSONObject(true);
        r.put("score", score);
        r.put("originalScore", a.getIntValue("originalScore"));
        r.put("scoreList", a.getString("scoreList"));
        String audio = a.getString("audioFile");
        r.put("userAudio", audio == null || audio.isEmpty() ? "" : "/files/" + audio);
        r.put("audioLength", a.getIntValue("audioLength"));
        r.put("time", System.currentTimeMillis());
        pages(p, homeworkId, sid).put(String.valueOf(page), r);
        if ("2".equals(status)) {
            return p.getJSONObject("hints").getString("tip");
        }
        return score < 60 ? p.getJSONObject("hints").getString("low") : "";
    }

    /**
     * homeworkId, studentUserId, scoreArr (page results the app has not had acknowledged),
     * channel: keeps those, then, when every page is read, the homework's result: the pages'
     * average, completed now; in time it earns 5 points. With pages unread: result 2 and a message.
     */
    static Object submit(Call c) {
        JSONObject p = part(c.data);
        JSONObject hw = reading(c, p);
        long homeworkId = c.need("homeworkId");
        long sid = c.student().getLongValue("userId");
        JSONArray arr = c.params.getJSONArray("scoreArr");
        for (int i = 0; arr != null && i < arr.size(); i++) {
            JSONObject a = arr.getJSONObject(i);
            if (a.getIntValue("splitIndex") < hw.getJSONArray("pageList").size()) {
                keep(p, homeworkId, sid, a.getIntValue("splitIndex"), a);
            }
        }
        JSONObject mine = pages(p, homeworkId, sid);
        int n = hw.getJSONArray("pageList").size();
        int sum = 0;
        int unread = 0;
        long first = System.currentTimeMillis();
        for (int i = 0; i < n; i++) {
            JSONObject r = mine.getJSONObject(String.valueOf(i));
            if (r == null) {
                unread++;
                continue;
            }
            sum += r.getIntValue("score");
            first = Math.min(first, r.getLongValue("time"));
        }
        JSONObject out = new JSONObject(true);
        if (unread > 0) {
            out.put("result", 2);
            out.put("msg", "还有" + unread + "页没有读，读完再提交吧");
            return out;
        }
        JSONObject h = c.data.homework(homeworkId);
        JSONObject results = h.getJSONObject("results");
        if (results == null) {
            results = new JSONObject(true);
            h.put("results", results);
        }
        boolean again = results.containsKey(String.valueOf(sid));
        JSONObject r = new JSONObject(true);
        r.put("score", String.valueOf(sum / n));
        r.put("completeTime", Data.now());
        r.put("usedTime", (System.currentTimeMillis() - first) / 1000);
        r.put("errorCnt", 0);
        r.put("revisedErrorCnt", 0);
        results.put(String.valueOf(sid), r);
        out.put("result", 1);
        if (!again && Data.now().compareTo(AccountPaths.text(h, "endTime")) <= 0) {
            JSONObject reward = new JSONObject(true);
            reward.put("point", 5);
            out.put("reward", reward);
        }
        return out;
    }

    /**
     * homeworkId, studentUserId: the submitted result: the average and its comment, each page's
     * score (as the score rule shows it) and recording.
     */
    static Object score(Call c) {
        JSONObject p = part(c.data);
        JSONObject hw = reading(c, p);
        long homeworkId = c.need("homeworkId");
        long sid = c.student().getLongValue("userId");
        JSONObject h = c.data.homework(homeworkId);
        JSONObject result = c.data.result(h, sid);
        JSONObject mine = pages(p, homeworkId, sid);
        JSONArray list = new JSONArray();
        for (int i = 0; result != null && i < hw.getJSONArray("pageList").size(); i++) {
            JSONObject r = mine.getJSONObject(String.valueOf(i));
            if (r == null) {
                continue;
            }
            JSONObject s = new JSONObject(true);
            s.put("page", i);
            s.put("userAudio", r.getString("userAudio"));
            s.put("pageScoreLevel", rule(p, r.getIntValue("score")).getString("scoreLevel"));
            s.put("pageScore", shown(p, r.getIntValue("score")));
            list.add(s);
        }
        JSONObject out = new JSONObject(true);
        out.put("homeworkId", homeworkId);
        out.put("title", h.getString("homeworkName"));
        out.put("readType", hw.getString("readType"));
        out.put("userScoreList", list);
        if (result != null) {
            int avg = (int) result.getDoubleValue("score");
            out.put("score", shown(p, avg));
            out.put("scoreTips", p.getJSONObject("tips").getString(rule(p, avg).getString("scoreLevel")));
            out.put("completeTime", result.getString("completeTime"));
            out.put("pageScoreLevel", rule(p, avg).getString("scoreLevel"));
        }
        out.put("sysAudio", hw.getString("sysAudio"));
        out.put("sysAudioLength", hw.getIntValue("sysAudioLength"));
        out.put("scoreRule", p.getJSONObject("scoreRule"));
        return out;
    }

    /** A score as the rule shows it: "85分" in points, else the rule's text. */
    private static String shown(JSONObject p, int score) {
        return "1".equals(p.getJSONObject("scoreRule").getString("centesimalFlag")) ? score + "分" : rule(p, score).getString("scoreText");
    }

    private static JSONObject rule(JSONObject p, int score) {
        for (Object o : p.getJSONObject("scoreRule").getJSONArray("rules")) {
            JSONObject r = (JSONObject) o;
            if (r.getIntValue("scoreMin") <= score && score <= r.getIntValue("scoreMax")) {
                return r;
            }
        }
        return new JSONObject();
    }

    /** The reading homework of the call, which must be one of the student's classes. */
    private static JSONObject reading(Call c, JSONObject p) {
        JSONObject s = c.student();
        long homeworkId = c.need("homeworkId");
        JSONObject h = c.data.homework(homeworkId);
        JSONObject hw = p.getJSONObject("homeworks").getJSONObject(String.valueOf(homeworkId));
        if (h == null || hw == null || !Data.has(s.getJSONArray("classIds"), h.getLongValue("classId"))) {
            throw new Fail("练习不存在");
        }
        return hw;
    }

    private static JSONObject pages(JSONObject p, long homeworkId, long sid) {
        return child(child(child(p, "pages"), String.valueOf(homeworkId)), String.valueOf(sid));
    }

    private static JSONObject child(JSONObject o, String key) {
        JSONObject c = o.getJSONObject(key);
        if (c == null) {
            c = new JSONObject(true);
            o.put(key, c);
        }
        return c;
    }

    /** The part's data, read from read.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("read");
        if (p == null) {
            p = d.readBeside("read.json");
            d.seed.put("read", p);
        }
        return p;
    }
}
