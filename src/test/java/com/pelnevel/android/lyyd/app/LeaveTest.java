/*
 * Robolectric tests for the leave list screen and the leave detail screen, each opened through an
 * intent. The list is built from the JSON array in the "cs" extra, and clicking a row starts the
 * detail screen with that row's processId. The detail screen loads its rows from the school
 * server, or shows a toast and closes when the process is unknown. The helpers below open a screen
 * with extras, find its list and render one row's text.
 */
package com.pelnevel.android.lyyd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import lorrira.module.leave.LeaveDetailVC;
import lorrira.module.leave.LeaveListVC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /**
     * Extras come as key, value pairs in order, so an odd count throws on extras[i + 1]. setup()
     * runs create, start and resume, so the views exist once this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static ListView list(Activity activity) {
        return (ListView) activity.findViewById(R.id.leave_list);
    }

    /**
     * Builds the row view with no recycled view and reads its text; a row that is not a TextView
     * makes the cast throw.
     */
    private static String row(Activity activity, int position) {
        ListAdapter adapter = list(activity).getAdapter();
        return ((TextView) adapter.getView(position, null, list(activity))).getText().toString();
    }

    @Test
    public void leaveListShowsTheRowsAndARowOpensItsDetail() {
        LeaveListVC leave = open(LeaveListVC.class, "module_name", "请假", "userName", "s001",
                "cs", "[{\"name\":\"病假\",\"processId\":\"P001\"},{\"name\":\"事假\",\"processId\":\"P002\"}]");
        assertEquals("请假", ((TextView) leave.findViewById(R.id.module_name_txt)).getText().toString());
        assertEquals(2, list(leave).getAdapter().getCount());
        assertEquals("事假", row(leave, 1));

        // Position 1 is the second entry of "cs", so the detail intent must carry P002, not P001.
        list(leave).performItemClick(null, 1, 1);
        // Pops the intent the shadow recorded; null here would mean no screen was started.
        Intent detail = shadowOf(leave).getNextStartedActivity();
        assertEquals(LeaveDetailVC.class.getName(), detail.getComponent().getClassName());
        assertEquals("s001", detail.getStringExtra("userName"));
        assertEquals("P002", detail.getStringExtra("tProcessUNID"));

        leave.findViewById(R.id.img_back).performClick();
        assertTrue(leave.isFinishing());
    }

    @Test
    public void leaveListIsEmptyForAMissingOrBadCsAndBackCloses() {
        // No "cs" at all, or an array whose items are not objects, must both give an empty list
        // rather than a crash.
        assertEquals(0, list(open(LeaveListVC.class)).getAdapter().getCount());
        LeaveListVC bad = open(LeaveListVC.class, "cs", "[1,2]");
        assertEquals(0, list(bad).getAdapter().getCount());
        bad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(bad.isFinishing());
    }

    @Test
    public void leaveDetailShowsTheProcessFromTheSchoolServerOrClosesOnAnUnknownOne() throws Exception {
        // Port 0 lets the server take any free port. Both screens are opened before settle(), so
        // both loads run inside it.
        TestSupport.useSchoolServer(0);
        LeaveDetailVC detail = open(LeaveDetailVC.class, "userName", "s001", "tProcessUNID", "P001");
        LeaveDetailVC unknown = open(LeaveDetailVC.class, "userName", "s001", "tProcessUNID", "P404");
        // The detail rows and the toast only appear after the async load and the main looper have
        // run.
        TestSupport.settle();
        assertEquals("申请人：张三", row(detail, 0));
        assertEquals("请假类型：病假", row(detail, 1));
        assertFalse(detail.isFinishing());
        assertTrue(ShadowToast.showedToast("请假流程不存在：P404"));
        assertTrue(unknown.isFinishing());
    }
}
