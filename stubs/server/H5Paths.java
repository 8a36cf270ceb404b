// Stands in for the backend server's paths the H5 (web view) screens call: the page version and
// page address of the homework and game pages (/bm/h5/version) and a module's state
// (/bm/index/module, put only when no other part answers it). The part's data comes from
// stubs/server/h5.json beside the seed and is kept in the server's data under "h5"; the pages
// themselves are small files under stubs/server/files/h5/, served under /files/h5/.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class H5Paths {

    static void register(Map<String, Handler> paths) {
        paths.put("/bm/h5/version", H5Paths::version);
        paths.putIfAbsent("/bm/index/module", H5Paths::module);
    }

    /**
     * type (1 homework, 2 calc hero, 3 olympic maths, 4 calc 24): that page's version and address,
     * sent as a JSON text {"version":..,"h5ModuleUrl":..}.
     */
    static Object version(Call c) {
        JSONObject page = part(c.data).getJSONObject("pages").getJSONObject(c.str("type"));
        if (page == null) {
            throw new Fail("没有该类型的页面");
        }
        JSONObject out = new JSONObject(true);
        out.put("version", page.getString("version"));
        out.put("h5ModuleUrl", c.url(page.getString("h5ModuleUrl")));
        return JSON.toJSONString(out);
    }

    /** moduleCode: the module's code, name, type and status ("1" open, "0" closed). */
    static Object module(Call c) {
        String code = c.str("moduleCode");
        JSONObject found = null;
        for (Object o : part(c.data).getJSONArray("modules")) {
            if (code.equals(((JSONObject) o).getString("moduleCode"))) {
                found = (JSONObject) o;
            }
        }
        JSONObject index = c.data.seed.getJSONObject("indexPage");
        for (String list : new String[]{"modulesPartOne", "modulesPartTwo"}) {
            JSONArray modules = index == null ? null : index.getJSONArray(list);
            for (int i = 0; found == null && modules != null && i < modules.size(); i++) {
                if (code.equals(modules.getJSONObject(i).getString("moduleCode"))) {
                    found = modules.getJSONObject(i);
                }
            }
        }
        if (found == null) {
            throw new Fail("模块不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("moduleCode", code);
        out.put("moduleName", found.getString("moduleName"));
        out.put("moduleType", found.getString("moduleType"));
        out.put("status", found.containsKey("status") ? found.getString("status") : "1");
        return out;
    }

    /** The part's data, read from h5.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("h5");
        if (p == null) {
            p = d.readBeside("h5.json");
            d.seed.put("h5", p);
        }
        return p;
    }
}
