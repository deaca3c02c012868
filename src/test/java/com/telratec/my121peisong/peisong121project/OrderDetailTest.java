/*
 * Opens OrderDetailActivity from rows of the main screen's lists and checks it under Robolectric,
 * then does the same for BigMapActivity. `open` taps a row and waits for the product list to fill.
 * `steps` renders the three progress icons by resource name, each marked + or - by whether its
 * label uses the completed colour. `call` checks a contact dialog's title and that confirming it
 * starts a phone call. The tests cover products and the adapter that draws them for each order
 * state, the map's own location and route, and two anomaly feedbacks recorded on the server.
 */
package com.telratec.my121peisong.peisong121project;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.navi.model.NaviLatLng;
import com.telratec.my121peisong.peisong121project.activity.BigMapActivity;
import com.telratec.my121peisong.peisong121project.activity.MainActivity;
import com.telratec.my121peisong.peisong121project.activity.OrderDetailActivity;
import com.telratec.my121peisong.peisong121project.adapters.ProductDetailAdapter;
import com.telratec.my121peisong.peisong121project.adapters.ProductDetailAdapter2;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order detail (products, progress steps, map, calls, anomaly feedback) and the big route map. */
public class OrderDetailTest extends AppHarness {

    /** Opens the detail of the order in row of the list with id, as a tap on the row does. */
    private static OrderDetailActivity open(MainActivity main, int listId, int row) throws InterruptedException {
        // `OrdersTest.list` waits until rows are laid out. Row indexes count the header as child
        // 0, so row 1 is the first order.
        ListView list = OrdersTest.list(main, listId);
        list.performItemClick(list.getChildAt(row), row, row);
        OrderDetailActivity detail = next(main, OrderDetailActivity.class);
        ListView products = view(detail, R.id.detail_listView);
        // Products arrive after the screen opens, so the helper waits for at least one product
        // row.
        waitFor(() -> products.getChildCount() > 0);
        return detail;
    }

    /** The progress step icons (order, send, complete) and the colours of their labels. */
    private static String steps(OrderDetailActivity detail) {
        StringBuilder sb = new StringBuilder();
        int[][] ids = {{R.id.detail_ivOrder, R.id.detail_tvOrder}, {R.id.detail_ivSend, R.id.detail_tvSend},
                {R.id.detail_ivComplete, R.id.detail_tvComplete}};
        for (int[] step : ids) {
            // The drawable's source resource id names the icon, for example ico8h, so no bitmaps
            // need comparing.
            int icon = shadowOf(((ImageView) view(detail, step[0])).getDrawable()).getCreatedFromResId();
            int colour = ((TextView) view(detail, step[1])).getCurrentTextColor();
            sb.append(detail.getResources().getResourceEntryName(icon))
                    .append(colour == detail.getResources().getColor(R.color.completed) ? "+" : "-").append(' ');
        }
        // Trimming drops the space left after the last step.
        return sb.toString().trim();
    }

