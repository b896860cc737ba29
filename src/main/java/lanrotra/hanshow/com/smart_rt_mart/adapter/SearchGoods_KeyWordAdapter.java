/*
 * Lists keyword suggestion strings, drawing each one in a PartColorTextView that gets the full
 * suggestion, the current keyWord and two colours. The keyword is shared by all rows and is set
 * separately from the list. Calling setKeyWord alone redraws nothing, and the new value only shows
 * when rows are rebound, e.g. after notifyDataSetChanged.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.view.PartColorTextView;

public class SearchGoods_KeyWordAdapter extends BaseAdapter{
    private Context context;
    private List<String> list;
    /**
     * One value for every row; it may be null until setKeyWord is called.
     */
    private String keyWord;
    public void setKeyWord(String keyWord){
        this.keyWord=keyWord;
    }
    public SearchGoods_KeyWordAdapter(Context context,List<String> list){
        this.context=context;
        this.list=list;
    }
    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        VH holder;
        if(convertView==null){
            holder=new VH();
            convertView=LayoutInflater.from(context).inflate(R.layout.adapter_searchgoods_keyword,null);
            holder.adapter_searchgoods_keyword_tv= (PartColorTextView) convertView.findViewById(R.id.adapter_searchgoods_keyword_tv);
            convertView.setTag(holder);
        }else{
            holder= (VH) convertView.getTag();
        }
        // Passes the suggestion, the keyword, the black9 colour and the black colour; which part
        // of the text gets which colour is decided inside PartColorTextView.
        holder.adapter_searchgoods_keyword_tv.setPartText(list.get(position),keyWord,context.getResources().getColor(R.color.black9),context.getResources().getColor(R.color.black));
        return convertView;
    }

    class VH{
        private PartColorTextView adapter_searchgoods_keyword_tv;
    }
}
