/*
 * Checks the SMS and phone alarm package screens against a seeded cloud state. seed creates
 * Alice's family and two packages, an SMS one and a phone one, then signs in, and each test adds
 * the purchases and usage records it needs. The alarm screen holds three tab fragments (all
 * records, SMS and calls), and rows counts each tab's list. The bought-package and recharge
 * screens are opened from the intents the alarm screen starts. Requests the server received are
 * read back to see which record page the list asked for.
 */
package com.dd.ddsmart.activity;

import static com.dd.ddsmart.Session.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.AppTest;
import com.dd.ddsmart.R;
import com.dd.ddsmart.Session;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.fragment.Tab2Fragment;
import com.dd.ddsmart.fragment.Tab3Fragment;
import com.dd.ddsmart.fragment.TabFragment;
import com.dd.ddsmart.standin.CloudServer;
import com.dd.ddsmart.standin.CloudState;
import com.dd.ddsmart.standin.StandIns;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 8: the SMS/phone alarm packages: usage records in three tabs, buying a package (the payment
 * stand-in answers unpaid), and the bought packages.
 */
public class MesPhoneAlarmActivityTest extends AppTest {

    /**
     * Package names as the state stores them; usage records refer to their package by the same
     * string.
     */
    private static final String SMS = "短信通知套餐", PHONE = "电话通知套餐";

    private CloudState.Family home;
    private CloudState.Meal smsMeal;

    @Before
    public void seed() {
        CloudState.User me = StandIns.user("13800000001", "secret1");
        home = StandIns.familyOf(me);
        // By the screens checked below, 100 and 30 appear in the package text and 10 is shown as
        // the price.
        smsMeal = StandIns.state().addMeal(SMS, "100", "30", "10");
        StandIns.state().addMeal(PHONE, "60", "30", "20");
        Session.signIn(me.phone, me.password);
    }

    @Test
    public void showsUsageInThreeTabsAndTheBoughtPackages() {
        StandIns.state().addPurchase(home.id, smsMeal, "2026-12-01", "2026-12-31");
        // meals.get(1) is the phone package, added second in seed.
        StandIns.state().addPurchase(home.id, StandIns.state().meals.get(1), "2026-12-01", "2026-12-31");
        StandIns.state().addUsage(home.id, SMS, "13800000011", "2026-12-02 08:00");
        StandIns.state().addUsage(home.id, SMS, "13800000012", "2026-12-03 08:00");
        StandIns.state().addUsage(home.id, PHONE, "13800000013", "2026-12-04 08:00");

        MesPhoneAlarmActivity alarm = launch(MesPhoneAlarmActivity.class, new Intent());
        // The all-records tab lists three rows: the two SMS records and the one call.
        waitFor("all records", () -> rows(alarm, TabFragment.class) == 3);
        assertTrue(alarm.findViewById(R.id.tablayout).isShown());
        waitFor("the SMS records", () -> rows(alarm, Tab2Fragment.class) == 2);
        ((TabLayout) alarm.findViewById(R.id.tablayout)).getTabAt(2).select();
        waitFor("the call records", () -> rows(alarm, Tab3Fragment.class) == 1);
        assertTrue(texts(alarm).contains("13800000013"));

        waitFor("the family's packages", () -> SPManager.getPaySms() == 4);
        click(alarm, R.id.ll_Search);
        RechargeSearchActivity bought = launch(RechargeSearchActivity.class, Session.next(alarm));
        waitFor("the packages", () -> bought.findViewById(R.id.ll_Phone).isShown());
        // The expected 98 and 59 match the quotas 100 and 60 less the two SMS records and one call
        // seeded above, shown next to each package's period.
        assertTrue(texts(bought).containsAll(List.of("100条/30天", "98", "2026.12.01-2026.12.31", "60分钟/30天", "59")));
    }

