/*
 * Feeds Places autocomplete predictions to a list view, with one row per prediction showing its
 * primary text as the name and its secondary text as the address. The adapter owns its own list.
 * changeData copies the caller's results in and refreshes, so later changes to the caller's list
 * do not show until changeData is called again. Rows are recycled through a holder stored as the
 * view tag.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.libraries.places.api.model.AutocompletePrediction;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;

/**
 * 地址搜索结果列表：每行显示地点名称和地址
 */
public class AddressSearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * Owned copy that is never null and is replaced only through changeData.
     */
    private List<AutocompletePrediction> list = new ArrayList<>();

    public AddressSearchAdapter(Context context) {
        this.context = context;
    }

    // 替换搜索结果，传入null时清空列表
    public void changeData(List<AutocompletePrediction> data) {
        list.clear();
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    // 取第position条搜索结果，没有时返回null
    public AutocompletePrediction getItemData(int position) {
        // The bounds check lets callers pass a tapped position without guarding it. For example,
        // with 3 results, position 3 or -1 returns null.
        if (position < 0 || position >= list.size()) {
            return null;
        }
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemData, this indexes the list directly, so an out-of-range position throws.
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        // A new row is inflated and its two text views are looked up once. Recycled rows reuse the
        // holder from the tag.
        if (convertView == null) {
            holder = new VH();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address_search, null);
            holder.adapter_address_search_name = convertView.findViewById(R.id.adapter_address_search_name);
            holder.adapter_address_search_address = convertView.findViewById(R.id.adapter_address_search_address);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        AutocompletePrediction prediction = list.get(position);
        // Passing null as the style gives the plain text, with no styling of the matched part.
        holder.adapter_address_search_name.setText(prediction.getPrimaryText(null));
        holder.adapter_address_search_address.setText(prediction.getSecondaryText(null));
        return convertView;
    }

    class VH {
        private TextView adapter_address_search_name, adapter_address_search_address;
    }
}
