/*
 * Binds the settings view: it shows device and app information, fills four switches from stored
 * state, and saves each user change back. One object listens to all the switches and tells them
 * apart by view id. The node switch stops or updates the accessibility service through AssistCore.
 * When the service state does not follow the request, the switch is set back to the real state by
 * RestoreCheckedRunnable after 100 ms, and its listener stays detached until then.
 */
package com.nx.main.utils;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.AssistCore;
import com.nx.main.widgets.Switch;

public class SettingsPanel implements CompoundButton.OnCheckedChangeListener {

    private Switch soundSwitch = null;
    private Switch vibrateSwitch = null;

    /**
     * Package-visible so RestoreCheckedRunnable can reset it and reattach the listener.
     */
    Switch nodeSwitch = null;

    private Switch autostartSwitch = null;
    private Handler handler = null;
    private View view = null;

    LogViewer logViewer = null;

    public SettingsPanel(View view) {
        this.view = view;
        this.logViewer = new LogViewer(view.getContext());
        // Bound to the looper of the constructing thread, so the panel must be built on a looper
        // thread, and the restore runnable runs there.
        handler = new Handler();
        bindViews(view);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.getId() == R.id.switch_vibrate) {
            AssistCore.saveBooleanPref(this.view.getContext(), "key_vibrate_switch", isChecked);
        } else if (buttonView.getId() == R.id.switch_sound) {
            AssistCore.saveBooleanPref(this.view.getContext(), "key_volswitch_script", isChecked);
        } else if (buttonView.getId() == R.id.switch_autostart) {
            AssistCore.saveBooleanPref(this.view.getContext(), "key_autorun_switch", isChecked);
            // The running flag is updated right away, in addition to saving the preference.
            AssistCore.setRunning(isChecked);
        } else if (buttonView.getId() == R.id.switch_node) {
            // The service change comes first, so isServiceReady below reflects its result.
            if (!isChecked) AssistCore.stopAccessibility(this.view.getContext());
            else AssistCore.updateAccessibilityState(this.view.getContext());

            boolean serviceReady=AssistCore.isServiceReady();
            // For example, if the user turns the switch on while the service stays unready,
            // serviceReady is false, an error toast appears and the switch goes back to off.
            if (serviceReady != isChecked) {
                final String errstr = isChecked ? "开启懒人节点服务失败" : "关闭懒人节点服务失败";
                // Detached first so that the restore does not come back into this method and retry
                // the change.
                nodeSwitch.setOnCheckedChangeListener(null);
                handler.postDelayed(new RestoreCheckedRunnable(this, serviceReady), 100);
                Toast.makeText(view.getContext(), errstr, Toast.LENGTH_LONG).show();
            } else {
                if (isChecked)
                    Toast.makeText(view.getContext(), "开启成功", Toast.LENGTH_LONG).show();
                else
                    Toast.makeText(view.getContext(), "结束成功", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void bindViews(View view) {
        TextView txt_xinghao = (TextView) view.findViewById(R.id.tv_xinghao);
        TextView txt_system_ver = (TextView) view.findViewById(R.id.tv_sysver);
        TextView txt_memory = (TextView) view.findViewById(R.id.tv_memory);
        TextView txt_dpi = (TextView) view.findViewById(R.id.tv_dpi);
        TextView txt_apk_ver = (TextView) view.findViewById(R.id.tv_apkver);
        TextView txt_virKey = (TextView) view.findViewById(R.id.tv_virkey);
        Button btn_log = (Button) view.findViewById(R.id.openlog);
        soundSwitch = (Switch) view.findViewById(R.id.switch_sound);
        vibrateSwitch = (Switch) view.findViewById(R.id.switch_vibrate);
        autostartSwitch = (Switch) view.findViewById(R.id.switch_autostart);
        nodeSwitch = (Switch) view.findViewById(R.id.switch_node);

        TextView engver = (TextView) view.findViewById(R.id.engineVer);
        engver.setText(AssistCore.getEngineVersion(view.getContext()));

        // The resource must hold an integer: non-zero makes auto start default to on, and a
        // non-numeric value throws here, outside the try below.
        boolean def = Integer.parseInt(view.getResources().getString(R.string.script_boot_luncher)) != 0;
        boolean autoRun = AssistCore.getBooleanPref(view.getContext(), "key_autorun_switch", def);

        autostartSwitch.setChecked(autoRun);
        boolean vibrate = AssistCore.getBooleanPref(view.getContext(), "key_vibrate_switch", true);
        boolean sound = AssistCore.getBooleanPref(view.getContext(), "key_volswitch_script", true);

        // The node switch shows the live service state rather than a stored preference.
        boolean serviceReady = AssistCore.isServiceReady();
        nodeSwitch.setChecked(serviceReady);
        // Each switch gets its value before its listener, so filling them in writes no preferences
        // and does not touch the service.
        nodeSwitch.setOnCheckedChangeListener(this);

        soundSwitch.setChecked(sound);
        vibrateSwitch.setChecked(vibrate);

        soundSwitch.setOnCheckedChangeListener(this);
        vibrateSwitch.setOnCheckedChangeListener(this);
        autostartSwitch.setOnCheckedChangeListener(this);
        btn_log.setOnClickListener(new ButtonClickListener(this));
        // An exception stops the remaining labels from being filled and is ignored.
        try {
            txt_apk_ver.setText("当前apk版本号:" + view.getResources().getString(R.string.apk_verInt));
            txt_virKey.setText("虚拟按键: " + (SystemUtils.hasNavigationBar(this.view.getContext()) ? "有" : "无"));
            txt_xinghao.setText("当前系统型号: " + Build.MODEL);
            txt_system_ver.setText("当前系统版本: " + Build.VERSION.RELEASE);
            Point point = SystemUtils.getDisplaySize();
            // For example, a 1080 by 1920 screen at 480 dpi shows 1080X1920:480(DPI) after the
            // label.
            txt_dpi.setText(String.format("当前分辨率: %dX%d:%d(DPI)", point.x, point.y, SystemUtils.getLcdDensity()));
            txt_memory.setText(String.format("系统总共内存: %d(M)", SystemUtils.getTotalMemoryMb()));
        } catch (Exception e) {
        }
    }
}
