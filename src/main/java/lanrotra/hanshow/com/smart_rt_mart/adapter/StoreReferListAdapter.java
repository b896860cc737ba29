/*
 * Binds a list of StoreReferBean entries into rows that show each store's name, address, business
 * hours and phone. A row with a phone number passes taps on its call area to a listener set by the
 * caller. Tapping the address area opens Google Maps navigation to that address, or, when the maps
 * package is not found, a dialog that offers its Play Store page. Each row view keeps its child
 * views in a VH holder stored as the view tag, so a recycled row is only rebound.
 */
package lanrotra.hanshow.com.smart_rt_mart.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.StoreReferBean;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.ViewUtils;

public class StoreReferListAdapter extends BaseAdapter {
    private Context context;
    private List<StoreReferBean> list;

    public StoreReferListAdapter(Context context, List<StoreReferBean> list) {
        this.context = context;
        this.list = list;
    }


    /**
     * Gets the phone number of the tapped row; it must be set before any call area is tapped,
     * since the click handler calls it without a null check.
     */
    private OnClinkListener onClinkListener;

    public OnClinkListener getOnClinkListener() {
        return onClinkListener;
    }

    public void setOnClinkListener(OnClinkListener onClinkListener) {
        this.onClinkListener = onClinkListener;
    }

    /**
     * Hands a row's phone number out to the caller, which decides what to do with it.
     */
    public interface OnClinkListener {
        void phoneNum(String phone);
    }

    @Override
    public int getCount() {
        // The row count follows the backing list directly, so changes to the list show after
        // notifyDataSetChanged.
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
        VH vh=null;
        // Inflation and findViewById run only for a new row view; a recycled one gives back its
        // holder from the tag.
        if (view==null) {
            vh=new VH();
            view=LayoutInflater.from(context).inflate(R.layout.adapter_storereferlist,null);

            vh.adapter_storereferlist_name=view.findViewById(R.id.adapter_storereferlist_name);
            vh.adapter_storereferlist_call=view.findViewById(R.id.adapter_storereferlist_call);
            vh.adapter_storereferlist_address=view.findViewById(R.id.adapter_storereferlist_address);
            vh.adapter_storereferlist_address_view=view.findViewById(R.id.adapter_storereferlist_address_view);
            vh.adapter_storereferlist_time=view.findViewById(R.id.adapter_storereferlist_time);
            vh.layout_store_call=view.findViewById(R.id.layout_store_call);
            view.setTag(vh);
        }else vh=(VH) view.getTag();

        vh.adapter_storereferlist_name.setText(list.get(position).getName());
        vh.adapter_storereferlist_address.setText(list.get(position).getAddress());
        vh.adapter_storereferlist_time.setText(list.get(position).getBusinessHours());
        // A null or empty phone hides the call area with INVISIBLE, which keeps its space in the
        // row; the else branch sets VISIBLE again, because a recycled view may have been hidden.
        if (TextUtils.isEmpty(list.get(position).getPhone())){
            vh.layout_store_call.setVisibility(View.INVISIBLE);
        }else {
            vh.layout_store_call.setVisibility(View.VISIBLE);
            vh.adapter_storereferlist_call.setText(list.get(position).getPhone());

            ViewUtils.expandTouchArea(vh.layout_store_call, 20);
            // The listener is replaced on each bind, so the captured position always matches the
            // row now shown; hidden call areas get no taps because INVISIBLE views receive no
            // touch events.
            vh.layout_store_call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClinkListener.phoneNum(list.get(position).getPhone());
                }
            });
        }

        ViewUtils.expandTouchArea(vh.adapter_storereferlist_address_view, 20);
        vh.adapter_storereferlist_address_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both a null and an empty address lead to the toast instead of the map.
                if (list.get(position).getAddress()!=null&&!list.get(position).getAddress().equals("")){
                    skipMap(context,list.get(position).getAddress());
                }else {
                    ToastUtil.makeShortText(context,R.string.未获取到门店地址);
                }
            }
        });

        return view;
    }

    class VH{
        private TextView adapter_storereferlist_name;
        private TextView adapter_storereferlist_address;
        private TextView adapter_storereferlist_time;
        private TextView adapter_storereferlist_call;
        private View adapter_storereferlist_address_view;
        private LinearLayout layout_store_call;

    }


    //跳转到其他地图
    public void skipMap(Context context, String address) {
            //检查手机是否安装了该应用
            final PackageManager pm = context.getPackageManager();
        try {
            // A missing package makes getPackageInfo throw NameNotFoundException, so the catch
            // block, not the null check, is the usual path to the install dialog.
            PackageInfo pinfo = pm.getPackageInfo("com.google.android.apps.maps", 0);
            if (pinfo == null) {
                //没有安装
                confirmMapInstall(context);//未安装确认框
            } else {
                //安装了
                Uri uri = Uri.parse("google.navigation:q=" + address.replace("#", "%23").replace("&", "%26").replace("?", "%3F"));
                // The URI built above percent-encodes #, & and ?, so that parts of the address are
                // not read as a fragment or query; for example "A&B" becomes q=A%26B. setPackage
                // makes sure only Google Maps handles the intent.
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                i.setPackage("com.google.android.apps.maps");
                context.startActivity(i);

            }
        } catch (PackageManager.NameNotFoundException e) {
            confirmMapInstall(context);//未安装确认框
        }
    }


    /**
     * 提示去GooglePlay安装地图的确认框
     */
    private void confirmMapInstall(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Google Map");
        builder.setMessage("需要安裝Google Map，是否去GooglePlay下載？");
        // The dialog cannot be cancelled with Back or an outside tap, so one of its two buttons
        // must close it.
        builder.setCancelable(false);
        builder.setPositiveButton("下載", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                launchUri("market://details?id=com.google.android.apps.maps");
            }
        });
        // The negative button has an empty handler; the dialog only dismisses itself.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    /**
     * Starts the activity with the adapter's own context field, not the context that was passed to
     * confirmMapInstall.
     */
    private void launchUri(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

}
