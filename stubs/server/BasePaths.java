// Stands in for the backend server's base paths (/bm/...): base info, the start image and the
// student's index page.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Handler;

public class BasePaths {

    static void register(Map<String, Handler> paths) {
        paths.put("/bm/base/info", BasePaths::baseInfo);
        paths.put("/bm/startup/image", BasePaths::startImage);
        paths.put("/bm/index/page/412", BasePaths::indexPage);
    }

    /** sysType: the seed's "base" block (prefaceInfo flags, domain, dataDomain). */
    static Object baseInfo(Call c) {
        JSONObject base = c.data.seed.getJSONObject("base");
        return base == null ? new JSONObject() : base;
    }

    /**
     * sysType, screenWidth, screenHeight: the start image whose shape is nearest the screen's,
     * sent as a JSON text {"startPageImg": address} ("" when the seed has none).
     */
    static Object startImage(Call c) {
        double want = c.num("screenHeight", 16) / (double) Math.max(1, c.num("screenWidth", 9));
        String best = "";
        double gap = Double.MAX_VALUE;
        JSONArray images = c.data.list("startImages");
        for (int i = 0; i < images.size(); i++) {
            JSONObject im = images.getJSONObject(i);
            double g = Math.abs(im.getIntValue("height") / (double) Math.max(1, im.getIntValue("width")) - want);
            if (g < gap) {
                gap = g;
                best = c.url(im.getString("image"));
            }
        }
        JSONObject out = new JSONObject();
        out.put("startPageImg", best);
        return JSON.toJSONString(out);
    }

    /** studentUserId: the seed's "indexPage" block with the student's sign-in state of today. */
    static Object indexPage(Call c) {
        JSONObject s = c.student();
        JSONObject page = new JSONObject(true);
        JSONObject seeded = c.data.seed.getJSONObject("indexPage");
        if (seeded != null) {
            page.putAll(seeded);
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        JSONArray signs = s.getJSONArray("signDates");
        String signed = "0";
        for (int i = 0; signs != null && i < signs.size(); i++) {
            if (signs.getString(i).startsWith(today)) {
                signed = "1";
            }
        }
        page.put("signedToday", signed);
        return page;
    }
}
