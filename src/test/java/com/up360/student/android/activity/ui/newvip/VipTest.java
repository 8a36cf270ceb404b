/*
 * Drives the VIP and payment screens end to end under Robolectric against StandInServer. Each test
 * logs a parent in, builds activities from the intents the previous screen started, and waits on
 * visible texts or server data. Payment runs through PayTask. By default a made order stays unpaid
 * ("0"), and no membership or privilege opens. One test queues a PayTask answer and marks the
 * order paid on the server. The private helpers at the end share the order lookup (always the
 * first entry in the server's orders array) and the popup checks.
 */
package com.up360.student.android.activity.ui.newvip;

import static com.up360.student.android.activity.login.ChildAccountLoginTest.logInParent;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.shows;
import static com.up360.student.android.activity.login.ChildAccountLoginTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.up360.student.android.TestSupport;
import com.up360.student.android.activity.R;
import com.up360.student.android.activity.ui.mine.BuyUCoin;
import com.up360.student.android.activity.ui.newvip.membership.IndexActivity;
import com.up360.student.android.activity.ui.newvip.membership.MemberInfoActivity;
import com.up360.student.android.utils.UPUtility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.StandInServer;
import server.VipPaths;

/** The VIP home, the membership page, privileges and prefaces, buying a service (unpaid, then paid). */
@RunWith(RobolectricTestRunner.class)
public class VipTest {

    @Before
    public void setUp() throws Exception {
        // The server must be running before logInParent stores the session it points at, so this
        // order matters.
        TestSupport.startServer();
        logInParent();
    }