    /** Calls through the contact dialog that button opens. */
    private static void call(OrderDetailActivity detail, int button, String title, String phone) {
        view(detail, button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        // The dialog's message must be the phone number and its positive button must read 呼叫.
        OrdersTest.answer(phone, "呼叫");
        // Takes the intent started by confirming the dialog.
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:" + phone, intent.getDataString());
    }

    @Test
    public void orderDetailShowsProductsMapAndSendsFeedback() throws Exception {
        // The GPS fix is placed before login so the map's location is these coordinates, checked
        // later to within 1e-9.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.312);
        fix.setLongitude(121.481);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        MainActivity main = login("13800000001", "123456");
        OrdersTest.tab(main, R.id.main_rbTask);
        OrderDetailActivity detail = open(main, R.id.orderDetail_PTRListView, 2); // order 13, picked up
        assertTrue(texts(view(detail, R.id.detail_listView)).contains("宫保鸡丁饭\nx2\n￥21.00\n可乐\nx2\n￥3.00"));
        assertTrue(((ListView) view(detail, R.id.detail_listView)).getAdapter() instanceof ProductDetailAdapter);
        // For order 13, which is picked up, the first two steps show their done icons in the
        // completed colour, and the third shows ico10h in another colour.
        assertEquals("ico8+ ico9+ ico10h-", steps(detail));

        AMap map = ((MapView) view(detail, R.id.detail_map)).getMap();
        // Both the location and the route are set later, so the test waits for both before reading
        // them.
        waitFor(() -> map.getMyLocation() != null && !map.getPaths().isEmpty());
        assertEquals(31.312, map.getMyLocation().getLatitude(), 1e-9);
        assertEquals(121.481, map.getMyLocation().getLongitude(), 1e-9);
        List<NaviLatLng> route = map.getPaths().get(0).getCoordList(); // store 3 -> customer 1
        assertEquals("31.3201,121.4921 31.3235,121.476", route.get(0).getLatitude() + "," + route.get(0).getLongitude()
                + " " + route.get(1).getLatitude() + "," + route.get(1).getLongitude());

        call(detail, R.id.detail_btnStore, "商家:美味轩便当", "021-56780003");
        call(detail, R.id.detail_btnCustomer, "客户:张先生", "13900000011");

        view(detail, R.id.detail_ivFeedBack).performClick();
        // Sent without choosing an option, which the server records as feedCode 1.
        ShadowDialog.getLatestDialog().findViewById(R.id.feedback_dialog_btn).performClick(); // default option
        waitFor(() -> server.feedbacks().size() == 1);
        assertEquals(1, server.feedbacks().get(0).feedCode);
        view(detail, R.id.detail_ivFeedBack).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The fourth option, with typed text, is recorded as feedCode 4 with that content.
        dialog.findViewById(R.id.feedback_dialog_rb4).performClick();
        ((EditText) dialog.findViewById(R.id.feedback_dialog_et)).setText("客户要求改时间");
        dialog.findViewById(R.id.feedback_dialog_btn).performClick();
        // The dialog closes on submit, before the server's reply.
        assertFalse(dialog.isShowing());
        waitFor(() -> server.feedbacks().size() == 2);
        waitFor(() -> "反馈已提交，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the second feedback, the one sent for order 13.
        ApiServer.Feedback feedback = server.feedbacks().get(1);
        assertEquals(13, feedback.orderId);
        assertEquals(4, feedback.feedCode);
        assertEquals("客户要求改时间", feedback.content);
    }

    @Test
    public void waitingAndTakenOrdersShowTheirStepsAndProducts() throws Exception {
        MainActivity main = login("13800000001", "123456");
        OrderDetailActivity detail = open(main, R.id.home_PTRListView, 1); // order 1, waiting
        // A waiting order has all three steps uncoloured and no feedback button, and its products
        // are drawn by ProductDetailAdapter2 rather than ProductDetailAdapter.
        assertEquals("ico8h- ico9h- ico10h-", steps(detail));
        assertFalse(view(detail, R.id.detail_ivFeedBack).isShown());
        assertTrue(texts(view(detail, R.id.detail_listView)).contains("苹果\nx2\n￥5.00\n香蕉\nx1\n￥3.50"));
        assertTrue(((ListView) view(detail, R.id.detail_listView)).getAdapter() instanceof ProductDetailAdapter2);

        OrdersTest.tab(main, R.id.main_rbTask);
        // On the task tab, row 1 is order 12, which is taken: only the first step is marked.
        detail = open(main, R.id.orderDetail_PTRListView, 1); // order 12, taken
        assertEquals("ico8+ ico9h- ico10h-", steps(detail));
        assertTrue(view(detail, R.id.detail_ivFeedBack).isShown());
        assertTrue(texts(view(detail, R.id.detail_listView)).contains("草莓\nx2\n￥25.00"));
    }

    @Test
    public void bigMapDrawsRouteFromStoreToCustomer() throws Exception {
        MainActivity main = login("13800000001", "123456");
        // Row 2 of the home list is order 2.
        OrderDetailActivity detail = open(main, R.id.home_PTRListView, 2); // order 2: store 2 -> customer 2
        view(detail, R.id.detail_btnMap).performClick();
        BigMapActivity big = next(detail, BigMapActivity.class);
        AMap map = ((MapView) view(big, R.id.big_map_mapView)).getMap();
        // The route is drawn after the map opens, so the test waits for a path.
        waitFor(() -> !map.getPaths().isEmpty());
        List<NaviLatLng> route = map.getPaths().get(0).getCoordList();
        assertEquals("31.3058,121.4712 31.302,121.489", route.get(0).getLatitude() + "," + route.get(0).getLongitude()
                + " " + route.get(1).getLatitude() + "," + route.get(1).getLongitude());
    }
}
