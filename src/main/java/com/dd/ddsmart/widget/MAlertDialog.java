/*
 * Builds the app's common alert dialog from one base layout with an optional title, a message, a
 * hint edit field or a custom content view, and up to two buttons. The Builder collects text and
 * listeners. create() picks a rounded or square style, fills the layout, wires the button clicks
 * and back-key forwarding, and returns the dialog without showing it. Window gravity and width are
 * held on the dialog itself and applied in onCreate, which runs on the first show(), so
 * setGravity() and setWidthType() belong between create() and show(). The static helpers chain
 * these steps for confirm/cancel message dialogs and for a list chooser of gateways or families.
 */
package com.dd.ddsmart.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChooseAdapter;
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;

import java.util.List;

/**
 * 统一的dialog样式
 */
public class MAlertDialog extends Dialog {

    /**
     * -1 leaves the window's gravity and size as the dialog style sets them.
     */
    private int gravity = -1;

    /**
     * 0 means full width once a gravity is set; any other value is written straight into the
     * window width, for example WRAP_CONTENT.
     */
    private int widthType;

    public MAlertDialog(Context context) {
        super(context);
    }

    public MAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    public MAlertDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public MAlertDialog setWidthType(int widthType) {
        this.widthType = widthType;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window attributes change only when a gravity was given, so widthType is read only in
        // this branch.
        if (gravity != -1) {
            Window window = getWindow();
            window.setGravity(gravity);

            WindowManager.LayoutParams params = window.getAttributes();
            if (widthType != 0) {
                params.width = widthType;
                if (widthType == WindowManager.LayoutParams.WRAP_CONTENT) {
                    // A wrap-content dialog also gets a vertical margin of 5% of the display
                    // height.
                    params.verticalMargin = 0.05f;
                }
            } else {
                params.width = WindowManager.LayoutParams.MATCH_PARENT;
            }

            // Height always wraps the content, whatever the width type.
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);

        }
    }


    public static class Builder {
        private Context context;
        private String title;
        private View contentView;
        private String message;
        private String hintMessage;
        private Spanned spannedMessage;
        private String positiveButtonText;
        private String negativeButtonText;
        private OnClickListener positiveButtonClickListener;
        private OnClickListener negativeButtonClickListener;

        private boolean isCorner = true;
        private boolean canceledOnTouchOutside;
        private OnKeyListener onBackListener;
        /**
         * Set by setCountPositiveButton(); it makes create() disable the confirm button and run a
         * countdown on it.
         */
        private boolean countPositiveButton;
        /**
         * Seconds for the confirm countdown. create() sets it back to 10 before each countdown and
         * lowers it as the countdown runs.
         */
        private int totalTime=10;

        public Builder(Context context) {
            this.context = context;

        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Resolves a string resource through getText and stores it as the plain message.
         */
        public Builder setMessage(int message) {
            this.message = (String) context
                    .getText(message);
            return this;
        }

        /**
         * Used only when no plain String message is set, because create() checks that field first.
         */
        public Builder setMessage(Spanned spannedMessage) {
            this.spannedMessage = spannedMessage;
            return this;
        }

        /**
         * create() shows the hint field only when there is no message of either kind and no
         * content view.
         */
        public Builder setHintMessage(String hintMessage) {
            this.hintMessage = hintMessage;
            return this;
        }

        public Builder setHintMessage(int hintMessage) {
            this.hintMessage = (String) context
                    .getText(hintMessage);
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Custom body; create() puts it in the content area only when neither kind of message is
         * set.
         */
        public Builder setContentView(View v) {
            this.contentView = v;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            return this;

        }

        /**
         * Same as setPositiveButton(int, ...), but it also turns on the confirm-button countdown.
         */
        public Builder setCountPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = (String) context
                    .getText(positiveButtonText);
            this.positiveButtonClickListener = listener;
            this.countPositiveButton = true;
            return this;

        }

        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;

        }

        /**
         * create() calls this listener only for back-key events and ignores its return value.
         */
        public Builder setOnKeyBackListener(OnKeyListener listener) {
            this.onBackListener = listener;
            return this;

        }


        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = (String) context
                    .getText(negativeButtonText);
            this.negativeButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        /**
         * Defaults to false, so a touch outside keeps the dialog open unless this is set.
         */
        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        /**
         * true picks the MyDialog style, false picks MyDialog2.
         */
        public Builder setIsCorner(boolean isCorner) {
            this.isCorner = isCorner;
            return this;
        }

        /**
         * Builds a new dialog on each call from the fields set so far. Parts whose text is null
         * are hidden, and at most one body kind is shown: message, custom view or hint field.
         */
        public MAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            MAlertDialog alertDialog;
            if (isCorner)
                alertDialog = new MAlertDialog(context, R.style.MyDialog);
            else
                alertDialog = new MAlertDialog(context, R.style.MyDialog2);
            alertDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            View view = inflater.inflate(
                    R.layout.dialog_base, null);
            alertDialog.addContentView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the dialog title
            if (title == null) {
                // Without a title the header TextView is removed from the layout instead of being
                // left empty.
                view.findViewById(R.id.text_title).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.text_title).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.text_title))
                        .setText(title);
                ((TextView) view.findViewById(R.id.text_title))
                        .setTextColor(Color.parseColor("#666666"));
            }
            // set the confirm button
            if (positiveButtonText != null) {
                // The button row is shown when either button has text; a button without text is
                // hidden on its own.
                view.findViewById(R.id.button_ll).setVisibility(View.VISIBLE);
                final TextView btnPositive = ((TextView) view.findViewById(R.id.button_affirm));
                // The first run happens as soon as the Handler processes the post, so the button
                // shows 9s, then one second less each second down to 1s. About nine seconds after
                // create() it shows its real text and becomes clickable. The Handler uses the
                // Looper of the thread calling create().
                if (countPositiveButton){
                    btnPositive.setEnabled(false);
                    final Handler handler=new Handler();
                    // The reset means a Builder reused for a second create() starts its countdown
                    // from 10 again.
                    totalTime=10;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (totalTime>1){
                                totalTime--;
                                btnPositive.setText(totalTime+"s");
                                handler.postDelayed(this,1000);
                            }else {
                                btnPositive.setText(positiveButtonText);
                                btnPositive.setEnabled(true);
                            }
                        }
                    });
                }else {
                    btnPositive.setText(positiveButtonText);
                }
                // With a listener the dialog stays open unless the listener dismisses it; without
                // one, a click only dismisses.
                if (positiveButtonClickListener != null) {
                    final MAlertDialog finalAlertDialog = alertDialog;
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            positiveButtonClickListener.onClick(
                                    finalAlertDialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    });
                } else {
                    final MAlertDialog finalAlertDialog = alertDialog;
                    btnPositive.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            finalAlertDialog.dismiss();
                        }
                    });
                }

            } else {
                view.findViewById(R.id.button_affirm).setVisibility(
                        View.GONE);
            }
            // set the cancel button
            if (negativeButtonText != null) {
                view.findViewById(R.id.button_ll).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.button_cancel))
                        .setText(negativeButtonText);
                // Unlike the confirm button, the dialog is dismissed first and then the listener
                // is called with BUTTON_NEGATIVE.
                if (negativeButtonClickListener != null) {
                    final MAlertDialog finalAlertDialog = alertDialog;
                    view.findViewById(R.id.button_cancel)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            finalAlertDialog.dismiss();
                                            negativeButtonClickListener.onClick(
                                                    finalAlertDialog,
                                                    DialogInterface.BUTTON_NEGATIVE);
                                        }
                                    });
                } else {
                    final MAlertDialog finalAlertDialog = alertDialog;
                    view.findViewById(R.id.button_cancel)
                            .setOnClickListener(
                                    new View.OnClickListener() {
                                        public void onClick(View v) {
                                            finalAlertDialog.dismiss();
                                        }
                                    });
                }
            } else {
                view.findViewById(R.id.button_cancel).setVisibility(
                        View.GONE);
            }

            // Returning false leaves the event unconsumed, so the dialog's own back handling,
            // which follows setCancelable, still runs. The listener gets every back event, both
            // key down and key up.
            if (onBackListener != null) {
                alertDialog.setOnKeyListener(new OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode,
                                         KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK)
                            onBackListener.onKey(dialog, keyCode, event);
                        return false;
                    }
                });
            }

            // set the content message
            if (message != null || spannedMessage != null) {
                // Message text wins over the content view and the hint field, and a String message
                // is used before a Spanned one.
                TextView textContent = (TextView) view
                        .findViewById(R.id.msg_text);
                if (message != null) {
                    textContent.setText(message);
                } else if (spannedMessage != null) {
                    textContent.setText(spannedMessage);
                }
                textContent.setVisibility(View.VISIBLE);
            } else if (contentView != null) {
                // if no message set
                // add the contentView to the dialog body
                ((RelativeLayout) view.findViewById(R.id.content))
                        .removeAllViews();
                ((RelativeLayout) view.findViewById(R.id.content))
                        .addView(contentView, new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
            } else if (contentView == null && message == null
                    && hintMessage != null) {
                // Reached only when there is no message of either kind and no content view.
                EditText editContent = (EditText) view
                        .findViewById(R.id.edit_text);
                editContent.setHint(hintMessage);
                editContent.setVisibility(View.VISIBLE);
            }

            alertDialog.setContentView(view);

            return alertDialog;
        }

    }

    /**
     * Shows a confirm/cancel dialog on ActivityManager.getCurrentActivity(). Both buttons just
     * dismiss: confirm through its lambda, cancel through the builder's default click handler for
     * a null listener.
     */
    public static void baseShowMessageDialog(int title, int content) {
        new MAlertDialog.Builder(ActivityManager
                .getCurrentActivity()).setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.confirm,
                        (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.cancel, null)
                .create().
                setWidthType(WindowManager.LayoutParams.WRAP_CONTENT).
                show();
    }


    /**
     * Same dialog as above, but shown on the given activity.
     */
    public static void baseShowMessageDialog(int title, int content, Activity activity) {
        new MAlertDialog.Builder(activity).setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.confirm,
                        (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.cancel, null)
                .create().
                setWidthType(WindowManager.LayoutParams.WRAP_CONTENT).
                show();
    }

    /**
     * Same as the first helper, with the message passed as text instead of a resource id.
     */
    public static void baseShowMessageDialog(int title, String content) {
        new MAlertDialog.Builder(ActivityManager
                .getCurrentActivity()).setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.confirm,
                        (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.cancel, null)
                .create().
                setWidthType(WindowManager.LayoutParams.WRAP_CONTENT).
                show();
    }

    /**
     * Text message shown on the given activity; both buttons dismiss.
     */
    public static void baseShowMessageDialog(int title, String content, Activity activity) {
        new MAlertDialog.Builder(activity).setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.confirm,
                        (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.cancel, null)
                .create().
                setWidthType(WindowManager.LayoutParams.WRAP_CONTENT).
                show();
    }

    /**
     * The confirm button uses the btn_i_know string in place of confirm; the cancel button still
     * dismisses.
     */
    public static void baseShowMessageDialogWithIKnow(int title, String content) {
        new MAlertDialog.Builder(ActivityManager
                .getCurrentActivity()).setTitle(title)
                .setMessage(content)
                .setPositiveButton(R.string.btn_i_know,
                        (dialog, which) -> dialog.dismiss())
                .setNegativeButton(R.string.cancel, null)
                .create().
                setWidthType(WindowManager.LayoutParams.WRAP_CONTENT).
                show();
    }

    /**
     * Shows a list chooser in a dialog placed with the given gravity and returns whether it was
     * shown. type 1 lists GatewayManager.getGateways() and type 2 lists
     * FamilyManager.getMyFamilyList(). Any other type, or a null or empty list, returns false and
     * shows nothing.
     */
    public static boolean getChooseDialog(final int gravity, int type, OnItemObjectClickListener onItemObjectClickListener) {
        List<?> list = null;
        switch (type) {
            case 1:
                list = GatewayManager.getGateways();
                break;
            case 2:
                list = FamilyManager.getMyFamilyList();
                break;
        }

        if (list == null || list.isEmpty())
            return false;

        // The adapter gets the caller's object listener and, further down, a second item listener
        // that dismisses the dialog.
        ChooseAdapter adapter = new ChooseAdapter(list, ActivityManager.getCurrentActivity(), type);
        adapter.setOnItemObjectClickListener(onItemObjectClickListener);
        View view = LayoutInflater.from(ActivityManager.getCurrentActivity()).inflate(R.layout.layout_dialog_choose, null);
        RecyclerView rvChoose = view.findViewById(R.id.rvChoose);
        rvChoose.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(ActivityManager.getCurrentActivity());
        rvChoose.setLayoutManager(manager);
        // Square style with cancel on an outside touch. widthType stays 0, so with the gravity
        // set, onCreate makes the window full width.
        MAlertDialog dialog = new MAlertDialog.Builder(ActivityManager.getCurrentActivity())
                .setContentView(view)
                .setCanceledOnTouchOutside(true)
                .setIsCorner(false)
                .create().setGravity(gravity);
        adapter.setOnItemClickListener(arg1 -> dialog.dismiss());
        dialog.show();
        return true;
    }


}