    @Test
    public void vipHomeShowsTheServicesCouponAndMembershipPage() throws Exception {
        // The home needs both the cached children list and a student id; the wait covers the
        // asynchronous load of the membership banner and the coupon figure.
        VipMainActivity home = Robolectric.buildActivity(VipMainActivity.class, new Intent()
                .putExtra("student_infos", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()))
                .putExtra("student_usr_id", 20001L)).setup().get();
        TestSupport.waitFor(() -> texts(home).contains("加入会员，免费享学习特权") && texts(home).contains("10元"));
        assertTrue(texts(home).toString(), texts(home).contains("点读机、识字、思维课、绘本全部开通"));
        // Tapping the tip only records an intent; the membership page is then built from that
        // captured intent, just as the app would have started it.
        home.findViewById(R.id.tv_tip).performClick();
        IndexActivity club = Robolectric.buildActivity(IndexActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> texts(club).contains("尚未开通会员"));
        assertTrue(texts(club).toString(), texts(club).contains("开通学子会员") && texts(club).contains("¥99"));
        // 会员也只走支付弹窗，未支付不开通
        club.findViewById(R.id.buy_1_layout).performClick();
        // The charge view lives inside a PopupWindow, not the activity, so it is reached through
        // the latest popup window after this wait.
        TestSupport.waitFor(() -> popupShown());
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_member_ship_pay_charge).performClick();
        // Returns once the order exists on the server and PayTask has been handed its code; no
        // payment answer was queued here.
        waitForPayment();
        // Ten seconds of looper time lets any delayed order check run before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The order records membership id 1 for the first buy option, and status "0" means it
        // stayed unpaid, which is why the page still says no membership is open.
        assertEquals(1, order().getLongValue("membershipId"));
        assertEquals("0", order().getString("status"));
        assertTrue(texts(club).contains("尚未开通会员"));
    }

    @Test
    public void aMemberHoldingBothMembershipsSeesTheirDetails() throws Exception {
        // Two membership rows go straight into the server data before the page is built, so its
        // first load already sees both.
        JSONArray members = VipPaths.part(StandInServer.data()).getJSONArray("members");
        members.add(com.alibaba.fastjson.JSON.parseObject("{\"studentUserId\":20001,\"membershipId\":1,\"endTime\":\"2099-01-01 00:00:00\"}"));
        members.add(com.alibaba.fastjson.JSON.parseObject("{\"studentUserId\":20001,\"membershipId\":2,\"endTime\":\"2099-06-01 00:00:00\"}"));
        IndexActivity club = Robolectric.buildActivity(IndexActivity.class, new Intent().putExtra("student_usr_id", 20001L)).setup().get();
        // The index page is expected to show membership 2's expiry. The details page below is
        // expected to show membership 1's expiry next to membership 2's name.
        TestSupport.waitFor(() -> texts(club).contains("学仕会员将于2099-06-01到期"));
        club.findViewById(R.id.iv_member_ship_card_bg).performClick();
        MemberInfoActivity info = Robolectric.buildActivity(MemberInfoActivity.class, shadowOf(club).getNextStartedActivity()).setup().get();
        assertTrue(texts(info).toString(), texts(info).contains("将于2099-01-01到期") && texts(info).contains("学仕会员"));
    }

    @Test
    public void privilegesStayLockedUnpaidAndThePrefaceLeadsToBuying() throws Exception {
        // The privilege list loads asynchronously; until a row is shown, the locked-state text
        // cannot be checked either.
        VipPrivilegeActivity privileges = privileges();
        TestSupport.waitFor(() -> shows(privileges, "英语点读机"));
        assertTrue(texts(privileges).contains("还没有开通学习特权"));
        // The preface for service 101 must pass that same service id on to the purchase page when
        // its open button is tapped.
        VipPrefaceActivity preface = Robolectric.buildActivity(VipPrefaceActivity.class, new Intent()
                .putExtra("service_code", "english_click_read").putExtra("service_id", 101L).putExtra("student_usr_id", 20001L)).setup().get();
        TestSupport.waitFor(() -> shows(preface, "最高可减10元"));
        preface.findViewById(R.id.tv_open_vip).performClick();
        Intent open = shadowOf(preface).getNextStartedActivity();
        assertEquals(VipOpenPrivilegeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(101L, open.getLongExtra("service_id", 0));
    }

    @Test
    public void buyingWithCouponsMakesAnOrderThatStaysUnpaid() throws Exception {
        // openBuyPage returns only after the computed total is shown, so every tap below acts on a
        // priced page.
        VipOpenPrivilegeActivity buy = openBuyPage();
        buy.findViewById(R.id.ll_vip_open_privilege_coupon).performClick();
        Intent toCoupons = shadowOf(buy).getNextStartedActivity();
        // The coupon list is built from the intent the buy page started, so the buy page can later
        // take its result as if it had called startActivityForResult.
        VipCouponActivity coupons = Robolectric.buildActivity(VipCouponActivity.class, toCoupons).setup().get();
        RecyclerView list = coupons.findViewById(R.id.rv_vip_coupon);
        TestSupport.waitFor(() -> shows(coupons, "新用户现金券"));
        // Adapter position 2 is the coupon this test picks; the action button then sets the
        // screen's result intent.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        coupons.findViewById(R.id.ll_vip_coupon_action).performClick();
        // Hands the coupon screen's result back to the buy page under the original request intent,
        // which makes the page apply the discount.
        shadowOf(buy).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        TestSupport.waitFor(() -> texts(buy).contains("优惠10元"));
        pay(buy);
        waitForPayment();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The order keeps the coupon's price as "388.00" and stays unpaid. No result screen is
        // started, so the next started activity is null.
        assertEquals("0", order().getString("status"));
        assertEquals("388.00", order().getString("payMoney"));
        assertNull(shadowOf(buy).getNextStartedActivity());
    }

    @Test
    public void aPaidAnswerShowsTheResultAndOpensThePrivilege() throws Exception {
        VipOpenPrivilegeActivity buy = openBuyPage();
        // Queues the result code that the next PayTask call hands back.
        PayTask.answerNext("9000", null);
        pay(buy);
        waitForPayment();
        // Marks the order paid on the server by its code, so the app's order check can see it as
        // paid.
        VipPaths.notifyPaid(order().getString("orderCode"));
        // 查单未支付时过3秒再查
        TestSupport.waitFor(() -> {
            // Each poll moves the looper clock by 500 ms, so the delayed re-check can fire; peek
            // leaves the intent in place for the build below.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return shadowOf(buy).peekNextStartedActivity() != null;
        });
        Activity result = Robolectric.buildActivity(ServiceChargeResultActivity.class, shadowOf(buy).getNextStartedActivity()).setup().get();
        assertTrue(texts(result).contains("李小明成功开通“全科学习套餐-12个月”"));
        // A fresh privilege page is expected to show the learn button and a days-to-expiry label
        // instead of the locked text.
        VipPrivilegeActivity privileges = privileges();
        TestSupport.waitFor(() -> shows(privileges, "去学习"));
        assertTrue(texts(privileges).toString(), texts(privileges).stream().anyMatch(t -> t.endsWith(" 天到期")));
    }

    @Test
    public void buyNotesListTheOrderAndPointsBuyUCoins() throws Exception {
        // The order is made but left unpaid, so the notes pages should list it as pending payment.
        pay(openBuyPage());
        waitForPayment();
        // Both notes screens are expected to show the order code behind this prefix.
        String number = "订单：" + order().getString("orderCode");
        VipMainActivity home = Robolectric.buildActivity(VipMainActivity.class, new Intent()
                .putExtra("student_infos", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()))
                .putExtra("student_usr_id", 20001L)).setup().get();
        home.findViewById(R.id.ll_vip_main_record).performClick();
        Activity notes = Robolectric.buildActivity(NewBuyNotesActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        TestSupport.waitFor(() -> shows(notes, number));
        assertTrue(texts(notes).contains("待支付"));
        // The older notes screen needs no extras and should list the same order.
        Activity oldNotes = Robolectric.buildActivity(com.up360.student.android.activity.ui.vip.BuyNotesActivity.class).setup().get();
        TestSupport.waitFor(() -> shows(oldNotes, number));

        // BuyUCoin receives both the children list and the first child; the next test leaves out
        // the single child.
        Bundle extras = new Bundle();
        extras.putSerializable("children", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()));
        extras.putSerializable("child", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()).get(0));
        BuyUCoin coins = Robolectric.buildActivity(BuyUCoin.class, new Intent().putExtras(extras)).setup().get();
        // Typing 3 and tapping the bottom button buys coins; the wait expects both figures to show
        // and the screen to set RESULT_OK.
        TestSupport.waitFor(() -> texts(coins).contains("120"));
        ((EditText) coins.findViewById(R.id.buy_ucoins)).setText("3");
        coins.findViewById(R.id.bottom_btn).performClick();
        TestSupport.waitFor(() -> texts(coins).contains("90") && texts(coins).contains("8"));
        assertEquals(Activity.RESULT_OK, shadowOf(coins).getResultCode());
    }

    @Test
    public void theUCoinsBoughtAreAddedWhenTheAmountIsClearedBeforeTheAnswer() throws Exception {
        // Only the children list is passed here, with no single child extra.
        Bundle extras = new Bundle();
        extras.putSerializable("children", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()));
        BuyUCoin coins = Robolectric.buildActivity(BuyUCoin.class, new Intent().putExtras(extras)).setup().get();
        TestSupport.waitFor(() -> texts(coins).contains("120"));
        EditText amount = coins.findViewById(R.id.buy_ucoins);
        amount.setText("3");
        coins.findViewById(R.id.bottom_btn).performClick();
        // The field is cleared after the tap but before the server answers; the expected figures
        // are still those of a purchase of 3.
        amount.setText("");
        TestSupport.waitFor(() -> texts(coins).contains("90") && texts(coins).contains("8"));
    }

    @Test
    public void choosingTheOtherChildKeepsOneIntroPagePerService() throws Exception {
        // A second child is added to parent 10001 on the server before the buy page loads, so the
        // user list has two entries.
        StandInServer.data().user(10001).getJSONArray("children")
                .add(com.alibaba.fastjson.JSON.parseObject("{\"userId\":20002,\"relation\":\"2\"}"));
        VipOpenPrivilegeActivity buy = openBuyPage();
        ViewPager pages = buy.findViewById(R.id.viewpager);
        // Four intro pages show for the first child.
        assertEquals(4, pages.getAdapter().getCount());
        // The call count is taken before the tap, so the wait below only searches calls made after
        // the second child is picked.
        int asked = StandInServer.calls().size();
        ((RecyclerView) buy.findViewById(R.id.rv_vip_open_privilege_usr)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The price check for the new child shows the switch went through; the page count must
        // still be 4, with no pages added for the switch.
        TestSupport.waitFor(() -> StandInServer.calls().subList(asked, StandInServer.calls().size()).stream()
                .anyMatch(c -> c.startsWith("/vip/checkamount/350")));
        assertEquals(4, pages.getAdapter().getCount());
    }

    // ---------------------------------------------------------------- helpers

    /** The purchase page of the all-subject bundle for 李小明, with the price worked out. */
    private static VipOpenPrivilegeActivity openBuyPage() throws Exception {
        // Opens service vip_all (id 201) for student 20001 and waits until the page shows the
        // payable total.
        VipOpenPrivilegeActivity buy = Robolectric.buildActivity(VipOpenPrivilegeActivity.class, new Intent()
                .putExtra("service_code", "vip_all").putExtra("service_id", 201L).putExtra("student_usr_id", 20001L)).setup().get();
        TestSupport.waitFor(() -> texts(buy).contains("确认支付 ¥350.24"));
        return buy;
    }

    private static VipPrivilegeActivity privileges() {
        // The page gets the whole children list plus its first entry as the current student.
        return Robolectric.buildActivity(VipPrivilegeActivity.class, new Intent()
                .putExtra("student_infos", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()))
                .putExtra("curr_student", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()).get(0))).setup().get();
    }

    private static void pay(VipOpenPrivilegeActivity buy) throws Exception {
        // The charge button opens a payment popup; the charge view inside that popup starts the
        // order and the payment call.
        buy.findViewById(R.id.tv_vip_open_privilege_charge).performClick();
        TestSupport.waitFor(() -> popupShown());
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.tv_pay_charge).performClick();
    }

    /** Until the order is made and handed to the payment app. */
    private static void waitForPayment() throws InterruptedException {
        // The empty check comes first, so order() is never called on an empty array;
        // String.valueOf turns a null order info into "null" instead of throwing.
        TestSupport.waitFor(() -> !VipPaths.part(StandInServer.data()).getJSONArray("orders").isEmpty()
                && String.valueOf(PayTask.lastOrderInfo()).contains(order().getString("orderCode")));
    }

    private static boolean popupShown() {
        // The latest popup window is null until one has been created, and a dismissed one may
        // still be the latest, so both checks are needed.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing();
    }

    private static com.alibaba.fastjson.JSONObject order() {
        // Always the first order, so any test that reads it assumes the order it made is at index
        // 0.
        return VipPaths.part(StandInServer.data()).getJSONArray("orders").getJSONObject(0);
    }

    @Test
    public void aStudentIdOfNoChildShowsTheOnlyChildsServices() throws Exception {
        // 20009 is not among the parent's children (only 20001)
        VipMainActivity home = Robolectric.buildActivity(VipMainActivity.class, new Intent()
                .putExtra("student_infos", UPUtility.getChildrenInfo(RuntimeEnvironment.getApplication()))
                .putExtra("student_usr_id", 20009L)).setup().get();
        // An unknown student id must still load the same home texts instead of failing.
        TestSupport.waitFor(() -> texts(home).contains("加入会员，免费享学习特权") && texts(home).contains("10元"));
    }
}
