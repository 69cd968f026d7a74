/*
 * Robolectric tests that drive the poor-household list, the population list and the new-household
 * form against a back end started before each test. Each list test logs in, opens a menu entry,
 * selects a grid through the tree dialog the list shows first, then polls for the record-count
 * text before checking names. addHousehold fills the form, saves it and checks the record the
 * server stored. pickGrid searches every shown dialog with findText, and leave calls an edit
 * field's focus listener by hand to stand in for a real focus change.
 */
package cn.welravia.community.service.poor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cn.welravia.community.hp.R;
import cn.welravia.community.service.TestSupport;
import cn.welravia.community.service.common.tree.TreeNode;
import cn.welravia.community.service.common.widget.ExpandEditText;
import cn.welravia.community.service.common.widget.ExpandSelectText;
import cn.welravia.community.service.module.info.activity.PoorInfoAddActivity;
import cn.welravia.community.service.module.info.activity.PoorInfoListActivity;
import cn.welravia.community.service.module.info.activity.PoorPeopleInfoListActivity;
import cn.welravia.community.service.module.info.widget.ColorTrackView;
import standin.StandInServer;

/** The household lists and the new household against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PoorInfoTest {

	@Before
	public void setUp() {
		// Runs before every test, so the back end is up before any login below.
		TestSupport.startBackEnd();
	}

	/** The grid is picked first, then the drawer's filter narrows the list. */
	@Test
	public void householdListWithFilter() {
		Activity list = TestSupport.openMenu(TestSupport.login("zhangsan", "123456"), "贫困户管理");
		assertTrue(list instanceof PoorInfoListActivity);
		// The list only loads rows once a grid is chosen, so the count waited for next covers just
		// that grid's households.
		pickGrid("吴中区");
		TestSupport.awaitText(list, "共 4 条记录");
		assertTrue(TestSupport.texts(list).contains("王福"));
		assertFalse(TestSupport.texts(list).contains("吕三")); // 相城区
		// The drawer's choice takes effect only when its right footer button is pressed, which is
		// why the count is awaited again afterwards.
		TestSupport.pick(list.findViewById(R.id.isLocated), "已定位");
		list.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.awaitText(list, "共 2 条记录");
		assertFalse(TestSupport.texts(list).contains("王福"));
		assertTrue(TestSupport.texts(list).contains("王贵"));
	}

	/** The population list with its two filter tabs; the people tab's skill keeps the households with such a member. */
	@Test
	public void populationListWithTabs() {
		Activity list = TestSupport.openMenu(TestSupport.login("lisi", "123456"), "贫困户人口");
		assertTrue(list instanceof PoorPeopleInfoListActivity);
		pickGrid("苏州市");
		TestSupport.awaitText(list, "共 5 条记录");
		ViewPager pager = (ViewPager) list.findViewById(R.id.viewpager);
		((ColorTrackView) list.findViewById(R.id.housePeople)).performClick();
		// Clicking the people tab moves the pager to page index 1, where the people filter lives.
		assertEquals(1, pager.getCurrentItem());
		// getChildAt(1) relies on the pager having both tab pages attached as children.
		TestSupport.pick(pager.getChildAt(1).findViewById(R.id.skillWork), "丧失劳动力");
		list.findViewById(R.id.slide_footer_right).performClick();
		TestSupport.awaitText(list, "共 1 条记录");
		assertTrue(TestSupport.texts(list).contains("王贵"));
		assertFalse(TestSupport.texts(list).contains("王福"));
	}

	/** A new household is saved and the management list opens. */
	@Test
	public void addHousehold() {
		Activity home = TestSupport.login("zhangsan", "123456");
		Activity form = TestSupport.open(new Intent(home, PoorInfoAddActivity.class));
		// the choices (gender too, which the ID number picks) come with the form's init reply
		TestSupport.await(() -> !((ExpandSelectText) form.findViewById(R.id.poorReason)).getSpinnerItem().isEmpty());
		((ExpandEditText) form.findViewById(R.id.name)).setValue("孙新");
		((ExpandEditText) form.findViewById(R.id.certNumber)).setValue("320500198001010015");
		// the income total follows each amount as focus leaves it; a lone "." leaves the total as it was
		((ExpandEditText) form.findViewById(R.id.zz)).setValue("1200");
		// Calling the focus listener directly recomputes the total without a real focus change.
		leave(form.findViewById(R.id.zz));
		((ExpandEditText) form.findViewById(R.id.lz)).setValue(".");
		leave(form.findViewById(R.id.lz));
		// The total equals 1200 alone, since "." adds nothing.
		assertEquals("1200.0", ((ExpandEditText) form.findViewById(R.id.zj)).getValue());
		TestSupport.pick(form.findViewById(R.id.poorReason), "缺技术");
		TestSupport.pick(form.findViewById(R.id.poorHoldType), "低保户");
		form.findViewById(R.id.bottombar).findViewById(R.id.button).performClick();
		// Saving starts the next screen instead of staying on the form.
		Intent next = TestSupport.awaitStarted(form);
		assertEquals(PoorInfoListActivity.class.getName(), next.getComponent().getClassName());
		JsonObject added = null;
		// If several records carry this name, the last one found is kept.
		for (JsonObject r : StandInServer.records("poorHolds")) {
			if ("孙新".equals(r.get("name").getAsString())) {
				added = r;
			}
		}
		assertEquals("缺技术", added.get("poorReasonCN").getAsString());
		assertEquals("M", added.get("gender").getAsString());
	}

	// ---------------------------------------------------------------- helpers

	/** Moves focus out of an ExpandEditText, as the next field's tap does. */
	private static void leave(View field) {
		// The listener is on the inner editTextView, not on the ExpandEditText wrapper.
		View edit = field.findViewById(R.id.editTextView);
		// A field whose edit view has no focus listener would throw here.
		edit.getOnFocusChangeListener().onFocusChange(edit, false);
	}

	/** Clicks the grid's name in the grid picker the list opens first. */
	private static void pickGrid(final String name) {
		// A one-element array lets the lambda hand the found view out, since it can only capture
		// effectively final locals.
		final View[] label = new View[1];
		TestSupport.await(() -> {
			// The shown dialogs are copied so that clicking an arrow, which may change the
			// dialogs, does not disturb this loop.
			for (Dialog dialog : new java.util.ArrayList<Dialog>(ShadowDialog.getShownDialogs())) {
				View root = dialog.getWindow().getDecorView();
				label[0] = findText(root, name);
				View top = findText(root, "苏州市");
				// While the wanted grid is not yet shown, the top 苏州市 row is expanded so its
				// children appear on a later poll.
				if (label[0] == null && top != null) {
					View node = top;
					// Walks up from the label's TextView to the enclosing TreeNode, whose arrow
					// does the expanding.
					while (!(node instanceof TreeNode)) {
						node = (View) node.getParent();
					}
					View arrow = node.findViewById(R.id.arrImg);
					// The tag marks the arrow as clicked, so later polls do not click it again and
					// collapse the node.
					if (arrow != null && arrow.getTag(R.id.arrImg) == null) {
						arrow.setTag(R.id.arrImg, "opened");
						arrow.performClick();
					}
				}
				if (label[0] != null) {
					return true;
				}
			}
			return false;
		});
		// Clicked only after await returns, once the label has been found.
		label[0].performClick();
	}

	/**
	 * Depth-first search in child order; returns the first TextView whose text equals the given
	 * text exactly, or null if none matches.
	 */
	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
