// Stands in for the backend server's VIP and payment paths (/vip/..., /membership/... and the U coin
// exchange): the study services for sale with their price plans, coupons, the price with coupons,
// orders, order queries, purchase records, the student's privileges and memberships, trial uses and
// privilege tickets. Payment is a billing service that can't be had: an order is made unpaid and
// stays unpaid (status "0"), so nothing is granted, unless a test calls notifyPaid, which plays the
// payment service's notice to the server. Its data comes from stubs/server/vip.json beside the seed
// and is kept in the server's data under "vip"; the cash coupons, points and U coins are the mine
// part's (MinePaths.part).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import server.StandInServer.Call;
import server.StandInServer.Fail;
import server.StandInServer.Handler;

public class VipPaths {

    private static final BigDecimal CENT = new BigDecimal("0.01");
    private static final BigDecimal TEN = BigDecimal.TEN;

    static void register(Map<String, Handler> paths) {
        paths.put("/vip/services/350", VipPaths::serviceList);
        paths.put("/vip/maxCoupon/350", VipPaths::maxCoupon);
        paths.put("/vip/user/privileges/350", VipPaths::privileges);
        paths.put("/vip/service/413", VipPaths::serviceDetail);
        paths.put("/vip/service/intro", VipPaths::intro);
        paths.put("/vip/user/coupons/414", VipPaths::couponList);
        paths.put("/vip/checkamount/350", VipPaths::checkAmount);
        paths.put("/vip/order/create/350", c -> createOrder(c, false));
        paths.put("/vip/order/create", c -> createOrder(c, true));
        paths.put("/vip/order/query", VipPaths::queryOrder);
        paths.put("/vip/orders", VipPaths::orders);
        paths.put("/vip/services", VipPaths::plainServices);
        paths.put("/vip/service", VipPaths::plainServiceDetail);
        paths.put("/membership/services/413", VipPaths::membershipServices);
        paths.put("/membership/personInfo/413", VipPaths::membershipPerson);
        paths.put("/membership/order/create/410", VipPaths::createMembershipOrder);
        paths.put("/vip/payRemind/350", c -> remind(c, false));
        paths.put("/vip/experience/check/410", c -> remind(c, true));
        paths.put("/vip/experience/save/410", VipPaths::saveExperience);
        paths.put("/vip/experienceService/350", VipPaths::ticket);
        paths.put("/vip/service/click/gobuy", VipPaths::clickGoBuy);
        // The mine part answers points and U coins; the exchange screen also needs the rate.
        paths.put("/bm/index/point/ucoin", VipPaths::pointUcoin);
        paths.put("/bm/index/point/buy/ucoin", VipPaths::buyUcoin);
    }

    /**
     * For tests only: the payment service's notice that the order is paid. The order becomes paid,
     * its coupons are used and the student gets what it bought.
     */
    public static void notifyPaid(String orderCode) {
        Data d = StandInServer.data();
        synchronized (d) {
            JSONObject o = find(part(d).getJSONArray("orders"), "orderCode", orderCode);
            if (o == null || "1".equals(o.getString("status"))) {
                return;
            }
            o.put("status", "1");
            o.put("payTime", Data.now());
            List<Long> ids = o.getJSONArray("couponIds").toJavaList(Long.class);
            for (Object c : MinePaths.part(d).getJSONArray("coupons")) {
                if (ids.contains(((JSONObject) c).getLongValue("couponId"))) {
                    ((JSONObject) c).put("used", true);
                }
            }
            for (Object c : part(d).getJSONArray("discountCoupons")) {
                if (ids.contains(((JSONObject) c).getLongValue("userCouponId"))) {
                    ((JSONObject) c).put("used", true);
                }
            }
            long student = o.getLongValue("studentUserId");
            long membershipId = o.getLongValue("membershipId");
            JSONArray grants = part(d).getJSONArray(membershipId > 0 ? "members" : "privileges");
            String key = membershipId > 0 ? "membershipId" : "serviceId";
            long value = membershipId > 0 ? membershipId : o.getLongValue("serviceId");
            JSONObject g = null;
            for (Object x : grants) {
                JSONObject e = (JSONObject) x;
                if (e.getLongValue("studentUserId") == student && e.getLongValue(key) == value) {
                    g = e;
                }
            }
            if (g == null) {
                g = new JSONObject(true);
                g.put("studentUserId", student);
                g.put(key, value);
                grants.add(g);
            }
            Calendar cal = Calendar.getInstance();
            long end = g.containsKey("endTime") ? Data.time(g.getString("endTime")) : 0;
            if (end > cal.getTimeInMillis()) {
                cal.setTimeInMillis(end);
            }
            cal.add(Calendar.MONTH, o.getIntValue("months"));
            g.put("endTime", new SimpleDateFormat(Data.TIME).format(cal.getTime()));
        }
    }

    // ---------------------------------------------------------------- services and privileges