    @Test
    public void buyingReachesThePaymentWhichAnswersUnpaid() {
        MesPhoneAlarmActivity alarm = launch(MesPhoneAlarmActivity.class, new Intent());
        // With no purchase yet, the no-data panel shows.
        waitFor("no package yet", () -> alarm.findViewById(R.id.ll_ShowNoData).isShown() && SPManager.getPaySms() == 1);
        click(alarm, R.id.ll_Search);
        assertEquals("还未购买套餐，请购买后查询", ShadowToast.getTextOfLatestToast());

        click(alarm, R.id.bt_GoBuy);
        RechargeActivity recharge = launch(RechargeActivity.class, Session.next(alarm));
        waitFor("the SMS packages", () -> texts(recharge).contains("10元"));
        RecyclerView meals = recharge.findViewById(R.id.rv);
        // The first row is the SMS package priced 10 in seed. Its pay button opens a payment
        // dialog, and idle lets that dialog appear before its views are tapped.
        meals.getChildAt(0).findViewById(R.id.bt_PaySMS).performClick();
        idle();
        // iv_zfbright picks the channel that the order records as alipay; bt_payment then sends
        // the payment.
        Session.dialog().findViewById(R.id.iv_zfbright).performClick();
        Session.dialog().findViewById(R.id.bt_payment).performClick();
        waitFor("the payment's answer", () -> "支付失败,请重新支付".equals(ShadowToast.getTextOfLatestToast()));

        // The order is stored even though the payment failed, while no purchase is recorded.
        CloudState.Order order = StandIns.state().orders.get(0);
        assertEquals("alipay", order.channel);
        assertEquals(smsMeal, order.meal);
        assertFalse(order.paid);
        assertTrue(StandIns.state().purchases.isEmpty());
    }

    @Test
    public void loadingMoreAfterTheLastRecordKeepsTheListWithoutTheNoRecordsPanel() {
        StandIns.state().addPurchase(home.id, smsMeal, "2026-12-01", "2026-12-31");
        StandIns.state().addUsage(home.id, SMS, "13800000011", "2026-12-02 08:00");
        StandIns.state().addUsage(home.id, PHONE, "13800000013", "2026-12-04 08:00");

        MesPhoneAlarmActivity alarm = launch(MesPhoneAlarmActivity.class, new Intent());
        waitFor("all records", () -> rows(alarm, TabFragment.class) == 2);
        // page is the view of the all-records fragment, found by type among the three tab
        // fragments.
        View page = null;
        for (Fragment f : alarm.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabFragment) page = f.getView();
        }
        pullUp(page.findViewById(R.id.refreshLayout));
        // Both records fit on the first page, so the second page comes back empty.
        waitFor("the second page asked", () -> allRecordsPageAsked(2));
        // the list takes another pull only once the (empty) second page is answered
        waitFor("the second page answered", AppTest::requestsDone);
        pullUp(page.findViewById(R.id.refreshLayout));
        waitFor("the third page asked", () -> allRecordsPageAsked(3));
        // Even after the empty page and a further pull, the no-records panel stays hidden and both
        // rows remain.
        assertEquals(View.GONE, page.findViewById(R.id.ll_NoMSMUse).getVisibility());
        assertEquals(2, rows(alarm, TabFragment.class));
    }

    /**
     * True once a getSmsCall request without a payMealTpye, that is one for all records, has asked
     * for the given page number.
     */
    private static boolean allRecordsPageAsked(int current) {
        for (CloudServer.Request r : StandIns.server().received()) {
            if (r.action.equals("getSmsCall") && r.get("payMealTpye") == null && r.getInt("current") == current) return true;
        }
        return false;
    }

    /**
     * Counts the adapter items of the first fragment of that type that has a view. It returns 0
     * while no adapter is set and -1 when no such fragment exists, so waitFor keeps polling in
     * both cases.
     */
    private static int rows(MesPhoneAlarmActivity alarm, Class<? extends Fragment> type) {
        for (Fragment f : alarm.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                RecyclerView rv = f.getView().findViewById(R.id.rv);
                return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
            }
        }
        return -1;
    }
}
