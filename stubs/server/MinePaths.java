// Stands in for the backend server's "mine" paths: the parent's children (bind, create, unbind,
// details, name, sex, relation, birthday, head image), searching and joining a class, the mine
// tab's coupon total, points and U coins, eye-care tips, help questions, feedback, the message
// setting, the picture and SMS codes and changing the bound phone. Its own data (help, tips,
// coupons, points, codes sent) comes from stubs/server/mine.json beside the seed and is kept in
// the server's data under "mine". Every path is put only when no other part answers it already.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class MinePaths {

    private static final Random RANDOM = new SecureRandom();

    static void register(Map<String, Handler> paths) {
        paths.putIfAbsent("/um/s/mine", MinePaths::mine);
        paths.putIfAbsent("/bm/index/point/ucoin", MinePaths::pointUcoin);
        paths.putIfAbsent("/um/s/eyeProtection/tips", c -> part(c.data).getJSONArray("eyeshieldTips"));
        paths.putIfAbsent("/um/03/10", MinePaths::unbindChild);
        paths.putIfAbsent("/um/03/6", MinePaths::bindChild);
        paths.putIfAbsent("/um/03/14/0", MinePaths::createChild);
        paths.putIfAbsent("/um/04/5", c -> childView(c.data, c.meOrFail(), myChild(c, c.need("childUserId"))));
        paths.putIfAbsent("/um/03/7", MinePaths::updateName);
        paths.putIfAbsent("/um/03/8", MinePaths::updateSex);
        paths.putIfAbsent("/um/03/9", MinePaths::updateRelation);
        paths.putIfAbsent("/um/03/20", MinePaths::updateBirthday);
        paths.putIfAbsent("/um/user/avatar/save", MinePaths::saveAvatar);
        paths.putIfAbsent("/bm/up/img/fupload", MinePaths::upload);
        paths.putIfAbsent("/um/student/in/class/check", MinePaths::checkInClass);
        paths.putIfAbsent("/um/class/search", MinePaths::searchClass);
        paths.putIfAbsent("/um/student/join/class", MinePaths::joinClass);
        paths.putIfAbsent("/um/student/join/class/with/sms/code", MinePaths::joinClassWithCode);
        paths.putIfAbsent("/um/class/student/remove", MinePaths::removeFromClass);
        paths.putIfAbsent("/bm/api/response/collect", c -> "");
        paths.putIfAbsent("/bm/help/list", MinePaths::helpList);
        paths.putIfAbsent("/bm/help/detail", MinePaths::helpDetail);
        paths.putIfAbsent("/bm/advice/feedback", MinePaths::feedback);
        paths.putIfAbsent("/um/u/setting", MinePaths::setting);
        paths.putIfAbsent("/bm/00/110", MinePaths::pictureCode);
        paths.putIfAbsent("/bm/send/vcode/sms", MinePaths::sendSmsCode);
        paths.putIfAbsent("/bm/00/7", c -> {
            useCode(c, c.str("mobile"), c.str("validate"), false);
            return "";
        });
        paths.putIfAbsent("/um/03/4", MinePaths::updatePhone);
    }

    /** studentUserId: the total of the student's unused coupons ("0" when none). */
    static Object mine(Call c) {
        long id = c.student().getLongValue("userId");
        BigDecimal sum = BigDecimal.ZERO;
        for (Object o : part(c.data).getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (coupon.getLongValue("studentUserId") == id && !coupon.getBooleanValue("used")) {
                sum = sum.add(new BigDecimal(coupon.getString("amount")));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("couponAmount", sum.signum() == 0 ? "0" : sum.setScale(2).toPlainString());
        return out;
    }

    /** studentUserId: the student's points and U coins. */
    static Object pointUcoin(Call c) {
        JSONObject p = part(c.data).getJSONObject("points").getJSONObject(c.student().getString("userId"));
        JSONObject out = new JSONObject(true);
        out.put("studentUserId", c.student().getLongValue("userId"));
        out.put("point", p == null ? 0 : p.getIntValue("point"));
        out.put("ucoin", p == null ? 0 : p.getIntValue("ucoin"));
        return out;
    }

    /** relation, childUserId: the logged-in parent lets go of the child. */
    static Object unbindChild(Call c) {
        JSONObject me = c.meOrFail();
        JSONObject link = c.data.childLink(me, c.need("childUserId"));
        if (link == null) {
            throw new Fail("未绑定该孩子");
        }
        me.getJSONArray("children").remove(link);
        return "";
    }

    /** account, password (MD5), relation: binds an existing student account to the parent. */
    static Object bindChild(Call c) {
        JSONObject me = parent(c);
        JSONObject s = c.data.userByAccount(c.str("account"));
        if (s == null || !"S".equals(s.getString("userType"))) {
            throw new Fail("孩子账号不存在");
        }
        if (!AccountPaths.md5(s.getString("password")).equalsIgnoreCase(c.str("password"))) {
            throw new Fail("孩子账号或密码错误");
        }
        if (c.data.childLink(me, s.getLongValue("userId")) != null) {
            throw new Fail("已绑定该孩子，无需重复绑定");
        }
        link(me, s.getLongValue("userId"), c.str("relation"));
        return childView(c.data, me, s);
    }

    /** realName, relation, grade, sex, schoolName, ...: a new student account bound to the parent. */
    static Object createChild(Call c) {
        JSONObject me = parent(c);
        String realName = checkName(c.str("realName"));
        if (c.str("grade").isEmpty() || c.str("relation").isEmpty()) {
            throw new Fail("请选择年级和关系");
        }
        long id = 0;
        for (Object o : c.data.list("users")) {
            id = Math.max(id, ((JSONObject) o).getLongValue("userId"));
        }
        id++;
        String account = String.valueOf(2000000 + id % 1000000);
        while (c.data.userByAccount(account) != null) {
            account = String.valueOf(Long.parseLong(account) + 1);
        }
        JSONObject s = new JSONObject(true);
        s.put("userId", id);
        s.put("userType", "S");
        s.put("account", account);
        s.put("password", String.format("%06d", RANDOM.nextInt(1000000)));
        s.put("realName", realName);
        s.put("sex", sexName(c.str("sex")));
        s.put("grade", c.str("grade"));
        s.put("schoolName", c.str("schoolName"));
        s.put("avatar", "");
        s.put("isVip", "0");
        s.put("vipType", "0");
        s.put("classIds", new JSONArray());
        c.data.list("users").add(s);
        link(me, id, c.str("relation"));
        return childView(c.data, me, s);
    }

    /** isCurUser ("1" the user himself, else the child userId), realName. */
    static Object updateName(Call c) {
        String name = checkName(c.str("realName"));
        JSONObject u = "1".equals(c.str("isCurUser")) ? c.meOrFail() : myChild(c, c.need("userId"));
        u.put("realName", name);
        return "";
    }

    /** sex ("1" boy, "2" girl), userId, isCurUser. */
    static Object updateSex(Call c) {
        String sex = sexName(c.str("sex"));
        if (sex.isEmpty()) {
            throw new Fail("请选择性别");
        }
        JSONObject u = "1".equals(c.str("isCurUser")) ? c.meOrFail() : myChild(c, c.need("userId"));
        u.put("sex", sex);
        return "";
    }

    /** relation, childUserId: the parent's relation to the child. */
    static Object updateRelation(Call c) {
        JSONObject link = c.data.childLink(c.meOrFail(), c.need("childUserId"));
        if (link == null) {
            throw new Fail("未绑定该孩子");
        }
        if (c.str("relation").isEmpty()) {
            throw new Fail("请选择关系");
        }
        link.put("relation", c.str("relation"));
        return "";
    }

    /** birthday (yyyy-MM-dd), userId: a child's birthday, not in the future. */
    static Object updateBirthday(Call c) {
        JSONObject u = myChild(c, c.need("userId"));
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
        f.setLenient(false);
        try {
            Date d = f.parse(c.str("birthday"));
            if (d.after(new Date())) {
                throw new Fail("生日不可选择未来日期");
            }
            u.put("birthday", f.format(d));
        } catch (ParseException e) {
            throw new Fail("日期格式不正确");
        }
        return "";
    }

    /** url (of an uploaded picture), studentUserId (absent for the user himself). */
    static Object saveAvatar(Call c) {
        String url = c.str("url");
        if (url.isEmpty()) {
            throw new Fail("请先上传头像");
        }
        // 存成 /files/ 开头的地址，发出时换成请求用的主机
        int at = url.indexOf("/files/");
        JSONObject u = c.params.containsKey("studentUserId") ? myChild(c, c.need("studentUserId")) : c.meOrFail();
        u.put("avatar", at >= 0 ? url.substring(at) : url);
        return "";
    }

    /** A picture sent as the "file" part: kept and served under /files/. */
    static Object upload(Call c) {
        byte[] file = c.files.get("file");
        if (file == null || file.length == 0) {
            throw new Fail("没有收到图片");
        }
        String name = "up-" + (c.data.uploads.size() + 1) + ".jpg";
        c.data.uploads.put(name, file);
        JSONObject out = new JSONObject(true);
        out.put("url", "/files/" + name);
        out.put("fullUrl", "/files/" + name);
        return out;
    }

    /** studentUserId: the student's class, classId 0 when he has none. */
    static Object checkInClass(Call c) {
        JSONObject s = myChild(c, c.need("studentUserId"));
        JSONObject out = new JSONObject(true);
        for (JSONObject cl : c.data.classesOf(s)) {
            out = AccountPaths.classInfo(c.data, cl);
            break;
        }
        if (!out.containsKey("classId")) {
            out.put("classId", 0);
        }
        out.put("userId", s.getString("userId"));
        return out;
    }

    /** param: classes whose class code is param, whose name holds it, or taught by the teacher with that mobile. */
    static Object searchClass(Call c) {
        String param = c.str("param");
        if (param.isEmpty()) {
            throw new Fail("请输入班级号或老师手机号");
        }
        JSONArray classes = new JSONArray();
        for (Object o : c.data.list("classes")) {
            JSONObject cl = (JSONObject) o;
            boolean match = param.equals(cl.getString("classCode")) || String.valueOf(cl.getString("className")).contains(param);
            JSONArray teachers = cl.getJSONArray("teacherUserIds");
            for (int i = 0; !match && teachers != null && i < teachers.size(); i++) {
                JSONObject t = c.data.user(teachers.getLongValue(i));
                match = t != null && param.equals(t.getString("mobile"));
            }
            if (match) {
                classes.add(AccountPaths.classInfo(c.data, cl));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("classes", classes);
        return out;
    }

    /**
     * classId, studentUserId: status "1" joined, "2" the teacher closed joining, "3" the class is
     * full, "4" another student of the class has the same name (join then needs an SMS code).
     */
    static Object joinClass(Call c) {
        JSONObject s = myChild(c, c.need("studentUserId"));
        JSONObject cl = classOrFail(c);
        long classId = cl.getLongValue("classId");
        String status;
        if (Data.has(s.getJSONArray("classIds"), classId)) {
            status = "1";
        } else if ("0".equals(cl.getString("joinFlag"))) {
            status = "2";
        } else if (studentsOf(c.data, classId) >= part(c.data).getIntValue("classLimit")) {
            status = "3";
        } else if (sameNameInClass(c.data, s, classId)) {
            status = "4";
        } else {
            addClass(s, classId);
            status = "1";
        }
        JSONObject out = new JSONObject(true);
        out.put("status", status);
        return out;
    }

    /** classId, studentUserId, validate, mobile: joins after the SMS code sent to mobile. */
    static Object joinClassWithCode(Call c) {
        JSONObject s = myChild(c, c.need("studentUserId"));
        JSONObject cl = classOrFail(c);
        useCode(c, c.str("mobile"), c.str("validate"), true);
        addClass(s, cl.getLongValue("classId"));
        return "";
    }

    /** classId, studentUserId: the student leaves the class. */
    static Object removeFromClass(Call c) {
        JSONObject s = myChild(c, c.need("studentUserId"));
        JSONArray ids = s.getJSONArray("classIds");
        long classId = c.need("classId");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.getLongValue(i) == classId) {
                ids.remove(i);
                return "";
            }
        }
        throw new Fail("孩子不在该班级");
    }

    /** The help questions, without their answers. */
    static Object helpList(Call c) {
        JSONArray out = new JSONArray();
        for (Object o : part(c.data).getJSONArray("helpQuestions")) {
            JSONObject q = new JSONObject(true);
            q.put("feedbackQuestionId", ((JSONObject) o).getLongValue("feedbackQuestionId"));
            q.put("content", ((JSONObject) o).getString("content"));
            out.add(q);
        }
        return out;
    }

    /** feedbackQuestionId: one question with its answer. */
    static Object helpDetail(Call c) {
        long id = c.need("feedbackQuestionId");
        for (Object o : part(c.data).getJSONArray("helpQuestions")) {
            if (((JSONObject) o).getLongValue("feedbackQuestionId") == id) {
                return o;
            }
        }
        throw new Fail("问题不存在");
    }

    /** url (of an uploaded picture, may be empty), content: 10 to 300 characters. */
    static Object feedback(Call c) {
        JSONObject me = c.meOrFail();
        String content = c.str("content");
        if (content.length() < 10 || content.length() > 300) {
            throw new Fail("描述请控制在10到300字");
        }
        JSONObject f = new JSONObject(true);
        f.put("userId", me.getLongValue("userId"));
        f.put("content", content);
        f.put("url", c.str("url"));
        f.put("time", Data.now());
        Data.list(part(c.data), "feedbacks").add(f);
        return "";
    }

    /** userId, appNoticeFlag ("1" push on, "0" off). */
    static Object setting(Call c) {
        JSONObject me = c.meOrFail();
        long id = c.lng("userId", me.getLongValue("userId"));
        JSONObject u = id == me.getLongValue("userId") ? me : myChild(c, id);
        String flag = c.str("appNoticeFlag");
        if (!"0".equals(flag) && !"1".equals(flag)) {
            throw new Fail("参数错误");
        }
        u.put("appNoticeFlag", flag);
        return "";
    }

    /** A new four-digit picture code: data is a JSON string {"image": address, "calledShowNumber"}. */
    static Object pictureCode(Call c) {
        String code = String.format("%04d", RANDOM.nextInt(10000));
        JSONObject p = part(c.data);
        p.put("pictureCode", code);
        String name = "vcode-" + (c.data.uploads.size() + 1) + ".png";
        c.data.uploads.put(name, drawCode(code));
        JSONObject out = new JSONObject(true);
        out.put("image", c.url("/files/" + name));
        out.put("calledShowNumber", "");
        return JSON.toJSONString(out);
    }

    /** code (the picture code), mobile: "sends" a six-digit SMS code to mobile. */
    static Object sendSmsCode(Call c) {
        String mobile = c.str("mobile");
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(2, "手机号格式不正确");
        }
        JSONObject p = part(c.data);
        String picture = p.getString("pictureCode");
        // 图形验证码只能用一次
        p.remove("pictureCode");
        if (picture == null || !picture.equals(c.str("code"))) {
            throw new Fail("图形验证码错误");
        }
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        JSONObject codes = p.getJSONObject("smsCodes");
        if (codes == null) {
            codes = new JSONObject(true);
            p.put("smsCodes", codes);
        }
        codes.put(mobile, code);
        // 短信发不出去，验证码打印在服务端
        System.out.println("stand-in server: SMS code for " + mobile + " is " + code);
        return "";
    }

    /** validate, mobile, userId: the logged-in user's bound phone becomes mobile. */
    static Object updatePhone(Call c) {
        JSONObject me = c.meOrFail();
        String mobile = c.str("mobile");
        JSONObject other = c.data.userByAccount(mobile);
        if (other != null && other != me) {
            throw new Fail("该手机号已被其他账号使用");
        }
        useCode(c, mobile, c.str("validate"), true);
        me.put("mobile", mobile);
        me.put("mobileAsAccount", mobile);
        return "";
    }

    // ---------------------------------------------------------------- helpers

    /** The part's data, read from mine.json beside the seed on first use after each load. */
    static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("mine");
        if (p == null) {
            p = d.readBeside("mine.json");
            Data.list(p, "helpQuestions");
            Data.list(p, "eyeshieldTips");
            Data.list(p, "coupons");
            if (p.getJSONObject("points") == null) {
                p.put("points", new JSONObject(true));
            }
            if (!p.containsKey("classLimit")) {
                p.put("classLimit", 100);
            }
            d.seed.put("mine", p);
        }
        return p;
    }

    /** The logged-in user, who must be a parent. */
    private static JSONObject parent(Call c) {
        JSONObject me = c.meOrFail();
        if (!"P".equals(me.getString("userType"))) {
            throw new Fail("请使用家长账号操作");
        }
        return me;
    }

    /** A student the logged-in user may change: his own child, or himself. */
    private static JSONObject myChild(Call c, long studentUserId) {
        JSONObject me = c.meOrFail();
        JSONObject s = c.data.user(studentUserId);
        if (s == null || !"S".equals(s.getString("userType"))) {
            throw new Fail("学生不存在");
        }
        if (me.getLongValue("userId") != studentUserId && c.data.childLink(me, studentUserId) == null) {
            throw new Fail("无权操作该学生");
        }
        return s;
    }

    private static JSONObject classOrFail(Call c) {
        JSONObject cl = c.data.clazz(c.need("classId"));
        if (cl == null) {
            throw new Fail("班级不存在");
        }
        return cl;
    }

    /** A child as the parent sees him: with the relation and his password. */
    private static JSONObject childView(Data d, JSONObject parent, JSONObject child) {
        JSONObject v = AccountPaths.userInfo(d, child);
        JSONObject link = d.childLink(parent, child.getLongValue("userId"));
        if (link != null) {
            v.put("relation", link.getString("relation"));
            v.put("passwordPlaintext", child.getString("password"));
        }
        return v;
    }

    private static void link(JSONObject parent, long studentUserId, String relation) {
        JSONObject l = new JSONObject(true);
        l.put("userId", studentUserId);
        l.put("relation", relation);
        Data.list(parent, "children").add(l);
    }

    /** 2 to 10 Chinese characters. */
    private static String checkName(String name) {
        if (!name.matches("[\\u4e00-\\u9fa5]{2,10}")) {
            throw new Fail("姓名请填写2到10个汉字");
        }
        return name;
    }

    /** "1" and "男" mean a boy, "2" and "女" a girl; the app shows the word. */
    private static String sexName(String sex) {
        if ("1".equals(sex) || "男".equals(sex)) {
            return "男";
        }
        if ("2".equals(sex) || "女".equals(sex)) {
            return "女";
        }
        return "";
    }

    private static int studentsOf(Data d, long classId) {
        int n = 0;
        for (Object o : d.list("users")) {
            JSONObject u = (JSONObject) o;
            if ("S".equals(u.getString("userType")) && Data.has(u.getJSONArray("classIds"), classId)) {
                n++;
            }
        }
        return n;
    }

    private static boolean sameNameInClass(Data d, JSONObject s, long classId) {
        for (Object o : d.list("users")) {
            JSONObject u = (JSONObject) o;
            if (u != s && "S".equals(u.getString("userType")) && Data.has(u.getJSONArray("classIds"), classId)
                    && String.valueOf(s.getString("realName")).equals(u.getString("realName"))) {
                return true;
            }
        }
        return false;
    }

    private static void addClass(JSONObject s, long classId) {
        JSONArray ids = Data.list(s, "classIds");
        if (!Data.has(ids, classId)) {
            ids.add(classId);
        }
    }

    /** Checks the SMS code last sent to mobile; a used code is gone. */
    private static void useCode(Call c, String mobile, String code, boolean consume) {
        JSONObject codes = part(c.data).getJSONObject("smsCodes");
        String sent = codes == null ? null : codes.getString(mobile);
        if (sent == null || !sent.equals(code)) {
            throw new Fail("验证码错误");
        }
        if (consume) {
            codes.remove(mobile);
        }
    }

    /** The code drawn as seven-segment digits on a PNG (no fonts needed). */
    static byte[] drawCode(String code) {
        // 每个数字亮的段：上、右上、右下、下、左下、左上、中
        int[] segments = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF4EE));
        g.fillRect(0, 0, 100, 40);
        for (int i = 0; i < code.length(); i++) {
            int m = segments[code.charAt(i) - '0'];
            int x = 10 + i * 22, y = 6, w = 14, h = 13, t = 3;
            g.setColor(new Color(40 + RANDOM.nextInt(80), 60 + RANDOM.nextInt(80), 40 + RANDOM.nextInt(80)));
            if ((m & 0x01) != 0) g.fillRect(x, y, w, t);
            if ((m & 0x02) != 0) g.fillRect(x + w - t, y, t, h);
            if ((m & 0x04) != 0) g.fillRect(x + w - t, y + h, t, h);
            if ((m & 0x08) != 0) g.fillRect(x, y + 2 * h - t, w, t);
            if ((m & 0x10) != 0) g.fillRect(x, y + h, t, h);
            if ((m & 0x20) != 0) g.fillRect(x, y, t, h);
            if ((m & 0x40) != 0) g.fillRect(x, y + h - 1, w, t);
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