    /** studentUserId: bundles and single services for sale, parents' words, VIP users count. */
    static Object serviceList(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        JSONArray combination = new JSONArray();
        JSONArray single = new JSONArray();
        for (JSONObject s : services(d)) {
            JSONObject v = new JSONObject(true);
            v.put("serviceId", s.getLongValue("serviceId"));
            v.put("serviceCode", s.getString("serviceCode"));
            v.put("image", part(d).getString("serviceImage"));
            v.put("content", s.getString("content"));
            v.put("introFlag", "1");
            ("2".equals(s.getString("packageType")) ? combination : single).add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("combination", combination);
        out.put("single", single);
        out.put("talk", part(d).getJSONArray("talk"));
        out.put("vipUserCount", vipUsers(d, 0).size());
        out.put("isMemberShip", memberships(d, id).isEmpty() ? "0" : "1");
        return out;
    }

    /** studentUserId: the student's highest usable cash coupon. */
    static Object maxCoupon(Call c) {
        BigDecimal max = BigDecimal.ZERO;
        for (JSONObject k : coupons(c.data, c.student().getLongValue("userId"))) {
            if (k.getIntValue("type") == 1 && k.getIntValue("enabled") == 1) {
                max = max.max(new BigDecimal(k.getString("discount")));
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("price", max.doubleValue());
        return out;
    }

    /** studentUserId: the services the student may use (openYes) and the others (openNo). */
    static Object privileges(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        JSONArray yes = new JSONArray();
        JSONArray no = new JSONArray();
        for (JSONObject s : services(d)) {
            boolean single = "1".equals(s.getString("packageType"));
            long end = single ? accessUntil(d, id, s.getLongValue("serviceId")) : ownUntil(d, id, s.getLongValue("serviceId"));
            JSONObject v = new JSONObject(true);
            v.put("packageId", s.getLongValue("serviceId"));
            v.put("packageCode", s.getString("serviceCode"));
            v.put("packageName", s.getString("serviceName"));
            v.put("packageType", s.getString("packageType"));
            v.put("content", s.getString("content"));
            v.put("appModuleCode", s.getString("appModuleCode"));
            v.put("chargeMethod", "1");
            v.put("isStudy", end > 0 ? 1 : 0);
            if (end > 0) {
                v.put("validDate", String.valueOf((end - System.currentTimeMillis() + 86399999L) / 86400000L));
            }
            (end > 0 ? yes : no).add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("openYes", yes);
        out.put("openNo", no);
        return out;
    }

    /** studentUserId, serviceId or serviceCode: the service with its price plans, children and pay methods. */
    static Object serviceDetail(Call c) {
        Data d = c.data;
        JSONObject student = c.student();
        JSONObject s = serviceOrFail(d, c.lng("serviceId", 0), c.str("serviceCode"));
        long sid = s.getLongValue("serviceId");
        JSONObject out = new JSONObject(true);
        out.put("serviceId", sid);
        out.put("serviceCode", s.getString("serviceCode"));
        out.put("serviceName", s.getString("serviceName"));
        out.put("packageType", s.getString("packageType"));
        out.put("tag", s.getString("tag"));
        out.put("dataServer", part(d).getString("dataServer"));
        out.put("showFlag", inMembership(d, sid) ? 1 : 0);
        out.put("payments", part(d).getJSONArray("payments"));
        JSONArray plans = new JSONArray();
        for (Object p : s.getJSONArray("subTypes")) {
            plans.add(plan(s, (JSONObject) p));
        }
        out.put("subTypes", plans);
        JSONArray meals = new JSONArray();
        for (JSONObject m : services(d)) {
            if ("1".equals(s.getString("packageType")) && Data.has(m.getJSONArray("includes"), sid)) {
                meals.add(plan(m, m.getJSONArray("subTypes").getJSONObject(0)));
            }
        }
        out.put("extendTypeList", meals);
        out.put("childIntro", childIntro(d, s));
        out.put("headImage", images(s.getString("introImage")));
        JSONArray children = new JSONArray();
        for (JSONObject u : family(c, student)) {
            JSONObject v = new JSONObject(true);
            v.put("userId", u.getLongValue("userId"));
            v.put("realName", u.getString("realName"));
            v.put("avatar", u.getString("avatar"));
            boolean single = "1".equals(s.getString("packageType"));
            long end = single ? accessUntil(d, u.getLongValue("userId"), sid) : ownUntil(d, u.getLongValue("userId"), sid);
            v.put("isVip", end > 0 ? 1 : 0);
            children.add(v);
        }
        out.put("childrenVipInfoList", children);
        return out;
    }

    /** studentUserId, serviceId, serviceCode: the preface of a service and the most a coupon takes off. */
    static Object intro(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        JSONObject s = serviceOrFail(d, c.lng("serviceId", 0), c.str("serviceCode"));
        JSONObject out = new JSONObject(true);
        out.put("serviceName", s.getString("serviceName"));
        out.put("dataServer", part(d).getString("dataServer"));
        out.put("introImage", images(s.getString("introImage")));
        out.put("childIntro", childIntro(d, s));
        out.put("showFlag", inMembership(d, s.getLongValue("serviceId")) ? 1 : 0);
        BigDecimal most = BigDecimal.ZERO;
        for (Object p : s.getJSONArray("subTypes")) {
            BigDecimal price = ((JSONObject) p).getBigDecimal("markedPrice");
            most = most.max(price.subtract(deal(price, best(price, fitting(d, id, s)))));
        }
        out.put("total", most.intValue());
        return out;
    }

    // ---------------------------------------------------------------- coupons and prices

    /** studentUserId, serviceId: the student's discount coupons and cash (price) coupons. */
    static Object couponList(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        JSONObject s = service(d, c.lng("serviceId", 0), "");
        JSONArray discount = new JSONArray();
        JSONArray price = new JSONArray();
        for (JSONObject k : coupons(d, id)) {
            if (s != null && !fits(k, s)) {
                k.put("enabled", 0);
            }
            (k.getIntValue("type") == 1 ? price : discount).add(k);
        }
        JSONObject out = new JSONObject(true);
        out.put("discountCoupons", discount);
        out.put("priceCoupons", price);
        return out;
    }

    /**
     * studentUserId, serviceId, serviceType (the plan), manualFlag, userSelectCouponIdList: the
     * price to pay. manualFlag 1 uses the chosen coupons, 0 picks the ones that take off most.
     */
    static Object checkAmount(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        JSONObject s = serviceOrFail(d, c.lng("serviceId", 0), "");
        BigDecimal price = subType(s, c.str("serviceType")).getBigDecimal("markedPrice");
        List<JSONObject> fit = fitting(d, id, s);
        List<JSONObject> use = c.num("manualFlag", 0) == 1 ? chosen(fit, c.str("userSelectCouponIdList")) : best(price, fit);
        BigDecimal deal = deal(price, use);
        JSONObject out = new JSONObject(true);
        out.put("dealPrice", deal.toPlainString());
        out.put("discountPrice", price.subtract(deal).setScale(2, RoundingMode.HALF_UP).toPlainString());
        out.put("userSelectCouponIdList", ids(use));
        return out;
    }

    /** The student's unused coupons, each as the app shows it (type 1 cash, 2 discount). */
    private static List<JSONObject> coupons(Data d, long studentUserId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject terms = part(d).getJSONObject("couponTerms");
        for (Object o : MinePaths.part(d).getJSONArray("coupons")) {
            JSONObject k = (JSONObject) o;
            if (k.getLongValue("studentUserId") != studentUserId || k.getBooleanValue("used")) {
                continue;
            }
            JSONObject t = terms == null ? null : terms.getJSONObject(k.getString("couponId"));
            t = t == null ? new JSONObject() : t;
            JSONObject v = new JSONObject(true);
            v.put("type", 1);
            v.put("userCouponId", k.getLongValue("couponId"));
            v.put("couponName", t.containsKey("couponName") ? t.getString("couponName") : "现金券");
            v.put("discount", k.getString("amount"));
            v.put("couponType", 0);
            v.put("multiUse", t.containsKey("multiUse") ? t.getIntValue("multiUse") : 1);
            v.put("endTime", t.getString("endTime"));
            out.add(v);
        }
        for (Object o : part(d).getJSONArray("discountCoupons")) {
            JSONObject k = (JSONObject) o;
            if (k.getLongValue("studentUserId") == studentUserId && !k.getBooleanValue("used")) {
                JSONObject v = new JSONObject(true);
                v.put("type", 2);
                for (String key : new String[]{"userCouponId", "couponName", "discount", "couponType", "multiUse", "endTime"}) {
                    v.put(key, k.get(key));
                }
                out.add(v);
            }
        }
        for (JSONObject v : out) {
            String end = v.getString("endTime");
            v.put("enabled", end == null || end.isEmpty() || Data.time(end) > System.currentTimeMillis() ? 1 : 0);
        }
        return out;
    }

    /** Coupons serve bundles and single services (discount coupons only their own package type). */
    private static boolean fits(JSONObject coupon, JSONObject service) {
        String type = service.getString("packageType");
        return coupon.getIntValue("enabled") == 1 && !"3".equals(type)
                && (coupon.getIntValue("type") == 1 || type.equals(coupon.getString("couponType")));
    }

    private static List<JSONObject> fitting(Data d, long studentUserId, JSONObject service) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject k : coupons(d, studentUserId)) {
            if (fits(k, service)) {
                out.add(k);
            }
        }
        return out;
    }

    /** The coupons named by "id,id,..."; each must be usable, and only multi-use ones go together. */
    private static List<JSONObject> chosen(List<JSONObject> fitting, String ids) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (String id : ids.split(",")) {
            if (id.trim().isEmpty()) {
                continue;
            }
            JSONObject k = null;
            for (JSONObject f : fitting) {
                if (String.valueOf(f.getLongValue("userCouponId")).equals(id.trim())) {
                    k = f;
                }
            }
            if (k == null) {
                throw new Fail("优惠券不可用");
            }
            if (!out.contains(k)) {
                out.add(k);
            }
        }
        for (JSONObject k : out) {
            if (out.size() > 1 && k.getIntValue("multiUse") != 1) {
                throw new Fail(k.getString("couponName") + "不能与其它优惠券叠加使用");
            }
        }
        return out;
    }

    /** Of: no coupon, each coupon alone, all multi-use coupons together, the one that takes off most. */
    private static List<JSONObject> best(BigDecimal price, List<JSONObject> fitting) {
        List<List<JSONObject>> tries = new ArrayList<List<JSONObject>>();
        tries.add(new ArrayList<JSONObject>());
        List<JSONObject> multi = new ArrayList<JSONObject>();
        for (JSONObject k : fitting) {
            tries.add(Collections.singletonList(k));
            if (k.getIntValue("multiUse") == 1) {
                multi.add(k);
            }
        }
        if (multi.size() > 1) {
            tries.add(multi);
        }
        List<JSONObject> best = tries.get(0);
        for (List<JSONObject> t : tries) {
            if (deal(price, t).compareTo(deal(price, best)) < 0) {
                best = t;
            }
        }
        return best;
    }

    /** Discount coupons first, then cash coupons; never below 0.01. */
    private static BigDecimal deal(BigDecimal price, List<JSONObject> coupons) {
        return savings(price, coupons, null);
    }

    /** As deal, also writing each coupon's share {content, discountPrice} into shares when given. */
    private static BigDecimal savings(BigDecimal price, List<JSONObject> coupons, JSONArray shares) {
        BigDecimal p = price.setScale(2, RoundingMode.HALF_UP);
        for (int type = 2; type >= 1; type--) {
            for (JSONObject k : coupons) {
                if (k.getIntValue("type") != type) {
                    continue;
                }
                BigDecimal v = new BigDecimal(k.getString("discount"));
                BigDecimal next = type == 2 ? p.multiply(v).divide(TEN, 2, RoundingMode.HALF_UP) : p.subtract(v);
                next = next.max(CENT);
                if (shares != null) {
                    JSONObject s = new JSONObject(true);
                    s.put("content", k.getString("couponName"));
                    s.put("discountPrice", p.subtract(next));
                    shares.add(s);
                }
                p = next;
            }
        }
        return p;
    }

    private static JSONArray ids(List<JSONObject> coupons) {
        JSONArray a = new JSONArray();
        for (JSONObject k : coupons) {
            a.add(k.getLongValue("userCouponId"));
        }
        return a;
    }

    // ---------------------------------------------------------------- orders

    /**
     * studentUserId, serviceId, serviceType, payType ("1" Alipay, "5" WeChat), userSelectCouponIdList:
     * an unpaid order and what the pay app needs. The older screens (/vip/order/create) name no
     * coupons: the best ones are taken, as their price list shows.
     */
    static Object createOrder(Call c, boolean bestCoupons) {
        Data d = c.data;
        JSONObject student = c.student();
        JSONObject s = serviceOrFail(d, c.lng("serviceId", 0), "");
        if ("3".equals(s.getString("packageType"))) {
            throw new Fail("请在会员页开通会员");
        }
        JSONObject plan = subType(s, c.str("serviceType"));
        List<JSONObject> fit = fitting(d, student.getLongValue("userId"), s);
        List<JSONObject> use = bestCoupons ? best(plan.getBigDecimal("markedPrice"), fit) : chosen(fit, c.str("userSelectCouponIdList"));
        return order(c, student, s, plan, use, 0);
    }

    /** studentUserId, serviceId, memberShipId, serviceType, payType: an unpaid membership order. */
    static Object createMembershipOrder(Call c) {
        Data d = c.data;
        JSONObject student = c.student();
        JSONObject m = find(part(d).getJSONArray("memberships"), "membershipId", c.str("memberShipId"));
        if (m == null) {
            throw new Fail("会员类型不存在");
        }
        JSONObject s = serviceOrFail(d, m.getLongValue("vipPackageId"), "");
        String type = "null".equals(c.str("serviceType")) ? "" : c.str("serviceType");
        return order(c, student, s, subType(s, type), new ArrayList<JSONObject>(), m.getLongValue("membershipId"));
    }

    private static Object order(Call c, JSONObject student, JSONObject s, JSONObject plan, List<JSONObject> coupons, long membershipId) {
        String payType = c.str("payType");
        if (!"1".equals(payType) && !"5".equals(payType)) {
            throw new Fail("请选择支付方式");
        }
        JSONArray orders = part(c.data).getJSONArray("orders");
        long id = orders.size() + 1;
        String code = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%06d", id);
        JSONArray shares = new JSONArray();
        BigDecimal pay = savings(plan.getBigDecimal("markedPrice"), coupons, shares);
        JSONObject o = new JSONObject(true);
        o.put("orderId", id);
        o.put("orderCode", code);
        o.put("studentUserId", student.getLongValue("userId"));
        o.put("serviceId", s.getLongValue("serviceId"));
        o.put("serviceName", s.getString("serviceName") + " " + plan.getString("typeName"));
        o.put("serviceType", plan.getString("serviceType"));
        o.put("months", plan.getIntValue("months"));
        o.put("membershipId", membershipId);
        o.put("payType", payType);
        o.put("payMoney", pay.toPlainString());
        o.put("couponIds", ids(coupons));
        o.put("discounts", shares);
        o.put("status", "0");
        o.put("createTime", Data.now());
        o.put("payTime", "");
        orders.add(o);

        JSONObject out = new JSONObject(true);
        out.put("studentUserId", student.getLongValue("userId"));
        out.put("orderCode", code);
        out.put("returnCode", "1");
        TreeMap<String, String> f = new TreeMap<String, String>();
        if ("1".equals(payType)) {
            f.put("out_trade_no", code);
            f.put("total_amount", pay.toPlainString());
            f.put("subject", o.getString("serviceName"));
            f.put("timestamp", Data.now());
            // The sign here is only an MD5 of the sorted fields themselves. A real server hands
            // the Alipay app a pay string signed with the merchant's RSA key, carrying fields such
            // as app_id and sign_type that this one lacks, so the Alipay SDK can't pay with it.
            out.put("aliParamsAndsign", query(f) + "&sign=" + AccountPaths.md5(query(f)));
        } else {
            f.put("partnerId", "stand-in");
            // A real server gets prepayId from WeChat Pay's order API. Here it is only "wx" plus
            // the order code, and partnerId above is fixed text, so the WeChat SDK can't start a
            // payment with these fields.
            f.put("prepayId", "wx" + code);
            f.put("nonceStr", AccountPaths.md5(code + System.nanoTime()));
            f.put("timeStamp", String.valueOf(System.currentTimeMillis() / 1000));
            f.put("packageValue", "Sign=WXPay");
            JSONObject wx = new JSONObject(true);
            wx.putAll(f);
            // WeChat Pay's app signature is an MD5 over the sorted fields, appid among them, with
            // the merchant's API key appended. Neither appid nor a key goes into this one, so it
            // is not a sign WeChat would accept.
            wx.put("sign", AccountPaths.md5(query(f)).toUpperCase());
            out.put("wxParamsAndsign", wx);
        }
        return out;
    }

    private static String query(TreeMap<String, String> fields) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    /** studentUserId, orderCode: status "1" once the payment service has said the order is paid, else "0". */
    static Object queryOrder(Call c) {
        JSONObject o = find(part(c.data).getJSONArray("orders"), "orderCode", c.str("orderCode"));
        if (o == null || o.getLongValue("studentUserId") != c.student().getLongValue("userId")) {
            throw new Fail("订单不存在");
        }
        JSONObject out = new JSONObject(true);
        out.put("status", "1".equals(o.getString("status")) ? "1" : "0");
        return out;
    }

    /** studentUserIds: the students' orders, newest first. */
    static Object orders(Call c) {
        Data d = c.data;
        JSONObject me = c.me();
        JSONArray ids = c.params.getJSONArray("studentUserIds");
        JSONArray out = new JSONArray();
        List<Object> all = new ArrayList<Object>(part(d).getJSONArray("orders"));
        Collections.reverse(all);
        for (Object x : all) {
            JSONObject o = (JSONObject) x;
            long sid = o.getLongValue("studentUserId");
            JSONObject s = d.user(sid);
            if (s == null || !Data.has(ids, sid) || (me != null && !d.mayView(me, sid))) {
                continue;
            }
            boolean paid = "1".equals(o.getString("status"));
            JSONObject v = new JSONObject(true);
            v.put("orderId", o.getLongValue("orderId"));
            v.put("orderCode", o.getString("orderCode"));
            v.put("statusDisplay", paid ? "已支付" : "待支付");
            v.put("serviceName", o.getString("serviceName"));
            v.put("realName", s.getString("realName"));
            v.put("payMoney", o.getString("payMoney"));
            v.put("payTime", paid ? o.getString("payTime") : o.getString("createTime"));
            v.put("discounts", o.getJSONArray("discounts"));
            out.add(v);
        }
        JSONObject r = new JSONObject(true);
        r.put("orders", out);
        return r;
    }

    // ---------------------------------------------------------------- the older service screens

    /** The services for sale as the older service list shows them. */
    static Object plainServices(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject s : services(c.data)) {
            BigDecimal low = null;
            for (Object p : s.getJSONArray("subTypes")) {
                BigDecimal v = ((JSONObject) p).getBigDecimal("markedPrice");
                low = low == null ? v : low.min(v);
            }
            JSONObject v = new JSONObject(true);
            v.put("serviceId", s.getLongValue("serviceId"));
            v.put("serviceCode", s.getString("serviceCode"));
            v.put("serviceName", s.getString("serviceName"));
            v.put("markedPrice", low == null ? "" : low.toPlainString());
            v.put("content", s.getString("content"));
            v.put("tag", s.getString("tag"));
            v.put("recommendFlag", "2".equals(s.getString("packageType")) ? "1" : "0");
            v.put("appDescription", s.getString("packageIntro"));
            list.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("services", list);
        return out;
    }

    /** studentUserId, serviceId, serviceCode: the older detail, sent as a JSON text; plans carry the best coupons. */
    static Object plainServiceDetail(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        JSONObject s = serviceOrFail(d, c.lng("serviceId", 0), c.str("serviceCode"));
        JSONObject out = new JSONObject(true);
        out.put("serviceId", s.getLongValue("serviceId"));
        out.put("serviceCode", s.getString("serviceCode"));
        out.put("serviceName", s.getString("serviceName"));
        out.put("studentUserId", id);
        out.put("tag", s.getString("tag"));
        out.put("content", s.getString("content"));
        out.put("appDescription", s.getString("packageIntro"));
        out.put("payments", part(d).getJSONArray("payments"));
        JSONArray plans = new JSONArray();
        for (Object x : s.getJSONArray("subTypes")) {
            JSONObject p = (JSONObject) x;
            BigDecimal price = p.getBigDecimal("markedPrice");
            JSONArray shares = new JSONArray();
            savings(price, best(price, fitting(d, id, s)), shares);
            JSONObject v = new JSONObject(true);
            v.put("typeName", p.getString("typeName"));
            v.put("serviceType", p.getString("serviceType"));
            v.put("recommendFlag", p.getString("recommendFlag"));
            v.put("markedPrice", price);
            v.put("discounts", shares);
            plans.add(v);
        }
        out.put("subTypes", plans);
        return JSON.toJSONString(out);
    }

    // ---------------------------------------------------------------- membership

    static Object membershipServices(Call c) {
        c.student();
        JSONArray list = new JSONArray();
        for (Object x : part(c.data).getJSONArray("memberships")) {
            JSONObject v = new JSONObject(true);
            v.putAll((JSONObject) x);
            v.remove("includes");
            list.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("membershipServiceList", list);
        out.put("introImage", part(c.data).getJSONArray("membershipIntro"));
        return out;
    }

    /** studentUserId: type 1 while the student holds a membership, with each one's end. */
    static Object membershipPerson(Call c) {
        List<JSONObject> held = memberships(c.data, c.student().getLongValue("userId"));
        JSONArray list = new JSONArray();
        for (JSONObject h : held) {
            JSONObject m = find(part(c.data).getJSONArray("memberships"), "membershipId", h.getString("membershipId"));
            JSONObject v = new JSONObject(true);
            v.put("memberShipId", m.getLongValue("membershipId"));
            v.put("memberShipName", m.getString("membershipName"));
            v.put("memberShipLevel", m.getLongValue("membershipLevel"));
            v.put("endTime", h.getString("endTime"));
            list.add(v);
        }
        JSONObject out = new JSONObject(true);
        out.put("type", held.isEmpty() ? 0 : 1);
        out.put("privList", list);
        return out;
    }

    // ---------------------------------------------------------------- checks in the study modules

    /**
     * studentUserId, serviceCode (and for the check moduleCode, contentId): whether the student may
     * use the service (isVip), whether this content was opened by a trial (moduleFlag), the trials
     * left and who has opened it.
     */
    static Object remind(Call c, boolean check) {
        Data d = c.data;
        JSONObject student = c.student();
        long id = student.getLongValue("userId");
        String code = c.str("serviceCode");
        JSONObject s = service(d, 0, code);
        long sid = s == null ? 0 : s.getLongValue("serviceId");
        boolean vip = sid > 0 && accessUntil(d, id, sid) > 0;
        int times = part(d).getIntValue("experienceTimes");
        int left = Math.max(0, times - tries(d, id, code, null));
        JSONObject out = new JSONObject(true);
        out.put("image", part(d).getString("serviceImage"));
        out.put("serviceCode", code);
        out.put("serviceId", sid);
        out.put("isVip", vip ? 1 : 0);
        boolean freeBook = "picture_book".equals(c.str("moduleCode")) && PictureBookPaths.isFreeBook(d, c.str("contentId"));
        out.put("moduleFlag", check && (tries(d, id, code, c.str("contentId")) > 0 || freeBook) ? 1 : 0);
        out.put("permissionStatus", sid > 0 && inMembership(d, sid) ? 1 : 0);
        JSONArray users = new JSONArray();
        for (JSONObject u : vipUsers(d, sid)) {
            if (users.size() < 5) {
                JSONObject v = new JSONObject(true);
                v.put("realName", u.getString("realName"));
                v.put("avatar", u.getString("avatar"));
                v.put("type", 0);
                users.add(v);
            }
        }
        out.put("userList", users);
        JSONObject info = new JSONObject(true);
        info.put("experienceNum", times);
        info.put("leftCount", vip ? 0 : left);
        info.put("betweenLastDay", 0);
        info.put("showMessage", vip || times == 0 ? 0 : 1);
        info.put("message", left > 0 ? "还可免费试用" + left + "次" : "免费试用次数已用完");
        out.put("leftTimesInfo", info);
        return out;
    }

    /** studentUserId, serviceCode, moduleCode, contentId: uses one trial; -1 when none is left. */
    static Object saveExperience(Call c) {
        Data d = c.data;
        long id = c.student().getLongValue("userId");
        String code = c.str("serviceCode");
        JSONObject s = service(d, 0, code);
        int times = part(d).getIntValue("experienceTimes");
        int left = times - tries(d, id, code, null);
        if (s != null && accessUntil(d, id, s.getLongValue("serviceId")) > 0) {
            left = times;
        } else if (tries(d, id, code, c.str("contentId")) == 0) {
            if (left > 0) {
                JSONObject e = new JSONObject(true);
                e.put("studentUserId", id);
                e.put("serviceCode", code);
                e.put("moduleCode", c.str("moduleCode"));
                e.put("contentId", c.str("contentId"));
                e.put("time", Data.now());
                part(d).getJSONArray("experiences").add(e);
            }
            left--;
        }
        JSONObject out = new JSONObject(true);
        out.put("leftExperienceTimes", Math.max(-1, left));
        return out;
    }

    /** Trials the student used on the service (on one content when contentId is given). */
    private static int tries(Data d, long studentUserId, String code, String contentId) {
        int n = 0;
        for (Object x : part(d).getJSONArray("experiences")) {
            JSONObject e = (JSONObject) x;
            if (e.getLongValue("studentUserId") == studentUserId && code.equals(e.getString("serviceCode"))
                    && (contentId == null || contentId.equals(e.getString("contentId")))) {
                n++;
            }
        }
        return n;
    }

    /**
     * studentUserId, userTicketId: the privilege ticket; the first look starts its days (status 1),
     * later looks answer 3 while it runs and 4 after. It grants no privilege of its own.
     */
    static Object ticket(Call c) {
        long id = c.student().getLongValue("userId");
        JSONObject t = find(part(c.data).getJSONArray("tickets"), "userTicketId", c.str("userTicketId"));
        if (t == null || t.getLongValue("studentUserId") != id) {
            throw new Fail("特权券不存在");
        }
        int status;
        if (!t.containsKey("activeDate")) {
            Calendar cal = Calendar.getInstance();
            t.put("activeDate", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
            cal.add(Calendar.DAY_OF_MONTH, t.getIntValue("experienceDays"));
            t.put("expireDate", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()));
            status = 1;
        } else {
            status = t.getString("expireDate").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0 ? 3 : 4;
        }
        JSONObject out = new JSONObject(true);
        out.put("status", status);
        out.put("iconImage", part(c.data).getString("serviceImage"));
        out.put("bgImage", "");
        out.put("experienceDays", t.getIntValue("experienceDays"));
        out.put("activeDate", t.getString("activeDate"));
        out.put("expireDate", t.getString("expireDate"));
        return out;
    }

    /** studentUserId, serviceCode: notes that the buy button was pressed. */
    static Object clickGoBuy(Call c) {
        JSONObject e = new JSONObject(true);
        e.put("studentUserId", c.student().getLongValue("userId"));
        e.put("serviceCode", c.str("serviceCode"));
        e.put("time", Data.now());
        part(c.data).getJSONArray("clicks").add(e);
        return "";
    }

    // ---------------------------------------------------------------- U coins

    /** studentUserId: the mine part's points and U coins, with the points one U coin costs. */
    static Object pointUcoin(Call c) {
        JSONObject out = (JSONObject) MinePaths.pointUcoin(c);
        out.put("pointForOneUcoin", part(c.data).getIntValue("pointForOneUcoin"));
        return out;
    }

    /** userId (the student), buyUcoinAmount: points change into U coins; the points left. */
    static Object buyUcoin(Call c) {
        Data d = c.data;
        long id = c.need("userId");
        JSONObject me = c.me();
        if (d.user(id) == null || (me != null && !d.mayView(me, id))) {
            throw new Fail("学生不存在");
        }
        int amount = c.num("buyUcoinAmount", 0);
        int cost = amount * part(d).getIntValue("pointForOneUcoin");
        JSONObject points = MinePaths.part(d).getJSONObject("points");
        JSONObject p = points.getJSONObject(String.valueOf(id));
        if (amount <= 0 || cost <= 0 || p == null || p.getIntValue("point") < cost) {
            throw new Fail("积分不足");
        }
        p.put("point", p.getIntValue("point") - cost);
        p.put("ucoin", p.getIntValue("ucoin") + amount);
        JSONObject out = new JSONObject(true);
        out.put("point", p.getIntValue("point"));
        return out;
    }

    // ---------------------------------------------------------------- helpers

    /** The part's data, read from vip.json beside the seed on first use after each load. */
    public static synchronized JSONObject part(Data d) {
        JSONObject p = d.seed.getJSONObject("vip");
        if (p == null) {
            p = d.readBeside("vip.json");
            for (String key : new String[]{"payments", "services", "memberships", "membershipIntro", "talk", "discountCoupons",
                    "tickets", "orders", "privileges", "members", "experiences", "clicks"}) {
                if (p.getJSONArray(key) == null) {
                    p.put(key, new JSONArray());
                }
            }
            // Days of validity count from the load.
            List<JSONObject> valid = new ArrayList<JSONObject>();
            for (Object x : p.getJSONArray("discountCoupons")) {
                valid.add((JSONObject) x);
            }
            JSONObject terms = p.getJSONObject("couponTerms");
            for (String k : terms == null ? Collections.<String>emptySet() : terms.keySet()) {
                valid.add(terms.getJSONObject(k));
            }
            for (JSONObject v : valid) {
                if (v.containsKey("validDays")) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DAY_OF_MONTH, v.getIntValue("validDays"));
                    v.put("endTime", new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " 23:59:59");
                }
            }
            d.seed.put("vip", p);
        }
        return p;
    }

