/*
 * Shows a non-cancellable notice listing cart goods that no longer exist, built from one
 * caller-supplied name string. The dialog trims that string, shows it, and blocks the back key and
 * outside taps, so the confirm button is the only way out.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanrotra.hanshow.com.smart_rt_mart.R;

/** Tip for goods that dont exist
 *
 */
public class CartGoodsNoExistTipDialog extends Dialog {
    private String names;
    private OnConfirmListener onConfirmListener;

    public CartGoodsNoExistTipDialog(Context context, String names) {
        super(context,R.style.myDialog);
        this.names = names;
        initView();
    }

    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cart_noexistgoods_tip, null);

        TextView goods_name_tv = v.findViewById(R.id.goods_name_tv);

        View confirm_btn = (View) v.findViewById(R.id.confirm_btn);
        try {
            // Drops the last character, so "A,B," becomes "A,B"; an empty string makes substring
            // throw, which is swallowed, leaving it empty.
            names = names.substring(0, names.length() - 1);
        }catch (Exception e){}

        goods_name_tv.setText(names);

        // The dialog dismisses only when a listener is set; without one, tapping confirm does
        // nothing.
        confirm_btn.setOnClickListener(view -> {
            if (onConfirmListener!=null){
                onConfirmListener.confirm();
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        // A single back press has repeat count zero on both key down and key up, so both events
        // are consumed and back never closes the dialog.
        setOnKeyListener((dialog,keyCode,event)->{
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                return true;
            }
            return false;
        });

        setContentView(v);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    public interface OnConfirmListener{
        void confirm();
    }

}
