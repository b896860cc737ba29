/*
 * Binds a list of arbitrary objects into swipe-to-delete rows. The items themselves are never
 * shown; only their count sets the number of rows. A tap on a row's delete button reports that
 * row's position to an optional onSwipeListener.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.SwipeMenuLayout;

public class TestAdapter extends BaseAdapter {

    private Context context;
    private List<Object> list;

    public TestAdapter(Context context, List<Object> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * May be null; the delete click checks it before use.
     */
    private onSwipeListener mOnSwipeListener;

    public onSwipeListener getOnDelListener() {
        return mOnSwipeListener;
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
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

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        FullDelDemoVH vh = null;
        // New row views are inflated and their holder is stored in the tag; recycled views reuse
        // that holder.
        if (view == null) {
            vh=new FullDelDemoVH();
            view= LayoutInflater.from(context).inflate(R.layout.testadapter_item,null);

            vh.btnDelete = (Button) view.findViewById(R.id.btnDelete);
            vh.content=view.findViewById(R.id.content);
            view.setTag(vh);
        } else {
            vh= (FullDelDemoVH) view.getTag();
        }

        ((SwipeMenuLayout) view).setIos(true).setLeftSwipe(true);

        // The cast just above needs the root of the inflated row layout to be a SwipeMenuLayout.
        // setIos returns the layout, so the two settings are chained and applied again on each
        // bind. The delete listener is also replaced on each bind, so the position it captures is
        // the row's current one.
        vh.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDel(position);
                }
            }
        });



        vh.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        return view;
    }


    class FullDelDemoVH {
        Button btnDelete;
        TextView content;

        public TextView getContent() {
            return content;
        }

        public void setContent(TextView content) {
            this.content = content;
        }

        public Button getBtnDelete() {
            return btnDelete;
        }

        public void setBtnDelete(Button btnDelete) {
            this.btnDelete = btnDelete;
        }
    }

    /**
     * Tells the caller which position's delete button was tapped; removing the item is up to the
     * caller.
     */
    public interface onSwipeListener {
        void onDel(int pos);
    }


}
