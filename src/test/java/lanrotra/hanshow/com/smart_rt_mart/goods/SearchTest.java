/*
 * Searches online goods by part of a name on the screen opened from the classify tab's search bar,
 * on a main screen placed in range. Tests type into the edit field and fire the search key, then
 * check the result list, the request's name parameter, a blank entry's toast and the no-data
 * panel.
 */
package lanrotra.hanshow.com.smart_rt_mart.goods;

import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.findRow;
import static lanrotra.hanshow.com.smart_rt_mart.goods.GoodsSteps.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import lanrotra.hanshow.com.smart_rt_mart.AppTest;
import lanrotra.hanshow.com.smart_rt_mart.MainActivity;
import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.smart_store.SearGoodsActivity;

/** Searching the online goods by a part of their name, from the classify tab's search bar. */
public class SearchTest extends AppTest {

    /**
     * mainInRange runs first so the classify tab has a place within delivery range before its
     * search bar is tapped.
     */
    private SearGoodsActivity openSearch() {
        MainActivity main = GoodsSteps.mainInRange().get();
        main.classifyFragment.getView().findViewById(R.id.fragment_classify_search).performClick();
        return next(main, SearGoodsActivity.class);
    }

    private static void search(SearGoodsActivity screen, String text) {
        EditText edit = screen.findViewById(R.id.searchgoods_edit);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void findsGoodsByPartOfTheirName() {
        SearGoodsActivity screen = openSearch();
        ListView list = screen.findViewById(R.id.searchgoods_listview_goods);

        search(screen, "綠茶");
        row(list, "無糖綠茶 600ml");
        // The adapter's count includes footer views, so subtracting them leaves only the goods
        // rows: exactly 1 match.
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());

        // the sold-out tissues, shown in the green tea's row, can't be added
        search(screen, "衛生紙");
        row(list, "抽取式衛生紙 12包").findViewById(R.id.adapter_main_classify_listview_right_add).performClick();
        // No started screen means the sold-out add button did nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());

        // 片: the chips; the sliced pork is sold in the store only, not online
        search(screen, "片");
        row(list, "洋芋片 原味 100g");
        // findRow checks once instead of waiting, so an absent row gives null rather than a wait
        // for a row that never comes.
        assertNull(findRow(list, "豬里肌肉片"));
        assertEquals("片", server.lastRequest("/open/channel/getGoodsNameForApp").str("name"));
    }

    @Test
    public void emptyTextAsksForTextAndNoMatchShowsNoData() {
        SearGoodsActivity screen = openSearch();
        // Blank text of two spaces gets the prompt toast and sends no search request.
        search(screen, "  ");
        waitUntil("toast", () -> "请输入商品信息进行搜索".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(server.lastRequest("/open/channel/getGoodsNameForApp"));

        search(screen, "西瓜");
        // No match swaps the list for the no-data panel; both visibilities are checked in the same
        // condition.
        waitUntil("no data", () -> screen.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.searchgoods_listview_goods).getVisibility() == View.GONE);
    }
}
