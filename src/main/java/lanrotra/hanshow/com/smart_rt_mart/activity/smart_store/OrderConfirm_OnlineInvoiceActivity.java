/*
 * Edits the invoice settings of an online order. It takes an InvoiceQuery from the "invoiceData"
 * extra and shows it as three choices: unify code, carrier or print, and donation. It hands the
 * edited object back with result code 801. initView maps titleType and donationFlag onto the
 * checkboxes and onto the flags isUnifyCode, carrier and donate, then fetches the member's saved
 * unify codes (type "1") and, when no carrier came in, the saved carrier (type "2"). Click
 * handlers keep the flags and checkboxes in step, and two dialogs pick or create the unify code
 * held in unifyCodeBean and unifyCodeList. Confirm writes the flags back into the invoice, and
 * onDestroy may post a changed carrier code to the server.
 */
package lanrotra.hanshow.com.smart_rt_mart.activity.smart_store;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import lanrotra.hanshow.com.smart_rt_mart.R;
import lanrotra.hanshow.com.smart_rt_mart.activity.LoginActivity;
import lanrotra.hanshow.com.smart_rt_mart.activity.member.Invoice_LoveCodeActivity;
import lanrotra.hanshow.com.smart_rt_mart.adapter.DialogScan_UnifyCodeList_Adapter;
import lanrotra.hanshow.com.smart_rt_mart.base.BaseMyActivity;
import lanrotra.hanshow.com.smart_rt_mart.base.MyApplication;
import lanrotra.hanshow.com.smart_rt_mart.bean.RequestGoodsBean;
import lanrotra.hanshow.com.smart_rt_mart.bean.UnifyCodeBean;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpResponseMsg;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtils;
import lanrotra.hanshow.com.smart_rt_mart.http.HttpUtilsClient;
import lanrotra.hanshow.com.smart_rt_mart.util.ToastUtil;
import lanrotra.hanshow.com.smart_rt_mart.util.Utils;
import lanrotra.hanshow.com.smart_rt_mart.view.ConstraintHeightListView;

/**
 * The booleans isUnifyCode, carrier and donate are what confirm reads; the checkboxes only mirror
 * them, so a change on one side must also be made on the other.
 */
public class OrderConfirm_OnlineInvoiceActivity extends BaseMyActivity implements View.OnClickListener {

    private static final String TAG = "OnlineInvoice";

