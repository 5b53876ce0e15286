/*
 * Shows a list of text items in a drop-down popup under an anchor and turns each picked item into
 * a tag in a FlowLayout. The singleton's pop() toggles: called while its popup is showing, it only
 * dismisses it; otherwise it builds and shows a new one. Picked list positions are kept in the
 * static ListArray in tag order. A repeat pick is refused with a toast, and tapping a tag removes
 * its view and its entry at the same index.
 */
package pelvirel.smklib.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pelvirel.smklib.R;
import pelvirel.smklib.utils.sharedpref.DisplayUtil;

/**
 * @Description: 公告列表
 */
public class DropDownPopWindow {
    private static DropDownPopWindow announcementPopWindows;
    private ListView menulistway;
    /**
     * The last popup built; pop() checks it to decide between dismissing and showing.
     */
    private PopupWindow pop;
    private View layoutway;


    /**
     * Static, so selected positions persist across pop() calls until a tag is removed; pop() on
     * an empty mLayout starts it afresh. Index i here must equal child index i in mLayout, which
     * holds only if mLayout gets no other children.
     */
    public static ArrayList<Integer> ListArray = new ArrayList<>();

    /**
     * 初始化
     */
    public static DropDownPopWindow getInstance() {
        if (announcementPopWindows == null) {
            announcementPopWindows = new DropDownPopWindow();
        }
        return announcementPopWindows;
    }

    /**
     * Returns null on both paths; the popup lives only in the pop field.
     */
    public PopupWindow pop(final Activity activity, final List<Map<String, String>> list, RelativeLayout anchor, final FlowLayout mLayout) {
        if (pop != null && pop.isShowing()) {
            pop.dismiss();
        } else {
            // A new, empty layout shows no chosen tag yet.
            if (mLayout.getChildCount() == 0) {
                ListArray.clear();
            }
            layoutway = activity.getLayoutInflater().inflate(R.layout.pop_menulist, null);
            menulistway = (ListView) layoutway.findViewById(R.id.menulist);

            // Each map in list must hold its text under the "item" key, which fills R.id.menuitem
            // in each row.
            SimpleAdapter listAdapter = new
                    SimpleAdapter(activity, list, R.layout.pop_menuitem, new String[]{"item"}, new int[]{R.id.menuitem});
            menulistway.setAdapter(listAdapter);
            menulistway.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    //选择一项后查询按钮对应的文字进行相应的处理
                    String strItem = list.get(position).get("item");

                    boolean alreadyAdded = false;
                    // Linear scan of the picked positions; a match means this item already has a
                    // tag.
                    for (int i = 0; i < ListArray.size(); i++) {
                        if (position == ListArray.get(i)) {
                            alreadyAdded = true;
                        }
                    }
                    if (alreadyAdded == false) {
                        // Only a position with no tag yet gets here, so each position is stored at
                        // most once.
                        ListArray.add(position);

                        final TextView textView = new TextView(activity);
                        textView.setText(strItem);
                        textView.setBackgroundResource(R.drawable.text_back);
                        textView.setTextColor(Color.parseColor("#464646"));
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(DisplayUtil.dip2px(activity, 5), 0, DisplayUtil.dip2px(activity, 5), 0);
                        textView.setTextSize(16);
                        textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Finds this tag's index by its position and removes the child and
                                // the entry at that index together. With ListArray [3, 0, 5],
                                // tapping the tag for position 0 removes child 1 and leaves [3,
                                // 5]. Since a position is stored once, no later index matches.
                                for (int i = 0; i < ListArray.size(); i++) {
                                    if (position == ListArray.get(i)) {
                                        mLayout.removeViewAt(i);
                                        ListArray.remove(i);
                                        // The toast shows the removed index and the item position.
                                        Toast.makeText(activity, i + "\npostion=" + position, Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        });
                        // Tags are 30 dp high and wrap their text in width; the margins give 5 dp
                        // above and below and 10 dp to the right.
                        LinearLayout.LayoutParams p = new LinearLayout.LayoutParams
                                (LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(activity, 30));
                        p.setMargins(0, DisplayUtil.dip2px(activity, 5), DisplayUtil.dip2px(activity, 10), DisplayUtil.dip2px(activity, 5));
                        mLayout.addView(textView, p);
                    } else {
                        Toast.makeText(activity, "已经添加到发布范围", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The popup takes anchor's width, so anchor must already be laid out or the width is
            // 0.
            pop = new PopupWindow(layoutway, anchor.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            // 0x000000 has alpha 0, so the background is fully transparent.
            pop.setBackgroundDrawable(new ColorDrawable(0x000000));
            pop.setAnimationStyle(R.style.PopupAnimation);
            pop.update();
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pop.setTouchable(true);
            // Outside touches reach the interceptor below as ACTION_OUTSIDE because the popup is
            // outside-touchable.
            pop.setOutsideTouchable(true);
            // Focusable lets the popup take key input such as back.
            pop.setFocusable(true);
            int topBarHeight = anchor.getBottom();
            // bottom minus height equals anchor's top, so the offset is half of that. A top of
            // 100 px drops the popup 50 px below the anchor.
            pop.showAsDropDown(anchor, 0, (topBarHeight - anchor.getHeight()) / 2);
            pop.setTouchInterceptor(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // An outside touch dismisses the popup and is consumed; other touches go on to
                    // the list.
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        pop.dismiss();
                        return true;
                    }
                    return false;
                }
            });
            return null;
        }
        return null;
    }

}
