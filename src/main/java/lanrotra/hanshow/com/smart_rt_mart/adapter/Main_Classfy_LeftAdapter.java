/*
 * Drives a left-hand category list where each group row can expand into a nested list of child
 * categories. Selection state lives in the beans' check flags plus checkPosition, the index of the
 * selected group. groupClick and chilrenClick update those flags, redraw, and report the chosen
 * category id through ChangeDataListener. getView styles each row from its flag and, for a
 * selected group with children, sends the nested list's clicks back into chilrenClick. setCanClick
 * turns both group and child clicks on or off.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.CategoryBean;
import lanrotra.hanshow.com.smart_rt_mart.util.StringUtil;
import lanrotra.hanshow.com.smart_rt_mart.view.MyListView;

public class Main_Classfy_LeftAdapter extends BaseAdapter {

    List<CategoryBean.DataBean> list;
    Context context;
    /**
     * Index of the selected group in list. It starts at 0, and groupClick and chilrenClick read
     * list at this index.
     */
    private int checkPosition = 0;
    private int checkChildPosition = 0;
    ChangeDataListener changeDataListener;
    private boolean isCanClick = true;

    public Main_Classfy_LeftAdapter(List<CategoryBean.DataBean> l, Context c) {
        list = l;
        context = c;
    }


    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    /**
     * Refills the existing list with newlist, then reselects. A child index of 0 goes through
     * groupClick, which also checks the first child, so (2, 0) selects group 2 and its first child
     * if it has one. A nonzero child index goes through chilrenClick. The parameters hide the
     * fields of the same name.
     */
    public void changeData(List<CategoryBean.DataBean> newlist, int checkPosition, int checkChildPosition) {
        list.clear();
        list.addAll(newlist);
        //重置,这时候子栏目是0，表示选择父栏目。
        if (checkChildPosition != 0)
            chilrenClick(checkPosition, checkChildPosition);
        else
            groupClick(checkPosition);
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_main_classfy_cagory_group, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CategoryBean.DataBean data = list.get(pos);
        holder.groupName.setText(data.getLabel());
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.root.getLayoutParams();
        // A selected group without children is styled in red as the chosen leaf. A selected group
        // with children is shown in bold and lists its children through a new nested adapter.
        if (data.isCheck()) {
            if (data.getChildren() == null || data.getChildren().size() == 0) {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.red3));
                holder.groupName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                holder.groupName.setTextSize(14);
                holder.childrenListview.setVisibility(View.GONE);
            } else {
                holder.groupName.setTextColor(context.getResources().getColor(R.color.black));
                holder.groupName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                holder.groupName.setTextSize(13);
                Main_Classify_Left_ListViewAdapter adapter = new Main_Classify_Left_ListViewAdapter(data.getChildren(), context);
                holder.childrenListview.setAdapter(adapter);
                holder.childrenListview.setVisibility(View.VISIBLE);
                holder.childrenListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // The nested list position i is used directly as the child index within
                        // group pos.
                        if (isCanClick)
                            chilrenClick(pos, i);
                    }
                });
            }

            //选中加颜色
            holder.root.setBackground(context.getResources().getDrawable(R.drawable.ddd_right5bg));
            // Selected rows are widened to 85dp with the ddd_right5bg background, while unselected
            // rows use 80dp.
            layoutParams.width = StringUtil.dip2px(context, 85);
            holder.root.setLayoutParams(layoutParams);
        } else {
            holder.groupName.setTextColor(context.getResources().getColor(R.color.black6));
            holder.groupName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            //未选中样式
            layoutParams.width = StringUtil.dip2px(context, 80);
            holder.root.setLayoutParams(layoutParams);
            holder.root.setBackgroundColor(context.getResources().getColor(R.color.fff));
            holder.childrenListview.setVisibility(View.GONE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isCanClick)
                    groupClick(pos);
            }
        });
        return view;
    }

    /**
     * Moves the selection to clickPosition and unchecks only the old group's own flag, then clears
     * the new group's child flags.
     */
    public void groupClick(int clickPosition) {
        if (checkPosition != clickPosition) {
            list.get(checkPosition).setCheck(false);
            checkPosition = clickPosition;
        }

        //被选中条目数据回归
        clearItemData(checkPosition);


        list.get(checkPosition).setCheck(true);
        String id;
        // With no children, the group's own id is reported. Otherwise its first child is checked
        // and that child's id is reported.
        if (list.get(clickPosition).getChildren() == null || list.get(clickPosition).getChildren().size() == 0) {
            id = list.get(checkPosition).getId();
        } else {
            //默认选择父点击第一个子栏目
            list.get(checkPosition).getChildren().get(0).setCheck(true);
            id = list.get(checkPosition).getChildren().get(0).getId();
        }
        notifyDataSetChanged();
        if (changeDataListener != null)
            changeDataListener.regetData(id);

    }

    /**
     * Returns without change when the group has no children or clickPosition is at or past the
     * child count.
     */
    private void chilrenClick(int clickGroupPosition, int clickPosition) {
        if (list.get(clickGroupPosition).getChildren() == null || list.get(clickGroupPosition).getChildren().size() == 0
                || list.get(clickGroupPosition).getChildren().size() <= clickPosition)
            return;
        // When the child belongs to another group, the old group is unchecked and its children
        // cleared before the new group is checked.
        if (checkPosition != clickGroupPosition) {
            list.get(checkPosition).setCheck(false);
            //清除原父栏目的子选中
            clearItemData(checkPosition);
            checkPosition = clickGroupPosition;
            list.get(clickGroupPosition).setCheck(true);
        }
        //清除子选中
        clearItemData(checkPosition);
        //选择子栏目点击
        list.get(checkPosition).getChildren().get(clickPosition).setCheck(true);
        checkChildPosition = clickPosition;
        notifyDataSetChanged();
        // The listener receives the clicked child's id, not the group's.
        if (changeDataListener != null)
            changeDataListener.regetData(list.get(checkPosition).getChildren().get(clickPosition).getId());
    }

    /**
     * Clears every child check flag of one group. Out-of-range positions, null groups and null
     * child lists are skipped.
     */
    private void clearItemData(int position) {
        if (position >= list.size() || list.get(position) == null)
            return;
        List<CategoryBean.DataBean.ChildrenBean> childList = list.get(position).getChildren();
        if (childList == null)
            return;
        for (CategoryBean.DataBean.ChildrenBean b : childList) {
            b.setCheck(false);
        }
    }


    public void setChangeDataListener(ChangeDataListener changeDataListener) {
        this.changeDataListener = changeDataListener;
    }

    public interface ChangeDataListener {
        void regetData(String oid);
    }

    public void setCanClick(boolean canClick) {
        isCanClick = canClick;
    }

    /**
     * ButterKnife.bind fills these fields in the constructor through the matching binding class.
     */
    static class ViewHolder {
        @BindView(R.id.root)
        View root;
        @BindView(R.id.category_group_name)
        TextView groupName;
        @BindView(R.id.category_children_listview)
        MyListView childrenListview;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
