/*
 * Shows a blocking Huawei tip dialog after an init, login or real-name verification problem.
 * showTip builds a new instance for each call and shows it. doShow loads the layout, then fills in
 * text by event type. The retry button dismisses the dialog and runs Huawei login again, or Huawei
 * init again for INIT. The exit button ends the app.
 */
package com.torlavio.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.torlavio.sdk.utils.ResourceHelper;

public class HuaWeiRNDialog {
    private final Dialog dialog;
    private final Activity activity;
    private final HwEventType eventType;

    private HuaWeiRNDialog(Activity activity, HwEventType eventType) {
        this.activity = activity;
        this.eventType = eventType;

        // The style is looked up by resource name. Cancel and outside touch are both disabled, so
        // the dialog closes only through one of its buttons.
        this.dialog = new Dialog(activity, ResourceHelper.getIdentifier(activity, "R.style.mar_rn_verify_dialog"));
        this.dialog.setCancelable(false);
        this.dialog.setCanceledOnTouchOutside(false);

        final Window window = this.dialog.getWindow();
        window.setType(WindowManager.LayoutParams.TYPE_APPLICATION);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void doShow() {
        // The content view is set after show(), and the transparent background is applied again on
        // the same window.
        dialog.show();

        final Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setContentView(ResourceHelper.getIdentifier(activity, "R.layout.huawei_rn_tip_layout"));

        final TextView content = (TextView) ResourceHelper.getViewByWindow(window, "R.id.huawei_rn_tip_content");
        final Button exit = (Button) ResourceHelper.getViewByWindow(window, "R.id.exit_game");
        final Button reTry = (Button) ResourceHelper.getViewByWindow(window, "R.id.back_verify");
        final View placeholder = ResourceHelper.getViewByWindow(window, "R.id.placeholder");

        reTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // VERIFY, LOGIN_CANCEL and LOGIN_FAIL retry login through HuaWeiSDK.doLogin. INIT
                // repeats initHWS with the dialog's activity.
                switch (eventType) {
                    case VERIFY:
                    case LOGIN_CANCEL:
                    case LOGIN_FAIL:
                        HuaWeiSDK.getInstance().doLogin();
                        break;
                    case INIT:
                        HuaWeiSDK.getInstance().initHWS(activity);
                        break;
                }
            }
        });

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }

                // Finishes the activity held by MARSDK, not necessarily the dialog's one, then
                // kills the process with status 0.
                MARSDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });

        // The three login or init cases share the login-failed text. Only VERIFY makes the exit
        // button and placeholder visible, so elsewhere they keep the layout's own visibility.
        switch (eventType) {
            case LOGIN_FAIL:
            case LOGIN_CANCEL:
            case INIT:
                reTry.setText(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_login"));
                content.setText(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_login_fail"));
                break;
            case VERIFY:
                exit.setVisibility(View.VISIBLE);
                placeholder.setVisibility(View.VISIBLE);
                reTry.setText(ResourceHelper.getString(activity, "R.string.huawei_rn_tip_reverify"));
                // The verify message is read from the SDK params key "HuaWei_UNRealName", not from
                // a string resource.
                content.setText(MARSDK.getInstance().getSDKParams().getString("HuaWei_UNRealName"));
                break;
        }
    }

    public static void showTip(Activity activity, HwEventType eventType) {
        HuaWeiRNDialog dialog = new HuaWeiRNDialog(activity, eventType);
        dialog.doShow();
    }
}
