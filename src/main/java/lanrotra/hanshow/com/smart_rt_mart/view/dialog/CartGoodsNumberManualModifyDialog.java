/*
 * Lets the user edit one cart item's quantity by typing or with minus and plus buttons, then hands
 * the chosen number to a confirm listener. The edit field starts at the bean's current quantity. A
 * text watcher clamps every change to the 0 to 999 range, so the buttons can step one past a bound
 * and rely on the watcher to pull the value back. Confirm reports a number but leaves the dialog
 * open; only cancel dismisses it.
 */
package lanrotra.hanshow.com.smart_rt_mart.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.bean.GoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;

/** The dialog to modify the goods quantity
 *
 */
public class CartGoodsNumberManualModifyDialog extends Dialog {
    private EditText dialog_number;
    /**
     * These bounds are enforced only by the text watcher; see onTextChanged for how out-of-range
     * values are pulled back.
     */
    private final int MAX = 999;
    private final int MIN = 0;
    private OnConfirmListener onConfirmListener;
    private GoodsBean goodsBean;

    public CartGoodsNumberManualModifyDialog(Context context, GoodsBean goodsBean) {
        super(context,R.style.myDialog);
        this.goodsBean = goodsBean;
        initView();
    }

    private void initView() {

        View v = LayoutInflater.from(getContext()).inflate(R.layout.dialog_cart_goodsnumber_manual_modify, null);
        View dialog_reduce = (View) v.findViewById(R.id.dialog_reduce);

        dialog_number = (EditText) v.findViewById(R.id.dialog_number);

        View dialog_add = (View) v.findViewById(R.id.dialog_add);

        View dialog_cancel = (View) v.findViewById(R.id.dialog_cancel);
        View dialog_confirm = (View) v.findViewById(R.id.dialog_confirm);
        //init value
        dialog_number.setText(String.valueOf(goodsBean.getGoodsQuantity()));
        // The initial value is selected so that the first keystroke replaces it instead of
        // appending to it.
        dialog_number.selectAll();
        dialog_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Calling setText inside this callback fires the watcher again with the clamped
                // value, which is in range, so the recursion stops after one level. For example,
                // "1000" becomes "999" and shows a toast, and "-1" becomes "0". Empty or
                // non-numeric text fails to parse, and the text is left as typed.
                String s = dialog_number.getText().toString();
                try {
                int number = Integer.parseInt(s);
                if (number<MIN){
                    dialog_number.setText(String.valueOf(MIN));
                }
                if (number>MAX){
                    dialog_number.setText(String.valueOf(MAX));
                    ToastUtil.makeShortText(getContext().getString(R.string.此商品最多购买999));
                }
                } catch (Exception e) {
                }
                // Moves the cursor to the end after every change, including clamped rewrites, so
                // typing continues after the last digit.
                dialog_number.setSelection(dialog_number.getText().toString().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // At 0 this writes "-1", which the watcher resets to "0". Empty or unparsable text becomes
        // "0".
        dialog_reduce.setOnClickListener(view -> {
            String s = dialog_number.getText().toString();
            int number = Integer.MIN_VALUE;
            try {
                number = Integer.parseInt(s);
                dialog_number.setText(String.valueOf(--number));
            } catch (Exception e) {
                dialog_number.setText(String.valueOf(MIN));
            }
        });
        // At 999 this writes "1000", which the watcher resets to "999" with a toast.
        dialog_add.setOnClickListener(view -> {
            String s = dialog_number.getText().toString();
            int number = Integer.MIN_VALUE;
            try {
                number = Integer.parseInt(s);
                dialog_number.setText(String.valueOf(++number));
            } catch (Exception e) {
                dialog_number.setText(String.valueOf(MIN));
            }
        });
        dialog_cancel.setOnClickListener(view -> dismiss());
        // Unparsable text, such as an empty field, is replaced by 0, and 0 is reported to the
        // listener.
        dialog_confirm.setOnClickListener(view -> {
            String s = dialog_number.getText().toString();
            int number = Integer.MIN_VALUE;
            try {
                number = Integer.parseInt(s);
                if (onConfirmListener!=null){
                    onConfirmListener.confirm(number);
                }
            } catch (Exception e) {
                dialog_number.setText(String.valueOf(MIN));
                if (onConfirmListener!=null){
                    onConfirmListener.confirm(MIN);
                }
            }
        });


        setContentView(v);
        setCanceledOnTouchOutside(false);
    }

    public void setOnConfirmListener(OnConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
    }

    /**
     * The new text passes through the watcher, so values outside 0 to 999 are clamped here too.
     */
    public void setGoodsQuantity(int goodsQuantity) {
        if (dialog_number!=null)
        dialog_number.setText(String.valueOf(goodsQuantity));
    }

    /**
     * Exposes the live field so callers can work with it directly, for example to request focus or
     * show the keyboard.
     */
    public EditText getEditText() {
        return dialog_number;
    }

    public interface OnConfirmListener{
        void confirm(int number);
    }
}
