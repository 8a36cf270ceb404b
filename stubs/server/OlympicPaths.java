// Stands in for the backend server's olympic maths paths (/hw/mo/...): a student's study report
// and rewards, a grade's units and lessons with the student's progress, a lesson's videos and
// practice result, a video's address and whether the student may watch it, the end of a video and
// an explanation's page for olympic homework (/cls/app/olympic/s/homework/analyze).
// The course comes from stubs/server/olympic.json beside the seed and is kept in the server's data
// under "olympic", where the students' records are written too. A video may be watched when its
// lesson is free, the student holds the olympic_math service (VipPaths) or used a trial on it.
// All videos play one short file served under /files/olympic/. It also answers the microlecture
// homework's "video watched" and "hand in" calls where the homework part does not.
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class OlympicPaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/hw/mo/study/report", OlympicPaths::report);
        paths.put("/hw/mo/lessons", OlympicPaths::lessons);
        paths.put("/hw/mo/lesson/413", OlympicPaths::lesson);
        paths.put("/hw/mo/lesson/exercise", OlympicPaths::exercise);
        // the practice page's questions and answers (the math-olympiad practice-auto getDataUrl and saveDataUrl)
        paths.put("/cls/app/olympic/s/question/post/ajax", OlympicPaths::practiceQuestions);
        paths.put("/cls/app/olympic/s/drill/post/ajax", OlympicPaths::practiceSave);
        paths.put("/hw/mo/reward", OlympicPaths::reward);
        paths.put("/hw/mo/lesson/video", OlympicPaths::video);
        paths.put("/hw/mo/lesson/video/finish", OlympicPaths::videoFinish);
        paths.put("/cls/app/olympic/s/homework/analyze", OlympicPaths::analyzePage);
        // the microlecture homework's video (homework2/microlecture), where the homework part does not answer them
        paths.putIfAbsent("/hw/ml/s/finish/micro", OlympicPaths::microWatched);
        paths.putIfAbsent("/hw/ml/s/micros/save", OlympicPaths::microSave);
    }

    /**
     * homeworkId, studentUserId, microlectureId: the student watched the homework's video; noted in
     * the homework's microlecture under "learnedStudents".
     */
    static Object microWatched(Call c) {
        long id = c.student().getLongValue("userId");
        JSONObject micro = microlecture(c);
        JSONArray learned = micro.getJSONArray("learnedStudents");
        if (learned == null) {
            learned = new JSONArray();
            micro.put("learnedStudents", learned);
        }
        if (!Data.has(learned, id)) {
            learned.add(id);
        }
        return "";
    }

    /**
     * homeworkId, studentUserId, homeworkType, time (the video's length): hands in a microlecture
     * homework without questions, as its result, once the video was watched.
     */
    static Object microSave(Call c) {
        long id = c.student().getLongValue("userId");
        JSONObject homework = c.data.homework(c.need("homeworkId"));
        JSONArray learned = microlecture(c).getJSONArray("learnedStudents");
        if (learned == null || !Data.has(learned, id)) {
            throw new Fail("请先观看视频");
        }
        JSONObject results = homework.getJSONObject("results");
        if (results == null) {
            results = new JSONObject(true);
            homework.put("results", results);
        }
        JSONObject r = new JSONObject(true);
        r.put("score", "100");
        r.put("completeTime", Data.now());
        r.put("usedTime", c.lng("time", 0));
        r.put("errorCnt", 0);
        r.put("revisedErrorCnt", 0);
        results.put(String.valueOf(id), r);
        return "";
    }

    private static JSONObject microlecture(Call c) {
        JSONObject homework = c.data.homework(c.need("homeworkId"));
        if (homework == null) {
            throw new Fail("作业不存在");
        }
        JSONObject micro = homework.getJSONObject("microlecture");
        if (micro == null) {
            micro = new JSONObject(true);
            homework.put("microlecture", micro);
        }
        return micro;
    }

    /**
     * studentUserId: when last studied, lessons finished, the last lesson and the one to go on
     * with, the rewards waiting and the reward rules.
     */
    static Object report(Call c) {
        JSONObject p = part(c.data);
        JSONObject study = study(c.data, c.student().getLongValue("userId"));
        JSONObject out = new JSONObject(true);
        String time = study.getString("lastStudyTime");
        // "yyyy-MM-dd HH:mm:ss" shown without the seconds
        out.put("lastStudyTimeStr", time == null ? "" : time.substring(0, Math.min(16, time.length())));
        int finished = 0;
        JSONObject last = null, next = null;
        boolean afterLast = false;
        for (String grade : p.getJSONObject("grades").keySet()) {
            for (Object u : p.getJSONObject("grades").getJSONArray(grade)) {
                for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                    JSONObject lesson = (JSONObject) l;
                    boolean done = allDone(study, lesson);
                    if (done) {
                        finished++;
                    }
                    if (lesson.getLongValue("lessonId") == study.getLongValue("lastLessonId")) {
                        last = link(grade, (JSONObject) u, lesson);
                        afterLast = true;
                        if (!done) {
                            next = last;
                        }
                    } else if (afterLast && next == null && !done) {
                        next = link(grade, (JSONObject) u, lesson);
                    }
                }
            }
        }
        out.put("finishedLessonCnt", finished);
        out.put("lastStudy", last);
        out.put("quickLink", next);
        out.put("awards", study.getJSONArray("awards"));
        out.put("awardDes", p.getJSONArray("awardDes"));
        return out;
    }

    private static JSONObject link(String grade, JSONObject unit, JSONObject lesson) {
        JSONObject o = new JSONObject(true);
        o.put("unitId", unit.getLongValue("unitId"));
        o.put("lessonId", lesson.getLongValue("lessonId"));
        o.put("grade", grade);
        o.put("lessonName", lesson.getString("lessonName"));
        return o;
    }

    /** studentUserId, grade: whether the student holds the service and the grade's units and lessons. */
    static Object lessons(Call c) {
        long id = c.student().getLongValue("userId");
        JSONArray units = part(c.data).getJSONObject("grades").getJSONArray(c.str("grade"));
        if (units == null) {
            throw new Fail("没有该年级的课程");
        }
        JSONObject study = study(c.data, id);
        boolean vip = vip(c.data, id);
        JSONArray list = new JSONArray();
        for (Object u : units) {
            JSONObject unit = (JSONObject) u;
            JSONArray lessons = new JSONArray();
            for (Object l : unit.getJSONArray("lessons")) {
                lessons.add(lessonInfo(c.data, study, c.str("grade"), unit, (JSONObject) l, vip));
            }
            JSONObject o = new JSONObject(true);
            o.put("unitId", unit.getLongValue("unitId"));
            o.put("unitName", unit.getString("unitName"));
            o.put("lessons", lessons);
            list.add(o);
        }
        JSONObject out = new JSONObject(true);
        out.put("isVip", vip ? "1" : "0");
        out.put("units", list);
        return out;
    }

    /** A lesson with the student's progress: videos watched and the practice count as its parts. */
    private static JSONObject lessonInfo(Data d, JSONObject study, String grade, JSONObject unit, JSONObject lesson, boolean vip) {
        long lessonId = lesson.getLongValue("lessonId");
        JSONObject practice = study.getJSONObject("exercises").getJSONObject(String.valueOf(lessonId));
        int finished = practice != null ? 1 : 0;
        for (Object v : lesson.getJSONArray("videos")) {
            if (watched(study, "1", ((JSONObject) v).getLongValue("videoId"))) {
                finished++;
            }
        }
        JSONObject o = new JSONObject(true);
        o.put("lessonId", lessonId);
        o.put("lessonName", lesson.getString("lessonName"));
        o.put("unitId", unit.getLongValue("unitId"));
        o.put("unitName", unit.getString("unitName"));
        o.put("grade", grade);
        o.put("freeFlag", lesson.getString("freeFlag"));
        o.put("isVip", vip ? "1" : "0");
        o.put("vipFlag", vip ? "1" : "0");
        o.put("serviceCode", part(d).getString("serviceCode"));
        o.put("isFinished", practice != null ? "1" : "0");
        o.put("finishedCnt", finished);
        o.put("allCnt", lesson.getJSONArray("videos").size() + 1);
        return o;
    }

    /** studentUserId, lessonId: the lesson with its videos (lesson videos, then explanations) and practice result. */
    static Object lesson(Call c) {
        long id = c.student().getLongValue("userId");
        JSONObject study = study(c.data, id);
        Object[] found = find(c.data, c.lng("lessonId", 0));
        JSONObject lesson = (JSONObject) found[2];
        JSONObject o = lessonInfo(c.data, study, (String) found[0], (JSONObject) found[1], lesson, vip(c.data, id));
        int learned = lesson.getIntValue("learnedPersonCnt");
        for (Object s : part(c.data).getJSONArray("study")) {
            if (((JSONObject) s).getLongValue("studentUserId") != 0 && watchedAny((JSONObject) s, lesson)) {
                learned++;
            }
        }
        o.put("learnedPersonCnt", learned);
        o.put("contentVideoCnt", lesson.getJSONArray("videos").size());
        o.put("questionVideoCnt", lesson.getJSONArray("questions").size());
        JSONArray videos = new JSONArray();
        addVideos(videos, study, lesson.getJSONArray("videos"), "1");
        addVideos(videos, study, lesson.getJSONArray("questions"), "2");
        o.put("videos", videos);
        JSONObject practice = study.getJSONObject("exercises").getJSONObject(String.valueOf(lesson.getLongValue("lessonId")));
        o.put("questionCnt", lesson.getJSONArray("questions").size());
        o.put("errorCnt", practice == null ? 0 : practice.getJSONArray("wrong").size());
        return o;
    }

    private static void addVideos(JSONArray out, JSONObject study, JSONArray videos, String type) {
        for (Object x : videos) {
            JSONObject v = (JSONObject) x;
            JSONObject o = new JSONObject(true);
            o.put("videoId", v.getLongValue("videoId"));
            o.put("type", type);
            o.put("videoName", v.getString("videoName"));
            o.put("isFinished", watched(study, type, v.getLongValue("videoId")) ? "1" : "0");
            out.add(o);
        }
    }

    /** studentUserId, lessonId: the practice result: questions, wrong ones, time used (ms). */
    static Object exercise(Call c) {
        JSONObject study = study(c.data, c.student().getLongValue("userId"));
        JSONObject lesson = (JSONObject) find(c.data, c.lng("lessonId", 0))[2];
        JSONObject practice = study.getJSONObject("exercises").getJSONObject(String.valueOf(lesson.getLongValue("lessonId")));
        if (practice == null) {
            throw new Fail("还没有完成真题演练");
        }
        JSONArray wrong = practice.getJSONArray("wrong");
        JSONArray questions = new JSONArray();
        for (Object x : lesson.getJSONArray("questions")) {
            long videoId = ((JSONObject) x).getLongValue("videoId");
            JSONObject q = new JSONObject(true);
            q.put("videoId", videoId);
            q.put("type", "2");
            q.put("right", !Data.has(wrong, videoId));
            questions.add(q);
        }
        JSONObject out = new JSONObject(true);
        out.put("questionCnt", questions.size());
        out.put("errorCnt", wrong.size());
        out.put("usedTime", practice.getIntValue("usedTime"));
        out.put("questions", questions);
        return out;
    }

    /**
     * studentUserId, id (lessonId): the lesson's practice questions, one per explanation video
     * (questionId the videoId), content from "questionKeys" without the key. Free lessons, or with the service.
     */
    static Object practiceQuestions(Call c) {
        JSONObject lesson = practiceLesson(c);
        JSONArray list = new JSONArray();
        for (Object x : lesson.getJSONArray("questions")) {
            long videoId = ((JSONObject) x).getLongValue("videoId");
            JSONObject q = new JSONObject(true);
            q.put("questionId", videoId);
            q.put("content", part(c.data).getJSONObject("questionKeys").getJSONObject(String.valueOf(videoId)).getString("content"));
            list.add(q);
        }
        JSONObject out = new JSONObject(true);
        out.put("lessonId", lesson.getLongValue("lessonId"));
        out.put("questions", list);
        return out;
    }

    /**
     * studentUserId, id (lessonId), usedTime (seconds), answers [{questionId, answer}]: the
     * lesson's practice result (the questions not answered with their key are wrong) replaces the
     * last one; as with a video, finishing the last part of the lesson puts its reward in waiting.
     */
    static Object practiceSave(Call c) {
        JSONObject lesson = practiceLesson(c);
        JSONArray answers = c.params.getJSONArray("answers");
        if (answers == null) {
            throw new Fail("缺少参数answers");
        }
        JSONObject given = new JSONObject();
        for (Object a : answers) {
            given.put(((JSONObject) a).getString("questionId"), ((JSONObject) a).getString("answer"));
        }
        JSONArray wrong = new JSONArray();
        for (Object x : lesson.getJSONArray("questions")) {
            String videoId = ((JSONObject) x).getString("videoId");
            String answer = given.getString(videoId);
            if (answer == null || !answer.trim().equals(part(c.data).getJSONObject("questionKeys").getJSONObject(videoId).getString("key"))) {
                wrong.add(Long.parseLong(videoId));
            }
        }
        JSONObject study = study(c.data, c.student().getLongValue("userId"));
        boolean before = allDone(study, lesson);
        JSONObject practice = new JSONObject(true);
        practice.put("usedTime", c.lng("usedTime", 0) * 1000);
        practice.put("wrong", wrong);
        study.getJSONObject("exercises").put(lesson.getString("lessonId"), practice);
        if (!before && allDone(study, lesson)) {
            study.getJSONArray("awards").add("学完《" + lesson.getString("lessonName") + "》，奖励5个U币");
        }
        study.put("lastLessonId", lesson.getLongValue("lessonId"));
        study.put("lastStudyTime", Data.now());
        JSONObject out = new JSONObject(true);
        out.put("questionCnt", lesson.getJSONArray("questions").size());
        out.put("errorCnt", wrong.size());
        return out;
    }

    /** The lesson of the id parameter, when it is free or the student holds the service. */
    private static JSONObject practiceLesson(Call c) {
        JSONObject lesson = (JSONObject) find(c.data, c.need("id"))[2];
        if (!"1".equals(lesson.getString("freeFlag")) && !vip(c.data, c.student().getLongValue("userId"))) {
            throw new Fail("开通服务后才能做真题演练");
        }
        return lesson;
    }

    /** studentUserId: claims every reward waiting; status "1", or "0" when there was none. */
    static Object reward(Call c) {
        JSONObject study = study(c.data, c.student().getLongValue("userId"));
        JSONArray awards = study.getJSONArray("awards");
        JSONObject out = new JSONObject(true);
        out.put("status", awards.isEmpty() ? "0" : "1");
        study.getJSONArray("claimed").addAll(awards);
        awards.clear();
        return out;
    }

    /**
     * studentUserId, id (videoId), type (1 lesson video, 2 explanation): name, introduction, how
     * many watched it, whether this student may (permissionFlag 1), the address (only then) and a
     * share link.
     */
    static Object video(Call c) {
        long id = c.student().getLongValue("userId");
        long videoId = c.lng("id", 0);
        Object[] found = findVideo(c.data, videoId, c.str("type"));
        JSONObject lesson = (JSONObject) found[0];
        JSONObject v = (JSONObject) found[1];
        boolean may = "1".equals(lesson.getString("freeFlag")) || vip(c.data, id) || tried(c.data, id, videoId);
        JSONObject out = new JSONObject(true);
        out.put("videoName", v.getString("videoName"));
        out.put("videoIntro", v.containsKey("videoIntro") ? v.getString("videoIntro") : lesson.getString("lessonName") + "真题解析");
        out.put("learningCount", v.getIntValue("learningCount"));
        out.put("permissionFlag", may ? 1 : 0);
        if (may) {
            out.put("videoUrl", c.url(part(c.data).getString("videoFile")));
        }
        out.put("shareUrl", c.url(part(c.data).getString("shareUrl")));
        return out;
    }

    /**
     * id (an explanation's videoId), up360 (the student, encrypted by the app, not read): a plain
     * page with the explanation's name, its lesson and introduction; no video address.
     */
    static Object analyzePage(Call c) {
        Object[] found = findVideo(c.data, c.lng("id", 0), "2");
        JSONObject lesson = (JSONObject) found[0];
        JSONObject v = (JSONObject) found[1];
        String intro = v.containsKey("videoIntro") ? v.getString("videoIntro") : lesson.getString("lessonName") + "真题解析";
        return new StandInServer.Page(v.getString("videoName"), "<h3>" + StandInServer.Page.esc(v.getString("videoName")) + "</h3><p>"
                + StandInServer.Page.esc(lesson.getString("lessonName")) + "</p><p>" + StandInServer.Page.esc(intro) + "</p>");
    }

    /**
     * studentUserId, id, type: the student watched the video to its end. The first time it counts
     * one more learner; finishing the last part of a lesson puts its reward in waiting.
     */
    static Object videoFinish(Call c) {
        long id = c.student().getLongValue("userId");
        long videoId = c.lng("id", 0);
        String type = "2".equals(c.str("type")) ? "2" : "1";
        Object[] found = findVideo(c.data, videoId, type);
        JSONObject lesson = (JSONObject) found[0];
        JSONObject study = study(c.data, id);
        if (!watched(study, type, videoId)) {
            boolean before = allDone(study, lesson);
            study.getJSONArray("watched").add(type + ":" + videoId);
            JSONObject v = (JSONObject) found[1];
            v.put("learningCount", v.getIntValue("learningCount") + 1);
            if (!before && allDone(study, lesson)) {
                study.getJSONArray("awards").add("学完《" + lesson.getString("lessonName") + "》，奖励5个U币");
            }
        }
        study.put("lastLessonId", lesson.getLongValue("lessonId"));
        study.put("lastStudyTime", Data.now());
        JSONObject out = new JSONObject(true);
        out.put("status", "1");
        return out;
    }

    private static boolean watched(JSONObject study, String type, long videoId) {
        return study.getJSONArray("watched").contains(type + ":" + videoId);
    }

    private static boolean watchedAny(JSONObject study, JSONObject lesson) {
        for (Object v : lesson.getJSONArray("videos")) {
            if (watched(study, "1", ((JSONObject) v).getLongValue("videoId"))) {
                return true;
            }
        }
        return false;
    }

    /** Every lesson video watched and the practice done. */
    private static boolean allDone(JSONObject study, JSONObject lesson) {
        if (study.getJSONObject("exercises").getJSONObject(String.valueOf(lesson.getLongValue("lessonId"))) == null) {
            return false;
        }
        for (Object v : lesson.getJSONArray("videos")) {
            if (!watched(study, "1", ((JSONObject) v).getLongValue("videoId"))) {
                return false;
            }
        }
        return true;
    }

    /** {grade, unit, lesson} of a lesson id. */
    private static Object[] find(Data d, long lessonId) {
        JSONObject grades = part(d).getJSONObject("grades");
        for (String grade : grades.keySet()) {
            for (Object u : grades.getJSONArray(grade)) {
                for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                    if (((JSONObject) l).getLongValue("lessonId") == lessonId) {
                        return new Object[]{grade, u, l};
                    }
                }
            }
        }
        throw new Fail("课程不存在");
    }

    /** {lesson, video} of a video id; type 2 looks among the explanations. */
    private static Object[] findVideo(Data d, long videoId, String type) {
        String key = "2".equals(type) ? "questions" : "videos";
        JSONObject grades = part(d).getJSONObject("grades");
        for (String grade : grades.keySet()) {
            for (Object u : grades.getJSONArray(grade)) {
                for (Object l : ((JSONObject) u).getJSONArray("lessons")) {
                    for (Object v : ((JSONObject) l).getJSONArray(key)) {
                        if (((JSONObject) v).getLongValue("videoId") == videoId) {
                            return new Object[]{l, v};
                        }
                    }
                }
            }
        }
        throw new Fail("视频不存在");
    }

    /** Whether the student holds the olympic_math service, alone, in a bundle or a membership. */
    private static boolean vip(Data d, long studentUserId) {
        String code = part(d).getString("serviceCode");
        for (Object x : VipPaths.part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) x;
            if (code.equals(s.getString("serviceCode"))) {
                return VipPaths.accessUntil(d, studentUserId, s.getLongValue("serviceId")) > 0;
            }
        }
        return false;
    }

    /** Whether the student used a trial on this video (VipPaths' /vip/experience/save/410). */
    private static boolean tried(Data d, long studentUserId, long videoId) {
        String code = part(d).getString("serviceCode");
        for (Object x : VipPaths.part(d).getJSONArray("experiences")) {
            JSONObject e = (JSONObject) x;
            if (e.getLongValue("studentUserId") == studentUserId && code.equals(e.getString("serviceCode"))
                    && String.valueOf(videoId).equals(e.getString("contentId"))) {
                return true;
            }
        }
        return false;
    }

    /** The student's study record, made empty on first use. */
    private static JSONObject study(Data d, long studentUserId) {
        JSONArray all = part(d).getJSONArray("study");
        for (Object x : all) {
            if (((JSONObject) x).getLongValue("studentUserId") == studentUserId) {
                return (JSONObject) x;
            }
        }
        JSONObject s = new JSONObject(true);
        s.put("studentUserId", studentUserId);
        s.put("watched", new JSONArray());
        s.put("exercises", new JSONObject(true));
        s.put("awards", new JSONArray());
        s.put("claimed", new JSONArray());
        all.add(s);
        return s;
    }

    /** "@D HH:mm" (as in seed.json): the time D days from now. */
    private static String relative(String s) {
        String[] parts = s.substring(1).split(" ");
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(parts[0].replace("+", "")));
        if (parts.length > 1) {
            String[] hm = parts[1].split(":");
            c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
            c.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            c.set(Calendar.SECOND, 0);
        }
        return new SimpleDateFormat(Data.TIME).format(c.getTime());
    }

    /** The part's data, read from olympic.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("olympic");
        if (p == null) {
            p = d.readBeside("olympic.json");
            for (Object x : p.getJSONArray("study")) {
                JSONObject s = (JSONObject) x;
                String time = s.getString("lastStudyTime");
                if (time != null && time.startsWith("@")) {
                    s.put("lastStudyTime", relative(time));
                }
            }
            d.seed.put("olympic", p);
        }
        return p;
    }
}
