/*
 * Main screen that starts and binds the script service, then shows the panel it receives through
 * onLoad. onCreate branches on the launcher type. Type 0 builds the UI, shows the wait panel,
 * registers a MainHandler and starts and binds the service. Any other type only starts the service
 * and finishes. The back key opens an exit dialog whose listener unbinds, stops serviceIntent and
 * finishes, so startMainService must already have set serviceIntent. Clicking settings opens
 * SettingActivity, and clicking the loaded panel starts the script.
 */
package com.nx.main.activity;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aiwancoc.com.zsb.R;
import com.nx.assist.ui.AssistPanel;
import com.nx.main.service.MainService;
import com.nx.main.service.ScriptController;
import com.nx.main.service.ServiceCallback;
import com.nx.main.utils.MessageBox;
import com.nx.main.utils.SystemUtils;

public class MainActivity extends BaseActivity implements View.OnClickListener, ServiceCallback {
    /**
     * Set by startMainService. ExitConfirmListener passes it to stopService.
     */
    Intent serviceIntent = null;
    private FrameLayout contentLayout = null;
    private TextView titleView = null;
    /**
     * StartScriptClickListener calls start on this when auto-launch is on, so it must be set
     * before the panel can be clicked.
     */
    ScriptController scriptController = null;
    private View emptyView = null;
    /**
     * waitPanel and retryView are package-private so RetryClickListener can switch their
     * visibility.
     */
    View waitPanel = null;
    TextView retryView = null;
    private AssistPanel assistPanel = null;
    private View headerView = null;
    /**
     * The same connection object is used for bind and unbind, which unbindService needs to match
     * the binding.
     */
    ServiceConnection serviceConnection = new MainServiceConnection(this);

    private void bindMainService() {
        // BIND_AUTO_CREATE creates the service if it is not running. BIND_DEBUG_UNBIND is the
        // platform's debugging flag for tracking unbind calls.
        bindService(new Intent(this, MainService.class), this.serviceConnection, BIND_AUTO_CREATE | BIND_DEBUG_UNBIND);
    }

    private void applyTheme() {
        try {
            // Any failure is ignored, which leaves the theme unchanged.
            getApplicationContext().setTheme(R.style.AppTheme);
        } catch (Exception e) {
        }
    }

    private void startMainService() {
        this.serviceIntent = new Intent(this, MainService.class);
        this.serviceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startService(this.serviceIntent);
    }

    final void unbindMainService() {
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound.
            // Catching it lets onDestroy call this again after the exit dialog has already
            // unbound.
            unbindService(this.serviceConnection);
        } catch (IllegalArgumentException e) {

        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.settings) {
            Intent intent = new Intent(this, SettingActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        applyTheme();
        // Only launcher type 0 builds a screen. Any other value starts the service and closes the
        // activity at once.
        if (SystemUtils.getApkLauncherType() == 0) {
            setContentView(R.layout.activity_main_new);
            findViewById(R.id.settings).setOnClickListener(this);
            this.contentLayout = (FrameLayout) findViewById(R.id.content);

            this.headerView = findViewById(R.id.header);
            // The header stays hidden until onLoad decides from the panel whether to show it.
            this.headerView.setVisibility(View.GONE);
            this.titleView = (TextView) findViewById(R.id.text);
            this.emptyView = findViewById(R.id.empty);
            this.waitPanel = findViewById(R.id.waitpanel);
            this.retryView = (TextView) findViewById(R.id.retry);
            this.retryView.setVisibility(View.GONE);
            this.waitPanel.setVisibility(View.VISIBLE);
            this.retryView.setOnClickListener(new RetryClickListener(this));
            SystemUtils.setUiHandler(new MainHandler(this));
            // The service is started before it is bound. A started service keeps running after
            // unbind until stopService is called.
            startMainService();
            bindMainService();
        } else {
            startMainService();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // While the panel reports its config as ready, the back key is consumed with no
            // dialog.
            if (this.assistPanel != null && this.assistPanel.isConfigReady()) {
                return true;
            }
            MessageBox.show(this, "确定退出吗", new ExitConfirmListener(this));
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void onLoad(View view) {
        try {
            this.assistPanel = (AssistPanel) view;
            Log.i("NX", "view:" + this.assistPanel);
            if (this.assistPanel != null) {
                if (this.assistPanel.isTitleBarShown()) {
                    this.headerView.setVisibility(View.VISIBLE);
                } else {
                    this.headerView.setVisibility(View.GONE);
                }
            } else {
                this.headerView.setVisibility(View.VISIBLE);
                return;
            }
            this.emptyView.setVisibility(View.GONE);
            this.assistPanel.setOnClickListener(new StartScriptClickListener(this));
            String title = this.assistPanel.getTitle();
            this.titleView.setText(title);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // The panel is added to fill the whole content frame.
            this.contentLayout.addView(view, layoutParams);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("NX", "onResume");
    }

    @Override
    protected void onDestroy() {
        // Unbinding here ends the connection with the activity. unbindMainService ignores it if
        // the exit dialog already unbound.
        unbindMainService();
        super.onDestroy();
    }
}
