/*
 * Shows a delivery time picker as two linked lists: the left list holds entries from the time
 * list, and the right list holds the hours of the selected left entry. The constructor clears
 * every check flag on the caller's beans, marks the preselected pair, and then shows the dialog
 * itself. Picking a right-hand hour reports the pair of indexes and dismisses the dialog. The
 * listener is only read on a tap, so it can be set after construction.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_TimeSelest_LeftAdapter;
import lanrotra.hanshow.com.smart_rt_mart.adapter.Dialog_TimeSelest_RightAdapter;
import lanrotra.hanshow.com.smart_rt_mart.bean.TimeSelectBean;

/** Choose time dialog
 *
 */
public class TimeSelectDialog extends Dialog {

    private Context context;
    private List<TimeSelectBean> timeList;

    private ListView dialog_timeselect_left;
    private Dialog_TimeSelest_LeftAdapter left_listViewAdapter;
    private ListView dialog_timeselect_right;
    private Dialog_TimeSelest_RightAdapter right_listViewAdapter;

    /**
     * Holds the preselected indexes: element 0 is the left entry and element 1 is the hour inside
     * it. Both must be valid indexes, or get() throws during construction.
     */
    private int[] checkTimePosition;
    private String deliveryMoney;
    /**
     * Tracks the current left index. It changes on every left-hand tap, so the right-hand tap
     * reports the entry the user is currently viewing rather than the original preselection.
     */
    private int checkLeft;
    private TimeSelectListener listener;

    public TimeSelectDialog(Context context, List<TimeSelectBean> timeList,String deliveryMoney, int[] checkTimePosition) {
        super(context, R.style.myDialog2);
        this.context = context;
        this.timeList = timeList;
        this.deliveryMoney = deliveryMoney;
        this.checkTimePosition = checkTimePosition;
        checkLeft = checkTimePosition[0];
        init();
    }

    private void init() {
        initData();
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_delivery_timeselect, null);
        dialog_timeselect_left = (ListView) v.findViewById(R.id.dialog_timeselect_left);
        dialog_timeselect_right = (ListView) v.findViewById(R.id.dialog_timeselect_right);

        left_listViewAdapter = new Dialog_TimeSelest_LeftAdapter(timeList,context);
        // The right list starts with the hours of the preselected entry, and the delivery fee
        // string is passed through for that adapter to use.
        right_listViewAdapter = new Dialog_TimeSelest_RightAdapter(timeList.get(checkLeft).getHours(),context,deliveryMoney);
        dialog_timeselect_left.setAdapter(left_listViewAdapter);
        dialog_timeselect_right.setAdapter(right_listViewAdapter);
        left_listViewAdapter.checkPosition(checkLeft);
        dialog_timeselect_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                checkLeft = position;
                left_listViewAdapter.checkPosition(position);
                // Switching the left entry only swaps the right-hand data; the beans' check flags
                // are left as initData set them.
                right_listViewAdapter.setList(timeList.get(position).getHours());
            }
        });
        dialog_timeselect_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (listener!=null){
                    listener.checkTime(checkLeft,position);
                }
                dismiss();
            }
        });
        // A tap on the root view closes the dialog without reporting a choice.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        setContentView(v);

        // The dialog is shown here, inside the constructor, so callers do not need to call show.
        show();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Clears the check flag on every entry and every hour, then marks the preselected pair. For
     * example, {2, 1} checks entry 2 and its hour 1, and every other flag ends up false.
     */
    private void initData() {
        for (TimeSelectBean timeSelectBean:timeList){
            timeSelectBean.setCheck(false);
            for (TimeSelectBean.HourBean hourBean : timeSelectBean.getHours()){
                hourBean.setCheck(false);
            }
        }
        timeList.get(checkTimePosition[0]).setCheck(true);
        timeList.get(checkTimePosition[0]).getHours().get(checkTimePosition[1]).setCheck(true);
    }

    public void setListener(TimeSelectListener listener) {
        this.listener = listener;
    }

    public interface TimeSelectListener{
        void checkTime(int left,int right);
    }

}