    private static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (String.valueOf(list.getJSONObject(i).get(key)).equals(value)) {
                return list.getJSONObject(i);
            }
        }
        return null;
    }

    /** The services for sale (memberships are sold on their own page). */
    private static List<JSONObject> services(Data d) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object x : part(d).getJSONArray("services")) {
            if (!((JSONObject) x).getBooleanValue("hidden")) {
                out.add((JSONObject) x);
            }
        }
        return out;
    }

    /** By id when positive, else by code. */
    private static JSONObject service(Data d, long id, String code) {
        for (Object x : part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) x;
            if (id > 0 ? s.getLongValue("serviceId") == id : code != null && !code.isEmpty() && code.equals(s.getString("serviceCode"))) {
                return s;
            }
        }
        return null;
    }

    private static JSONObject serviceOrFail(Data d, long id, String code) {
        JSONObject s = service(d, id, code);
        if (s == null) {
            s = service(d, 0, code);
        }
        if (s == null) {
            throw new Fail("服务不存在");
        }
        return s;
    }

    /** The price plan named serviceType; the first when none is named. */
    private static JSONObject subType(JSONObject service, String serviceType) {
        JSONArray plans = service.getJSONArray("subTypes");
        if (serviceType.isEmpty() && !plans.isEmpty()) {
            return plans.getJSONObject(0);
        }
        JSONObject p = find(plans, "serviceType", serviceType);
        if (p == null) {
            throw new Fail("请选择购买时长");
        }
        return p;
    }

    /** A price plan as the purchase page shows it, naming its package. */
    private static JSONObject plan(JSONObject s, JSONObject p) {
        JSONObject v = new JSONObject(true);
        v.put("packageId", s.getLongValue("serviceId"));
        v.put("packageCode", s.getString("serviceCode"));
        v.put("packageName", s.getString("serviceName"));
        v.put("packageIntro", s.getString("packageIntro"));
        v.put("serviceType", p.getString("serviceType"));
        v.put("typeName", p.getString("typeName"));
        v.put("duration", p.getString("duration"));
        v.put("markedPrice", p.getBigDecimal("markedPrice"));
        BigDecimal market = p.containsKey("virtualMarketPrice") ? p.getBigDecimal("virtualMarketPrice") : BigDecimal.ZERO;
        v.put("virtualMarketPrice", market);
        v.put("virtualDiscount", market.compareTo(p.getBigDecimal("markedPrice")) > 0
                ? p.getBigDecimal("markedPrice").multiply(TEN).divide(market, 1, RoundingMode.HALF_UP) : BigDecimal.ZERO);
        v.put("recommendFlag", p.getString("recommendFlag"));
        return v;
    }

    /** One intro page per single service in the package. */
    private static JSONArray childIntro(Data d, JSONObject s) {
        JSONArray out = new JSONArray();
        JSONArray includes = s.getJSONArray("includes");
        List<JSONObject> parts = new ArrayList<JSONObject>();
        for (int i = 0; includes != null && i < includes.size(); i++) {
            JSONObject x = service(d, includes.getLongValue(i), "");
            if (x != null) {
                parts.add(x);
            }
        }
        if (parts.isEmpty()) {
            parts.add(s);
        }
        for (JSONObject x : parts) {
            JSONObject v = new JSONObject(true);
            v.put("serviceName", x.getString("serviceName"));
            v.put("introImage", images(x.getString("introImage")));
            out.add(v);
        }
        return out;
    }

    private static JSONArray images(String name) {
        JSONArray a = new JSONArray();
        JSONObject v = new JSONObject(true);
        v.put("image", name == null ? "" : name);
        a.add(v);
        return a;
    }

    /** The logged-in parent's children, else the student asked about. */
    private static List<JSONObject> family(Call c, JSONObject student) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        JSONObject me = c.me();
        JSONArray ch = me == null ? null : me.getJSONArray("children");
        for (int i = 0; ch != null && i < ch.size(); i++) {
            JSONObject u = c.data.user(ch.getJSONObject(i).getLongValue("userId"));
            if (u != null) {
                out.add(u);
            }
        }
        if (out.isEmpty()) {
            out.add(student);
        }
        return out;
    }

    /** The end (ms) of the student's own unexpired privilege on this package, 0 when none. */
    private static long ownUntil(Data d, long studentUserId, long serviceId) {
        long end = 0;
        for (Object x : part(d).getJSONArray("privileges")) {
            JSONObject p = (JSONObject) x;
            if (p.getLongValue("studentUserId") == studentUserId && p.getLongValue("serviceId") == serviceId) {
                end = Math.max(end, Data.time(p.getString("endTime")));
            }
        }
        return end > System.currentTimeMillis() ? end : 0;
    }

    /** The end (ms) of the student's access to a single service: own, through a bundle or a membership. */
    static long accessUntil(Data d, long studentUserId, long serviceId) {
        long end = ownUntil(d, studentUserId, serviceId);
        for (Object x : part(d).getJSONArray("services")) {
            JSONObject s = (JSONObject) x;
            if (Data.has(s.getJSONArray("includes"), serviceId)) {
                end = Math.max(end, ownUntil(d, studentUserId, s.getLongValue("serviceId")));
            }
        }
        for (JSONObject h : memberships(d, studentUserId)) {
            JSONObject m = find(part(d).getJSONArray("memberships"), "membershipId", h.getString("membershipId"));
            if (m != null && Data.has(m.getJSONArray("includes"), serviceId)) {
                end = Math.max(end, Data.time(h.getString("endTime")));
            }
        }
        return end;
    }

    /** The student's unexpired memberships. */
    private static List<JSONObject> memberships(Data d, long studentUserId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object x : part(d).getJSONArray("members")) {
            JSONObject h = (JSONObject) x;
            if (h.getLongValue("studentUserId") == studentUserId && Data.time(h.getString("endTime")) > System.currentTimeMillis()) {
                out.add(h);
            }
        }
        return out;
    }

    private static boolean inMembership(Data d, long serviceId) {
        for (Object x : part(d).getJSONArray("memberships")) {
            if (Data.has(((JSONObject) x).getJSONArray("includes"), serviceId)) {
                return true;
            }
        }
        return false;
    }

    /** Students who may use the service (any service when 0). */
    private static List<JSONObject> vipUsers(Data d, long serviceId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object x : d.list("users")) {
            JSONObject u = (JSONObject) x;
            if (!"S".equals(u.getString("userType"))) {
                continue;
            }
            long id = u.getLongValue("userId");
            boolean vip = false;
            for (Object y : part(d).getJSONArray("services")) {
                long sid = ((JSONObject) y).getLongValue("serviceId");
                vip |= (serviceId == 0 || sid == serviceId) && (accessUntil(d, id, sid) > 0 || ownUntil(d, id, sid) > 0);
            }
            if (vip) {
                out.add(u);
            }
        }
        return out;
    }
}