    private View back;
    /**
     * Object that is received and later returned; onCreate finishes the screen when it is missing,
     * so every later method can assume it is non-null.
     */
    private RequestGoodsBean.InvoiceQuery invoice;
    private View scanorder_invoice_confirm;
    private View scanorder_invoice_donatelayout;
    private CheckBox scanorder_invoice_unifycode_check;
    private TextView scanorder_invoice_unifycode;
    private View scanorder_invoice_unifylayout;
    /**
     * Unify code currently chosen. It stays null until the incoming invoice, the select dialog or
     * the create dialog supplies one, and confirm reads it only while isUnifyCode is true.
     */
    private UnifyCodeBean unifyCodeBean;
    private boolean isUnifyCode = false;
    private Dialog addUnifyDialog;
    /**
     * Saved unify codes from the type "1" fetch plus any created on this screen. When it is empty,
     * the create dialog opens instead of the select dialog.
     */
    private ArrayList<UnifyCodeBean> unifyCodeList = new ArrayList<>();
    /**
     * True when the invoice goes to a carrier instead of print. It decides whether confirm
     * validates the carrier code and whether titleType becomes "1" or "3".
     */
    private boolean carrier = false;
    /**
     * True when the invoice is donated. Confirm then writes flag "1" with donateCode and
     * donateName, and otherwise writes "0".
     */
    private boolean donate = false;
    private TextView scanorder_invoice_lovecode;
    private CheckBox scanorder_invoice_print_check;
    private TextView scanorder_invoice_print_tip;
    private CheckBox scanorder_invoice_carrier_check;
    private EditText scanorder_invoice_carrier_et;
    /**
     * Carrier code last read from the field, the invoice or the type "2" fetch; it may be null.
     */
    private String carrierCode;
    private CheckBox scanorder_invoice_donate_boxfalse;
    private CheckBox scanorder_invoice_donate_boxtrue;
    /**
     * Love code picked on Invoice_LoveCodeActivity or taken from the invoice; null until then,
     * which is what makes ticking donation open the picker.
     */
    private String donateCode;
    private String donateName;
    /**
     * Carrier code the server is known to hold. onDestroy compares against it so that an unchanged
     * code is not saved again.
     */
    private String carrierHttpCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentStatusBar();
        setContentView(R.layout.activity_onlineorderconfirm_invoice);
        invoice = (RequestGoodsBean.InvoiceQuery) getIntent().getSerializableExtra("invoiceData");
        // Without invoice data there is nothing to edit, so the screen closes before initView
        // reads the object.
        if (invoice == null){
            finish();
            return;
        }
        initView();
        setStatusBar(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void initView() {
        back = findViewById(R.id.back);
        scanorder_invoice_confirm = findViewById(R.id.scanorder_invoice_confirm);
        scanorder_invoice_donatelayout = findViewById(R.id.scanorder_invoice_donatelayout);
        scanorder_invoice_unifycode_check = (CheckBox) findViewById(R.id.scanorder_invoice_unifycode_check);
        scanorder_invoice_unifylayout = findViewById(R.id.scanorder_invoice_unifylayout);
        scanorder_invoice_unifycode = (TextView) findViewById(R.id.scanorder_invoice_unifycode);
        scanorder_invoice_lovecode = (TextView) findViewById(R.id.scanorder_invoice_lovecode);

        scanorder_invoice_print_tip = (TextView) findViewById(R.id.scanorder_invoice_print_tip);
        scanorder_invoice_print_check = (CheckBox) findViewById(R.id.scanorder_invoice_print_check);
        scanorder_invoice_carrier_check = (CheckBox) findViewById(R.id.scanorder_invoice_carrier_check);
        scanorder_invoice_donate_boxfalse = (CheckBox) findViewById(R.id.scanorder_invoice_donate_boxfalse);
        scanorder_invoice_donate_boxtrue = (CheckBox) findViewById(R.id.scanorder_invoice_donate_boxtrue);
        scanorder_invoice_carrier_et = (EditText) findViewById(R.id.scanorder_invoice_carrier_et);

        // titleType "2" is a unify-code invoice. The stored tax number and title seed
        // unifyCodeBean, and the print choice is replaced by a tip. A carrier may still be kept
        // alongside the unify code.
        if ("2".equals(invoice.getTitleType())) {
            isUnifyCode = true;
            unifyCodeBean = new UnifyCodeBean();
            unifyCodeBean.setCode(invoice.getTaxNumber());
            unifyCodeBean.setName(invoice.getTitle());
            scanorder_invoice_unifycode_check.setChecked(true);
            scanorder_invoice_unifylayout.setVisibility(View.VISIBLE);
            scanorder_invoice_unifycode.setText(invoice.getTaxNumber() + "    " + invoice.getTitle());

            scanorder_invoice_print_check.setVisibility(View.GONE);
            scanorder_invoice_print_tip.setVisibility(View.VISIBLE);
            // A null or empty carrier leaves carrier false, so confirm will write an empty carrier
            // unless the user ticks it.
            if (invoice.getCarrier() == null || invoice.getCarrier().equals("")) {
                scanorder_invoice_carrier_check.setChecked(false);
            } else {
                carrier = true;
                carrierCode = invoice.getCarrier();
                scanorder_invoice_carrier_check.setChecked(true);
                scanorder_invoice_carrier_et.setVisibility(View.VISIBLE);
                scanorder_invoice_carrier_et.setText(carrierCode);
            }
        } else if ("1".equals(invoice.getTitleType())) {
            carrier = true;
            carrierCode = invoice.getCarrier();
            scanorder_invoice_unifycode_check.setChecked(false);
            scanorder_invoice_unifylayout.setVisibility(View.GONE);
            scanorder_invoice_carrier_check.setChecked(true);
            scanorder_invoice_print_check.setChecked(false);
            scanorder_invoice_carrier_et.setVisibility(View.VISIBLE);
            scanorder_invoice_carrier_et.setText(carrierCode);
        } else {
            scanorder_invoice_carrier_check.setChecked(false);
            scanorder_invoice_print_check.setChecked(true);
            scanorder_invoice_carrier_et.setVisibility(View.GONE);
        }
        // Donation counts as on for any flag other than null, empty or "0". For example, "1" ticks
        // Yes and shows the love-code row.
        if (invoice.getDonationFlag() == null || invoice.getDonationFlag().equals("") || invoice.getDonationFlag().equals("0")) {
            donate = false;
            scanorder_invoice_donate_boxtrue.setChecked(false);
            scanorder_invoice_donate_boxfalse.setChecked(true);
        } else {
            donate = true;
            scanorder_invoice_donate_boxtrue.setChecked(true);
            scanorder_invoice_donate_boxfalse.setChecked(false);
            scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
            // A null love code shows the prompt and leaves donateCode null. Because of that,
            // tapping Yes later opens the picker instead of redisplaying a code.
            if (invoice.getNpoban() == null) {
                scanorder_invoice_lovecode.setText(getString(R.string.请选择爱心码));
            } else {
                donateCode = invoice.getNpoban();
                donateName = invoice.getNpobanName();
                scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
            }
        }

        back.setOnClickListener(this);
        scanorder_invoice_confirm.setOnClickListener(this);
        scanorder_invoice_donatelayout.setOnClickListener(this);
        scanorder_invoice_unifylayout.setOnClickListener(this);
        scanorder_invoice_print_check.setOnClickListener(this);
        scanorder_invoice_carrier_check.setOnClickListener(this);
        scanorder_invoice_donate_boxfalse.setOnClickListener(this);
        scanorder_invoice_donate_boxtrue.setOnClickListener(this);
        scanorder_invoice_unifycode_check.setOnClickListener(this);

        // Saved unify codes are always fetched. The saved carrier is fetched only when the invoice
        // brought none; otherwise the incoming code is taken as the server copy, so onDestroy does
        // not post it back unchanged.
        getInvoiceByType("1");
        if (carrierCode == null) {
            getInvoiceByType("2");
        } else {
            carrierHttpCode = carrierCode;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            // Choosing print clears carrier. The text already in the carrier field stays there,
            // only hidden.
            case R.id.scanorder_invoice_print_check:
                carrier = false;
                scanorder_invoice_carrier_check.setChecked(false);
                scanorder_invoice_print_check.setChecked(true);
                scanorder_invoice_carrier_et.setVisibility(View.GONE);
                break;
            // Without a unify code, carrier and print are the only two choices, so this box cannot
            // be unticked and is forced back on. With a unify code, print is hidden and the box
            // toggles freely.
            case R.id.scanorder_invoice_carrier_check:
                carrier = scanorder_invoice_carrier_check.isChecked();
                if (isUnifyCode == false) {
                    carrier = true;
                    scanorder_invoice_carrier_check.setChecked(true);
                    scanorder_invoice_print_check.setChecked(false);
                }
                if (carrier) {
                    scanorder_invoice_carrier_et.setVisibility(View.VISIBLE);
                    // Refilling from carrierCode replaces the field's text with the last stored
                    // code, or an empty string when none is held.
                    scanorder_invoice_carrier_et.setText(carrierCode == null ? "" : carrierCode);
                } else {
                    scanorder_invoice_carrier_et.setVisibility(View.GONE);
                }
                break;
            case R.id.scanorder_invoice_donate_boxtrue:
                // Donation and a unify code exclude each other, so the tick is undone and a
                // message is shown instead.
                if (isUnifyCode == true) {
                    scanorder_invoice_donate_boxtrue.setChecked(false);
                    ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.开具统编后无法捐赠发票));
                    return;
                }
                // The carrier field text is copied into carrierCode before the love-code screen
                // may open.
                carrierCode = scanorder_invoice_carrier_et.getText().toString();
                donate = true;
                scanorder_invoice_donate_boxtrue.setChecked(true);
                scanorder_invoice_donate_boxfalse.setChecked(false);
                scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
                // The picker opens only when no love code is held yet; otherwise the held code is
                // shown again.
                if (donateCode == null) {
                    scanorder_invoice_lovecode.setText(getString(R.string.请选择爱心码));
                    Intent intent = new Intent(OrderConfirm_OnlineInvoiceActivity.this, Invoice_LoveCodeActivity.class);
                    startActivityForResult(intent, 2457);
                } else {
                    scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
                }
                break;
            case R.id.scanorder_invoice_donate_boxfalse:
                donate = false;
                scanorder_invoice_donate_boxtrue.setChecked(false);
                scanorder_invoice_donate_boxfalse.setChecked(true);
                scanorder_invoice_lovecode.setVisibility(View.GONE);
                break;
            case R.id.scanorder_invoice_donatelayout:
                // Same exclusion as on the Yes box. Past it, tapping the love-code row always
                // opens the picker, so a held code can be replaced.
                if (isUnifyCode == true) {
                    ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.开具统编后无法捐赠发票));
                    return;
                }
                donate = true;
                scanorder_invoice_donate_boxtrue.setChecked(true);
                scanorder_invoice_donate_boxfalse.setChecked(false);
                Intent intent = new Intent(OrderConfirm_OnlineInvoiceActivity.this, Invoice_LoveCodeActivity.class);
                startActivityForResult(intent, 2457);
                break;
            case R.id.scanorder_invoice_confirm:
                // The field is read even when carrier is false but is checked only when carrier is
                // true. The text is upper-cased before Utils.checkCarrier, so a typed "ab12" is
                // checked and stored as "AB12". A failed check returns with nothing written and
                // the screen still open.
                carrierCode = scanorder_invoice_carrier_et.getText().toString().trim();
                if (carrier) {
                    carrierCode = carrierCode.toUpperCase();
                    if (!Utils.checkCarrier(carrierCode)) {
                        ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.请输入正确的载具));
                        return;
                    }
                    invoice.setCarrier(carrierCode);
                } else {
                    invoice.setCarrier("");
                }

                // titleType follows the flags in priority order. A unify code gives "2" whatever
                // the carrier, otherwise a carrier gives "1", otherwise "3". For example,
                // isUnifyCode false with carrier true yields "1".
                if (isUnifyCode) {
                    invoice.setTitleType("2");
                    invoice.setTitle(unifyCodeBean.getName());
                    invoice.setTaxNumber(unifyCodeBean.getCode());
                } else if (carrier) {
                    invoice.setTitleType("1");
                } else {
                    invoice.setTitleType("3");
                }

                // When donation is off, only the flag is reset to "0"; any earlier love code
                // fields in the invoice are left as they were.
                if (donate) {
                    invoice.setDonationFlag("1");
                    invoice.setNpoban(donateCode);
                    invoice.setNpobanName(donateName);
                } else {
                    invoice.setDonationFlag("0");
                }
                // The edited object goes back under the same extra name it arrived with, together
                // with result code 801.
                Intent intent1 = new Intent();
                intent1.putExtra("invoiceData", invoice);
                setResult(801, intent1);
                finish();
                break;
            case R.id.scanorder_invoice_unifycode_check:
                // Ticking the unify code turns donation off and hides print. With no bean yet, a
                // dialog must supply one, and cancelling that dialog unticks the box again through
                // unifyCodeChange(false). Unticking restores the print option, ticked exactly when
                // carrier is off.
                isUnifyCode = scanorder_invoice_unifycode_check.isChecked();
                if (isUnifyCode) {
                    donate = false;
                    scanorder_invoice_donate_boxtrue.setChecked(false);
                    scanorder_invoice_donate_boxfalse.setChecked(true);
                    scanorder_invoice_lovecode.setVisibility(View.GONE);
                    scanorder_invoice_print_check.setVisibility(View.GONE);
                    scanorder_invoice_print_tip.setVisibility(View.VISIBLE);
                    scanorder_invoice_unifylayout.setVisibility(View.VISIBLE);
                    if (unifyCodeBean == null) {
                        checkUnifyCode();
                    } else {
                        scanorder_invoice_unifycode.setText(unifyCodeBean.getCode() + "    " + unifyCodeBean.getName());
                    }
                } else {
                    scanorder_invoice_print_check.setVisibility(View.VISIBLE);
                    scanorder_invoice_print_tip.setVisibility(View.GONE);
                    scanorder_invoice_unifylayout.setVisibility(View.GONE);
                    scanorder_invoice_print_check.setChecked(!carrier);
                }
                break;
            case R.id.scanorder_invoice_unifylayout:
                // Tapping the shown code reopens the select or create dialog so the choice can be
                // replaced.
                checkUnifyCode();
                break;
        }
    }

    /**
     * Picks the dialog by list size. With no saved codes only creation is offered; with one or
     * more, the select dialog opens, and it offers creation too.
     */
    private void checkUnifyCode() {
        if (unifyCodeList.size() == 0) {
            showUnifyCodeCreateDialog();
        } else {
            showUnifyCodeSelectDialog();
        }
    }

    /**
     * select checkbox change
     *
     * @param unify
     */
    private void unifyCodeChange(boolean unify) {
        // With unify true the caller must already have set unifyCodeBean, because its code and
        // name are read without a null check.
        if (unify) {
            scanorder_invoice_unifycode.setText(unifyCodeBean.getCode() + "    " + unifyCodeBean.getName());
        } else {
            // On cancel, a missing bean means the tick cannot stand. performClick toggles the
            // checkbox off and reruns onClick, which restores print. If a bean is already chosen,
            // it is kept.
            if (unifyCodeBean == null) {
                scanorder_invoice_unifycode_check.performClick();
            }
        }
    }

    /**
     * create unifycode
     */
    private void showUnifyCodeCreateDialog() {
        // Kept in a field, not a local, because the success callback in addInvoiceInfo dismisses
        // it after a server save.
        addUnifyDialog = new Dialog(OrderConfirm_OnlineInvoiceActivity.this, R.style.myDialog);
        View view = LayoutInflater.from(OrderConfirm_OnlineInvoiceActivity.this).inflate(R.layout.dialog_scan_unifycode_create, null);
        final EditText dialog_scan_unifycode_create_unifycode = (EditText) view.findViewById(R.id.dialog_scan_unifycode_create_unifycode);
        final EditText dialog_scan_unifycode_create_title = (EditText) view.findViewById(R.id.dialog_scan_unifycode_create_title);
        final CheckBox dialog_scan_unifycode_create_check = (CheckBox) view.findViewById(R.id.dialog_scan_unifycode_create_check);
        TextView view_cancel = (TextView) view.findViewById(R.id.dialog_scan_unifycode_create_cancel);
        TextView view_confirm = (TextView) view.findViewById(R.id.dialog_scan_unifycode_create_confirm);
        view_cancel.setText(getString(R.string.cancel));
        view_confirm.setText(getString(R.string.确定));
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unifyCodeChange(false);
                addUnifyDialog.dismiss();
            }
        });
        view_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code must be non-empty and must pass Utils.check_uniform before the bean is
                // touched, so a rejected entry leaves the previous choice intact.
                if (dialog_scan_unifycode_create_unifycode.getText().toString().trim().equals("")) {
                    ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.统编号码为空));
                    return;
                }
                if (!Utils.check_uniform(dialog_scan_unifycode_create_unifycode.getText().toString().trim())) {
                    ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.请输入正确的统编号码));
                    return;
                }
                // An existing bean is overwritten in place. addUnifyCodeBean then drops the list
                // entry with the same code and appends this bean.
                if (unifyCodeBean == null) {
                    unifyCodeBean = new UnifyCodeBean();
                }
                unifyCodeBean.setCode(dialog_scan_unifycode_create_unifycode.getText().toString().trim());
                unifyCodeBean.setName(dialog_scan_unifycode_create_title.getText().toString().trim());
                addUnifyCodeBean();
                // With the save box ticked, the code is posted as type "1" and the dialog stays
                // open until the server accepts it. Otherwise the code is used for this order only
                // and the dialog closes at once.
                if (dialog_scan_unifycode_create_check.isChecked()) {
                    addInvoiceInfo("1", unifyCodeBean.getCode(), unifyCodeBean.getName());
                } else {
                    addUnifyDialog.dismiss();
                    unifyCodeChange(true);
                }
            }
        });
        addUnifyDialog.setContentView(view);
        addUnifyDialog.show();
        addUnifyDialog.setCanceledOnTouchOutside(false);
        // Outside taps are disabled and the first back press is swallowed, so the dialog closes
        // only through its own buttons, which both run unifyCodeChange.
        addUnifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * Manage unifycode
     */
    private void showUnifyCodeSelectDialog() {
        // Reached only through checkUnifyCode with a non-empty unifyCodeList, so the first entry
        // can be pre-ticked when no bean is chosen yet.
        final Dialog addAddressAdd = new Dialog(OrderConfirm_OnlineInvoiceActivity.this, R.style.myDialog);
        View addAddressView = LayoutInflater.from(OrderConfirm_OnlineInvoiceActivity.this).inflate(R.layout.dialog_scan_unifycode_select, null);
        View view_add = addAddressView.findViewById(R.id.dialog_scan_unifycode_select_add);
        TextView text_confirm = (TextView) addAddressView.findViewById(R.id.dialog_scan_unifycode_select_confirm);
        text_confirm.setText(getString(R.string.确定));
        if (unifyCodeBean == null) {
            unifyCodeList.get(0).setCheck(true);
        } else {
            // Otherwise only the entries whose code equals the current bean's are ticked, so the
            // list reopens on the current choice.
            for (int i = 0; i < unifyCodeList.size(); i++) {
                if (unifyCodeBean.getCode().equals(unifyCodeList.get(i).getCode())) {
                    unifyCodeList.get(i).setCheck(true);
                } else {
                    unifyCodeList.get(i).setCheck(false);
                }
            }
        }
        ConstraintHeightListView listview = (ConstraintHeightListView) addAddressView.findViewById(R.id.dialog_scan_unifycode_select_listview);
        final DialogScan_UnifyCodeList_Adapter adapter = new DialogScan_UnifyCodeList_Adapter(OrderConfirm_OnlineInvoiceActivity.this, unifyCodeList);
        listview.setAdapter(adapter);
        view_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnifyCodeCreateDialog();
                addAddressAdd.dismiss();
            }
        });
        View view_cancel = addAddressView.findViewById(R.id.dialog_scan_unifycode_select_cancel);
        View view_confirm = addAddressView.findViewById(R.id.dialog_scan_unifycode_select_confirm);
        view_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addAddressAdd.dismiss();
                unifyCodeChange(false);
            }
        });
        view_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry the adapter reports as chosen becomes unifyCodeBean, and the label is
                // then refreshed from it.
                unifyCodeBean = adapter.getUnifyCodeBean();
                addAddressAdd.dismiss();
                unifyCodeChange(true);
            }
        });
        addAddressAdd.setContentView(addAddressView);
        addAddressAdd.show();
        addAddressAdd.setCanceledOnTouchOutside(false);
        // Same rule as the create dialog: only cancel, confirm or add can close it.
        addAddressAdd.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * put the current bean into the list, replacing an entry with the same code
     */
    private void addUnifyCodeBean() {
        // A null bean is handled like a cancel, which unticks the unify checkbox.
        if (unifyCodeBean == null) {
            unifyCodeChange(false);
            return;
        }
        int num = -1;
        // Every entry is unticked while scanning. The last index whose code matches is removed and
        // the bean is appended at the end. For example, a list [A, B] with a bean whose code is B
        // becomes [A, bean].
        for (int i = 0; i < unifyCodeList.size(); i++) {
            unifyCodeList.get(i).setCheck(false);
            if (unifyCodeBean.getCode().equals(unifyCodeList.get(i).getCode())) {
                num = i;
            }
        }
        if (num != -1) {
            unifyCodeList.remove(num);
        }
        unifyCodeList.add(unifyCodeBean);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The branch is chosen by resultCode, not requestCode. 2457 carries a picked love code in
        // the donateCode and donateName extras, and a missing or empty code shows the prompt text
        // instead.
        if (resultCode == 2457) {
            donateCode = data.getStringExtra("donateCode");
            donateName = data.getStringExtra("donateName");
            scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
            if (donateCode == null || donateCode.equals("")) {
                scanorder_invoice_lovecode.setText(getString(R.string.请选择爱心码));
            } else {
                scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
            }
        } else if (resultCode == 291) {
            if (donateCode == null || donateCode.equals("")) {
                scanorder_invoice_lovecode.setVisibility(View.GONE);
                donate = false;
                scanorder_invoice_donate_boxtrue.setChecked(false);
                scanorder_invoice_donate_boxfalse.setChecked(true);
            } else {
                scanorder_invoice_lovecode.setVisibility(View.VISIBLE);
                scanorder_invoice_lovecode.setText(donateCode + "    " + donateName);
            }
        }
    }

    /**
     * Posts merchantId, memberId and type to GETUNIFYLIST while the loading dialog shows. On
     * "SUC", data.list is parsed into UnifyCodeBean entries, and an empty or null list changes
     * nothing.
     */
    private void getInvoiceByType(final String type) {
        boolean isNetworkConnected = HttpUtils.isNetworkConnected(this);
        if (isNetworkConnected) { // Is there any available network?
            showLoadingDialog();
            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("type", type);
            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.GETUNIFYLIST, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    dismissLoadingDiaolg();
                    Log.e("ScanCartActivity.this", "onSuccess: " + result);
                    try {
                        org.json.JSONObject json = new org.json.JSONObject(result);
                        String success = json.getString("responseCode");
                        if (success.equals("SUC")) {
                            org.json.JSONObject data = json.getJSONObject("data");
                            List<UnifyCodeBean> list = JSONArray.parseArray(data.optString("list"), UnifyCodeBean.class);
                            if(list == null || list.size() == 0){
                                return;
                            }
                            // For type "2", the first entry's code becomes both carrierHttpCode
                            // and carrierCode and fills the field with the cursor at its end. For
                            // any other type, the entries are appended to unifyCodeList.
                            if("2".equals(type)){
                                carrierHttpCode = list.get(0).getCode();
                                carrierCode = carrierHttpCode ;
                                scanorder_invoice_carrier_et.setText(carrierCode == null ? "" : carrierCode);
                                scanorder_invoice_carrier_et.setSelection(carrierCode == null ? 0 : carrierCode.length());
                            }else {
                                unifyCodeList.addAll(list);
                            }
                        } else if ("E99_SECURITY_ERROR".equals(json.getString("responseCode"))) {
                            ToastUtil.makeShortText(MyApplication.getInstance().getApplicationContext(), MyApplication.getInstance().getString(R.string.校验安全码失败));
                            Intent intent = new Intent(MyApplication.getInstance(), LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            MyApplication.getInstance().startActivity(intent);
                        }
                    } catch (Exception e) {
                        ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.系统错误));
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(String msg) {
                    // A network failure only closes the loading dialog and shows a toast;
                    // unifyCodeList and the carrier field keep their current values.
                    dismissLoadingDiaolg();
                    ToastUtil.makeShortText(OrderConfirm_OnlineInvoiceActivity.this, getString(R.string.网络异常));
                }
            });
        } else {
            dismissLoadingDiaolg();
            ToastUtil.makeShortText(this, getString(R.string.没有可用的网络));
        }
    }

    /**
     * Posts code, name and type to ADDNEWUNIFYCODE without a loading dialog. When no network is
     * available, nothing is sent and nothing is shown.
     */
    private void addInvoiceInfo(final String type, String code, String name) {
        boolean isNetworkConnected = HttpUtils.isNetworkConnected(this);
        if (isNetworkConnected) { // Is there any available network?
            JSONObject json = new JSONObject();
            json.put("merchantId", "1");
            json.put("memberId", app.getMemberId());
            json.put("code", code);
            json.put("name", name);
            json.put("type", type);
            String jsonString = json.toJSONString();
            Log.e(TAG, "logout: " + jsonString);
            HttpUtils.postObject(HttpUtilsClient.ADDNEWUNIFYCODE, jsonString, new HttpUtils.HttpCallback() {
                @Override
                public void onSuccess(String result) {
                    // Only a unify-code save that the server accepts closes the create dialog; a
                    // refusal shows its message. The dismiss is wrapped so that a failure there
                    // does not escape the callback.
                    if ("1".equals(type)){
                        try {
                            org.json.JSONObject reply = new org.json.JSONObject(result);
                            if (!"SUC".equals(reply.getString("responseCode"))) {
                                HttpResponseMsg.showMsg(reply.getString("responseCode"), reply.optString("responseMsg"));
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        unifyCodeChange(true);
                        try {
                            addUnifyDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onError(String msg) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // On leaving the screen, by confirm or by back, a valid carrier code that differs from
        // the server copy is saved as type "2".
        if(Utils.checkCarrier(carrierCode)){
            if(!carrierCode.equals(carrierHttpCode)){
                // For type "2" the success callback takes no action, so no screen state depends on
                // the reply.
                addInvoiceInfo("2",carrierCode,"");
            }
        }
    }
}
