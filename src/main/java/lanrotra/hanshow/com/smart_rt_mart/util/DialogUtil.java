/*
 * Builds and shows a modal Dialog in R.style.myDialog as soon as any constructor runs. The dialog
 * has a title, a message and left/right TextView buttons taken from an inflated layout. Each
 * button tap dismisses the dialog if it is still showing, then calls onLeftClick or onRightClick
 * on the DialogLoadCallback passed in. The constructors differ in layout, in how an empty title is
 * handled, in whether the right button shows, and in whether outside touches or the Back key close
 * the dialog. Closing by outside touch or Back calls neither callback. title must be non-null,
 * because title.equals("") is called on it.
 */
package lanrotra.hanshow.com.smart_rt_mart.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import lanrotra.hanshow.com.smart_rt_mart.R;

public class DialogUtil {

    private Context context;
    private boolean outside;
    private DialogLoadCallback mListener;
    private String msg;
    private String title;
    private TextView left, right;
    private TextView mTitle;
    private TextView mMsg;

    /**
     * Two-button variant on dialog_util_main, with button texts lt and rt from the caller. With
     * outside false, outside touches are ignored and the Back key is swallowed, so the user can
     * close the dialog only through a button.
     */
    public DialogUtil(int t, final Context context, String title, String msg, String lt, String rt, boolean outside, final DialogLoadCallback listener) {
        this.msg = msg;
        this.outside = outside;
        this.mListener = listener;
        // The Dialog lives only in this local, captured by the listeners. Once construction ends,
        // nothing in the object can reach it to dismiss or update it.
        final Dialog mDialog = new Dialog(context, R.style.myDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_main, null);

        mTitle = (TextView) view.findViewById(R.id.dialog_util_main_title);
        mMsg = (TextView) view.findViewById(R.id.dialog_util_main_msg);
        left = (TextView) view.findViewById(R.id.dialog_util_main_left);
        right = (TextView) view.findViewById(R.id.dialog_util_main_right);

        // An empty title hides the title view here, instead of showing the default prompt text as
        // the other constructors do.
        if (title.equals("")) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
        }
        mMsg.setText(msg);
        left.setText(lt);
        right.setText(rt);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so the callback always sees it
                // closed. The isShowing check skips dismiss when the dialog is already gone.
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onLeftClick(v);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onRightClick(v);
            }
        });

        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(outside);
        if (!outside) {
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                    // Only events with repeat count 0 are consumed. Auto-repeat events from a held
                    // Back key fall through to the dialog's default key handling.
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        return true;//运行后,不做任何操作
                    } else {
                        return false; //默认返回 false
                    }
                }
            });
        }
    }

    /**
     * Single-button variant on dialog_util_xml. The right button and its divider are hidden, so
     * only onLeftClick is ever called. The Back key is always swallowed whatever outside is;
     * outside only controls touches outside the dialog.
     */
    public DialogUtil(Context context, String title, String msg, boolean outside, boolean cancel, final DialogLoadCallback listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.outside = outside;
        this.mListener = listener;
        final Dialog mDialog = new Dialog(context, R.style.myDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_xml, null);

        mTitle = (TextView) view.findViewById(R.id.dialog_util_title);
        mMsg = (TextView) view.findViewById(R.id.dialog_util_msg);
        left = (TextView) view.findViewById(R.id.dialog_util_left);
        right = (TextView) view.findViewById(R.id.dialog_util_right);
        right.setVisibility(View.GONE);
        View vline = view.findViewById(R.id.dialog_util_line);
        vline.setVisibility(View.GONE);

        if (title.equals("")) {
            // An empty title falls back to the R.string.prompt_title text rather than being
            // hidden.
            mTitle.setText(context.getString(R.string.prompt_title));
        } else {
            mTitle.setText(title);
        }
        mMsg.setText(msg);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onLeftClick(v);
            }
        });


        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(outside);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;//运行后,不做任何操作
                } else {
                    return false; //默认返回 false
                }
            }
        });
    }

    /**
     * Two-button variant on dialog_util_xml that keeps the layout's own button texts. No key
     * listener is set, so Back gets the Dialog's default handling, and outside decides whether an
     * outside touch closes the dialog.
     */
    public DialogUtil(Context context, String title, String msg, boolean outside, final DialogLoadCallback listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.outside = outside;
        this.mListener = listener;
        final Dialog mDialog = new Dialog(context, R.style.myDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_xml, null);

        mTitle = (TextView) view.findViewById(R.id.dialog_util_title);
        mMsg = (TextView) view.findViewById(R.id.dialog_util_msg);
        left = (TextView) view.findViewById(R.id.dialog_util_left);
        right = (TextView) view.findViewById(R.id.dialog_util_right);


        if (title.equals("")) {
            mTitle.setText(context.getString(R.string.prompt_title));
        } else {
            mTitle.setText(title);
        }
        mMsg.setText(msg);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onLeftClick(v);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onRightClick(v);
            }
        });

        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(outside);
    }


    /**
     * Same as the previous constructor, except that an outside touch always closes the dialog.
     */
    public DialogUtil(Context context, String title, String msg, final DialogLoadCallback listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.mListener = listener;
        final Dialog mDialog = new Dialog(context, R.style.myDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_xml, null);

        mTitle = (TextView) view.findViewById(R.id.dialog_util_title);
        mMsg = (TextView) view.findViewById(R.id.dialog_util_msg);
        left = (TextView) view.findViewById(R.id.dialog_util_left);
        right = (TextView) view.findViewById(R.id.dialog_util_right);

        if (title.equals("")) {
            mTitle.setText(context.getString(R.string.prompt_title));
        } else {
            mTitle.setText(title);
        }
        mMsg.setText(msg);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onLeftClick(v);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onRightClick(v);
            }
        });

        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Two-button variant with button texts ltext and rtext from the caller. cancel decides whether
     * an outside touch closes the dialog, and Back keeps its default handling.
     */
    public DialogUtil(Context context, String title, String msg, String ltext, String rtext, boolean cancel, final DialogLoadCallback listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.mListener = listener;
        final Dialog mDialog = new Dialog(context, R.style.myDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_xml, null);

        mTitle = (TextView) view.findViewById(R.id.dialog_util_title);
        mMsg = (TextView) view.findViewById(R.id.dialog_util_msg);
        left = (TextView) view.findViewById(R.id.dialog_util_left);
        right = (TextView) view.findViewById(R.id.dialog_util_right);
        left.setText(ltext);
        right.setText(rtext);

        if (title.equals("")) {
            mTitle.setText(context.getString(R.string.prompt_title));
        } else {
            mTitle.setText(title);
        }
        mMsg.setText(msg);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onLeftClick(v);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onRightClick(v);
            }
        });

        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(cancel);
    }

    /**
     * Like the previous constructor, but an outside touch always closes the dialog.
     */
    public DialogUtil(Context context, String title, String msg, String ltext, String rtext, final DialogLoadCallback listener) {
        this.context = context;
        this.title = title;
        this.msg = msg;
        this.mListener = listener;
        final Dialog mDialog = new Dialog(context, R.style.myDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_util_xml, null);

        mTitle = (TextView) view.findViewById(R.id.dialog_util_title);
        mMsg = (TextView) view.findViewById(R.id.dialog_util_msg);
        left = (TextView) view.findViewById(R.id.dialog_util_left);
        right = (TextView) view.findViewById(R.id.dialog_util_right);
        left.setText(ltext);
        right.setText(rtext);

        if (title.equals("")) {
            mTitle.setText(context.getString(R.string.prompt_title));
        } else {
            mTitle.setText(title);
        }
        mMsg.setText(msg);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onLeftClick(v);
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDialog.isShowing()) {
                    mDialog.dismiss();
                }
                listener.onRightClick(v);
            }
        });

        mDialog.setContentView(view);
        mDialog.show();
        mDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Receives button taps, with the tapped TextView as v. Both methods run after the dialog has
     * been dismissed. Subclasses must implement both, even for the single-button variant, which
     * never calls onRightClick.
     */
    public static abstract class DialogLoadCallback {

        public abstract void onLeftClick(View v);

        public abstract void onRightClick(View v);

    }

}
